/*
 * RecyclerView adapter for a sectioned main screen whose rows are MainItemData values that carry
 * their own view type. Header and footer slots are counted only when items exist, and the last
 * slot becomes the footer. View holders come from SectionViewHolderHelper; each one gets the
 * shared default image and, while bound, a reference to this adapter. Clicks and section tab
 * selections are turned into adapter positions and passed on to the listeners. countSpans and
 * updatePageState derive the next page index from how many content cells are loaded.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.podotree.kakaoslide.R

import kt.main.model.ContentPair
import kt.main.model.ItemWithAdapterData
import kt.main.model.MainItemData
import kt.main.widget.SectionDataHelper
import kt.main.widget.SectionViewHolderHelper
import kt.view.GlTabLayout

class MainAdapter @JvmOverloads constructor(
    context: Context,
    recyclerView: RecyclerView? = null,
    listener: View.OnClickListener? = null,
    headerCount: Int = 0,
    footerCount: Int = 0,
    val useFirstIndex: Boolean = false,
    val TAG: String = "",
) : BaseListAdapter<MainItemData<*>>(context, recyclerView, listener, headerCount, footerCount),
    View.OnClickListener, TabLayout.OnTabSelectedListener {

    interface TabSelectionListener {
        /**
         * tagIndex is the selected tab's Int tag, or -1 when the tag is missing or not an Int.
         */
        fun onSectionTabSelected(recyclerPosition: Int, tabPosition: Int, tagIndex: Int)
    }

    var tabSelectionListener: TabSelectionListener? = null
    val defaultImage = DefaultImage(
        context,
        R.drawable.xml_default_01
    )

    override fun getItemCount(): Int {
        val itemCount = items.size
        // An empty list reports 0, so no lone header or footer shows; 10 items with 1 header and 1
        // footer report 12.
        return if (itemCount != 0) {
            itemCount + headerCount + footerCount
        } else {
            itemCount
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is the footer whenever a footer is configured; other positions use the
        // item's own viewType, or 626691 when no item is found there.
        return if (footerCount > 0 && position == itemCount - 1) {
            VIEW_TYPE_FOOTER
        } else {
            (getItem(position) as MainItemData<*>?)?.viewType ?: 626691 // default
        }
    }

    fun getMainItem(position: Int): MainItemData<ItemWithAdapterData>? =
        getItem(position) as? MainItemData<ItemWithAdapterData>

    fun countSpans(): Int {
        // Sums content cells. Each listed single-cell type counts 1, a grid V item counts 2 when
        // its pair has a second content and 1 otherwise, and every other type counts 0. For
        // example, two V items plus one full pair give 4. A null item throws at item!!.
        return items.map {
            val item = it as MainItemData<*>?
            when (item!!.viewType) {
                SectionDataHelper.VIEW_TYPE_V_ITEM, 626698,
                626699, SectionDataHelper.VIEW_TYPE_GRID_ITEM,
                626710, 626721 ->
                    return@map 1
                SectionDataHelper.VIEW_TYPE_GRID_V_ITEM -> {
                    val data: ContentPair? = item.data as? ContentPair
                    // If the data is not a ContentPair, the let is skipped and the item falls
                    // through to 0.
                    data?.let { d -> return@map if (d.contents.second != null) 2 else 1 }
                }
            }
            0

        }.sum()
    }

    val isListEmpty: Boolean
        get() = items.size == 0

    fun onBindViewHolder(holder: BaseViewHolder<MainItemData<*>>, position: Int) {
        val logHeader = "$TAG> onBindViewHolder($useFirstIndex) $position"
        Logger.d(logHeader)
        // The holder gets this adapter before bind, and onViewRecycled clears it again.
        holder.setAdapter(this@MainAdapter)
        holder.bind(getItem(position))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        onBindViewHolder(holder as BaseViewHolder<MainItemData<*>>, position)
    }

    override fun onClick(v: View?) {
        v?.apply {
            // The position is written into the view's tag before forwarding, so the shared
            // clickListener can tell which row was clicked.
            val position = recyclerView.getAdapterPositionOf(this)
            if (useFirstIndex) {
                setTag(R.string.tag_index1, position)
            } else {
                setTag(R.string.tag_index2, position)
            }
            clickListener?.onClick(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The label is used only in the debug log below; unknown types log as " else...." and
        // still go to createView.
        val msg: String =
            when (viewType) {
                626691 -> {
                    "VIEW_TYPE_DEFAULT "
                }
                626692    -> {
                    "VIEW_TYPE_TITLE_LANDING "
                }
                626727 -> {
                    "VIEW_TYPE_FREE_TITLE_LANDING"
                }
                626693            -> {
                    "VIEW_TYPE_V_ITEM "
                }
                626728            -> {
                    "VIEW_TYPE_FREE_V_ITEM"
                }
                626694       -> {
                    "VIEW_TYPE_GRID_V_ITEM "
                }
                626695     -> {
                    "VIEW_TYPE_GRID_H_SCROLL "
                }
                626696               -> {
                    "VIEW_TYPE_TAB "
                }
                626697            -> {
                    "VIEW_TYPE_FILTER "
                }
                626698 -> {
                    "VIEW_TYPE_RANKING_V_TOP_ITEM "
                }
                626699    -> {
                    "VIEW_TYPE_RANKING_V_ITEM "
                }
                626700      -> {
                    "VIEW_TYPE_RANKING_PAGE "
                }
                626701           -> {
                    "VIEW_TYPE_PREVIEW "
                }
                626702          -> {
                    "VIEW_TYPE_UPCOMING "
                }
                626703        -> {
                    "VIEW_TYPE_MY_HISTORY "
                }
                626704           -> {
                    "VIEW_TYPE_HASHTAG "
                }
                626705   -> {
                    "VIEW_TYPE_ORIGINAL_BANNER "
                }
                626706        -> {
                    "VIEW_TYPE_BIG_BANNER "
                }
                626724        -> {
                    "VIEW_TYPE_VIEWER_BIG_BANNER_ITEM"
                }
                626707            -> {
                    "VIEW_TYPE_BANNER "
                }
                626726   -> {
                    "VIEW_TYPE_FLEXIBLE_BANNER "
                }
                626708         -> {
                    "VIEW_TYPE_GRID_ITEM "
                }
                626709 -> {
                    "VIEW_TYPE_ORIGINAL_BANNER_ITEM "
                }
                626710 -> {
                    "VIEW_TYPE_RANKING_PAGE_ITEM "
                }
                626711    -> {
                    "VIEW_TYPE_BIG_BANNER_ITEM "
                }
                626725 -> {
                    "VIEW_TYPE_SIZEABLE_BANNER_ITEM"
                }
                626712        -> {
                    "VIEW_TYPE_BANNER_ITEM "
                }
                626713     -> {
                    "VIEW_TYPE_PREVIEW_FIRST "
                }
                626714      -> {
                    "VIEW_TYPE_PREVIEW_ITEM "
                }
                626715       -> {
                    "VIEW_TYPE_PREVIEW_END "
                }
                626716     -> {
                    "VIEW_TYPE_UPCOMING_ITEM "
                }
                626717   -> {
                    "VIEW_TYPE_MY_HISTORY_ITEM "
                }
                626718      -> {
                    "VIEW_TYPE_HASHTAG_ITEM "
                }
                626719           -> {
                    "VIEW_TYPE_PADDING "
                }
                626720  -> {
                    "VIEW_TYPE_PREVIEW_V_SCROLL "
                }
                626721 -> {
                    "VIEW_TYPE_RANKING_PAGE_V_TOP_ITEM "
                }
                626722  -> {
                    "VIEW_TYPE_GRID_ITEM_AUTHOR "
                }
                626723           -> {
                    "VIEW_TYPE_SUMMARY "
                }
                626689                            -> {
                    "VIEW_TYPE_FOOTER"
                }
                else                                     -> {
                    " else...."
                }
            }
        val logHeader = "$TAG> onCreateViewHolder $viewType  : $msg"
        Logger.d(logHeader)

        return SectionViewHolderHelper.createView(parent, viewType).apply {
            // Every holder shares the one DefaultImage built in the constructor.
            defaultImage = this@MainAdapter.defaultImage
            // Tab rows register this adapter, so section tab clicks reach onTabSelected.
            if (viewType == SectionDataHelper.VIEW_TYPE_TAB) {
                (findCachedViewById(io.kakaopage.page.R.id.glSectionTab) as GlTabLayout?)?.addOnTabSelectedListener(this@MainAdapter)
            }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        tabSelectionListener?.let {
            // The position of the row holding the tab is found from the tab's own view.
            val itemIndex = recyclerView.getAdapterPositionOf(tab.view)
            it.onSectionTabSelected(itemIndex, tab.position, tab.tag as? Int ?: -1)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val vh = holder as BaseViewHolder<MainItemData<*>>
        // A non-empty payload is a partial update. Only the first payload is looked at, and when
        // it wraps a nested adapter, that adapter is refreshed instead of the row being rebound.
        if (payloads.isNotEmpty()) {
            vh.setUpdating(true)
            val item = payloads[0]
            if (item is MainItemData<*>) {
                val itemWithAdapter = item.data
                if (itemWithAdapter is ItemWithAdapterData) {
                    itemWithAdapter.adapter.notifyDataSetChanged()
                }
            }
        } else {
            // With no payload, this falls back to the base handling for a full bind.
            super.onBindViewHolder(vh, position, payloads)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as BaseViewHolder<*>).apply {
            // Drops the adapter reference set in onBindViewHolder before the holder goes back to
            // the pool.
            setAdapter(null)
            super.onViewRecycled(this)

        }
    }

    fun updatePageState() {
        val countSpans = countSpans()
        // Pages hold 25 cells. A count that is a multiple of 25 gives the last full page index (50
        // gives 1), while 60 gives -1. An empty list also gives -1, since 0 / 25 - 1 is -1.
        pageIndex = if (countSpans % 25 != 0) {
            -1
        } else {
            (countSpans / 25) - 1
        }
        // Ends the loading state once the page index is recomputed.
        isLoading = false
    }

}
