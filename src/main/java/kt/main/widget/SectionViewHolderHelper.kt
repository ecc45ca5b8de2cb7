/*
 * Creates the holder for each row type that SectionDataHelper builds and binds each row to its
 * views through findCachedViewById. Taps go to the holder's adapter when that adapter is a
 * View.OnClickListener, so the adapter decides what a tap does. Banner and scrolled rows show a
 * nested list whose adapter lives in the row's ItemWithAdapterData, so the same inner adapter
 * survives rebinding. A tab row draws its tabs from the section's parts and the selected index
 * kept there.
 */
package kt.main.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.neobazar.webcomics.R
import kt.main.model.ContentPair
import kt.main.model.FilterData
import kt.main.model.ItemWithAdapterData
import kt.main.model.MainItemData
import kt.net.model.BannerData
import kt.net.model.Content
import kt.view.GlRecyclerView
import kt.view.GlTabLayout
import unnamed.BaseListAdapter
import unnamed.DefaultImage

/** A row of a section list. Clicks on its tappable views go to the adapter it is bound for. */
open class SectionViewHolder(itemView: View) : BaseListAdapter.BaseViewHolder<MainItemData<*>>(itemView) {
    /**
     * Drawable that loadImage shows while an image loads and when it fails to load.
     */
    var defaultImage: DefaultImage? = null

    /**
     * Null when the adapter isn't a View.OnClickListener, and the views then get no click
     * listener.
     */
    protected val clickTarget: View.OnClickListener?
        get() = getAdapter() as? View.OnClickListener

    protected fun loadImage(url: String?, view: ImageView) {
        val placeholder = defaultImage?.drawable
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view)
    }

    protected fun bindContent(content: Content?, root: View, thumbId: Int, titleId: Int) {
        // An empty slot, such as the missing second content of a grid row, keeps its space but is
        // hidden and not clickable.
        root.visibility = if (content == null) View.INVISIBLE else View.VISIBLE
        (findCachedViewById(titleId) as TextView).text = content?.title
        loadImage(content?.thumbnail, findCachedViewById(thumbId) as ImageView)
        root.setOnClickListener(if (content == null) null else clickTarget)
    }
}

/** Makes the holder of each row type of MainAdapter. */
object SectionViewHolderHelper {

    @JvmStatic
    fun createView(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Banner rows and tab content rows share RowHolder, and both banner item types share
        // BannerHolder.
        return when (viewType) {
            SectionDataHelper.VIEW_TYPE_TITLE -> TitleHolder(inflater.inflate(R.layout.item_section_title, parent, false))
            SectionDataHelper.VIEW_TYPE_V_ITEM -> ContentHolder(inflater.inflate(R.layout.item_section_content, parent, false))
            SectionDataHelper.VIEW_TYPE_GRID_ITEM -> ContentHolder(inflater.inflate(R.layout.item_section_card, parent, false))
            SectionDataHelper.VIEW_TYPE_GRID_V_ITEM -> PairHolder(inflater.inflate(R.layout.item_section_grid, parent, false))
            SectionDataHelper.VIEW_TYPE_BANNER,
            SectionDataHelper.VIEW_TYPE_H_SCROLL -> RowHolder(inflater.inflate(R.layout.item_section_row, parent, false))
            SectionDataHelper.VIEW_TYPE_BANNER_ITEM,
            SectionDataHelper.VIEW_TYPE_SIZEABLE_BANNER_ITEM -> BannerHolder(inflater.inflate(R.layout.item_section_banner, parent, false))
            SectionDataHelper.VIEW_TYPE_TAB -> TabHolder(inflater.inflate(R.layout.item_section_tab, parent, false))
            SectionDataHelper.VIEW_TYPE_FILTER -> FilterHolder(inflater.inflate(R.layout.item_section_filter, parent, false))
            // Types no section of the server uses draw nothing.
            else -> SectionViewHolder(View(parent.context))
        }
    }

    private class TitleHolder(itemView: View) : SectionViewHolder(itemView) {
        override fun bind(item: MainItemData<*>?) {
            (findCachedViewById(R.id.tvSectionTitle) as TextView).text = item?.data as? String
        }
    }

    private class ContentHolder(itemView: View) : SectionViewHolder(itemView) {
        override fun bind(item: MainItemData<*>?) {
            // The whole row is the click area.
            bindContent(item?.data as? Content, itemView, R.id.ivContentThumb, R.id.tvContentTitle)
        }
    }

    private class PairHolder(itemView: View) : SectionViewHolder(itemView) {
        override fun bind(item: MainItemData<*>?) {
            val pair = (item?.data as? ContentPair)?.contents
            // The second slot gets null in a row holding an odd last content, so bindContent hides
            // it.
            bindContent(pair?.first, findCachedViewById(R.id.llGridItem1)!!, R.id.ivGridThumb1, R.id.tvGridTitle1)
            bindContent(pair?.second, findCachedViewById(R.id.llGridItem2)!!, R.id.ivGridThumb2, R.id.tvGridTitle2)
        }
    }

    private class BannerHolder(itemView: View) : SectionViewHolder(itemView) {
        override fun bind(item: MainItemData<*>?) {
            // Every banner gets the click target, even one without an image.
            loadImage((item?.data as? BannerData)?.img, findCachedViewById(R.id.ivBanner) as ImageView)
            itemView.setOnClickListener(clickTarget)
        }
    }

    private class RowHolder(itemView: View) : SectionViewHolder(itemView) {
        private val list = findCachedViewById(R.id.rvSectionRow) as GlRecyclerView

        init {
            // The inner list scrolls sideways; its adapter is set in bind.
            list.layoutManager = GLinearLayoutManager(list, RecyclerView.HORIZONTAL)
        }

        override fun bind(item: MainItemData<*>?) {
            // A row whose data isn't an ItemWithAdapterData leaves the holder as it was.
            val data = item?.data as? ItemWithAdapterData ?: return
            // Points the row's adapter at this holder's list on every bind, as a recycled holder
            // can carry another row's data.
            data.adapter.recyclerView = list
            // Reassigning only when the adapter differs keeps the inner list's views when the same
            // row is rebound, for example after switchTab's notifyItemChanged.
            if (list.adapter !== data.adapter) {
                list.adapter = data.adapter
            }
        }
    }

    private class TabHolder(itemView: View) : SectionViewHolder(itemView) {
        override fun bind(item: MainItemData<*>?) {
            val data = item?.data as? ItemWithAdapterData ?: return
            val tabs = findCachedViewById(R.id.glSectionTab) as GlTabLayout
            // Tabs are rebuilt from scratch on each bind; each tab's tag is its index, and only
            // the stored selected index is added as selected.
            tabs.removeAllTabs()
            data.section?.children.orEmpty().forEachIndexed { i, part ->
                tabs.addTab(tabs.newTab().setText(part.title).setTag(i), i == data.selected)
            }
        }
    }

    private class FilterHolder(itemView: View) : SectionViewHolder(itemView) {
        override fun bind(item: MainItemData<*>?) {
            val data = item?.data as? FilterData ?: return
            (findCachedViewById(R.id.tvFilterTotal) as TextView).text =
                itemView.context.getString(R.string.section_filter_total, data.total)
            val sort = findCachedViewById(R.id.tvFilterSort) as TextView
            // An out-of-range currentPos shows no sort name instead of throwing: currentPos 3 with
            // two options gives null.
            sort.text = data.filterValues.getOrNull(data.currentPos)?.name
            sort.setOnClickListener(clickTarget)
        }
    }
}
