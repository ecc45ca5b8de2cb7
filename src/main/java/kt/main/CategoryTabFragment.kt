/*
 * Shows the sections of the home tab or the category tab, each in its own GlRecyclerView inside
 * one container. loadSectionData fetches the tab on io and turns a failed response into
 * KGServerCodeException. It stores tabData on the main thread, runs ActionConsumer step 0, loads
 * the sections on io, then runs step 1 on the main thread. reloadSections repeats only the section
 * loading and finishes with step 2. getSectionView makes the lists and their MainAdapters on
 * demand and keeps them in sectionViews by position, which loadSections uses to pair section keys
 * with adapters. Item clicks come back through onClick, and the filter popup changes sortParam and
 * reloads.
 */
package kt.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.neobazar.webcomics.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kt.main.model.ContentPair
import kt.main.model.FilterData
import kt.main.model.TabData
import kt.main.widget.GLinearLayoutManager
import kt.main.widget.SectionDataHelper
import kt.net.ex.KGServerCodeException
import kt.net.model.BannerData
import kt.net.model.Content
import kt.view.GlRecyclerView
import unnamed.ActionConsumer
import unnamed.ApiClient
import unnamed.ContextFragment
import unnamed.FilterPopupDismissListener
import unnamed.Logger
import unnamed.MainAdapter
import unnamed.PageRouter
import unnamed.SafeToast
import unnamed.SectionDataConsumer
import unnamed.findNavControllerOrNull
import unnamed.getTagIndex1
import unnamed.getTagIndex2

/**
 * The home tab and the category tab: the sections of the tab, one list each, loaded from the
 * server. When the tab has sort options, each list starts with the filter row.
 */
class CategoryTabFragment : ContextFragment(), View.OnClickListener {

    /** What SectionDataConsumer loads: one section of the tab and the list that shows it. */
    class SectionLoader(
        @JvmField val fragment: CategoryTabFragment,
        @JvmField val adapter: MainAdapter,
        @JvmField val key: String,
        @JvmField val position: Int,
        @JvmField val parent: ViewGroup
    )

    /** What ActionConsumer runs: the fragment, and onEnd once the sections have loaded. */
    class LoadEnd(@JvmField val fragment: CategoryTabFragment, @JvmField val onEnd: () -> Unit)

    /**
     * The sort in use. It is filled from the tab's current option when empty and changed by the
     * filter popup.
     */
    @JvmField
    var sortParam: String? = null

    /**
     * Replaced by a new SectionDataHelper on each setLayout. Section tab switches are forwarded
     * only while it is that type.
     */
    @JvmField
    var sectionListener: SectionDataHelper.Listener? = null

    var tabData: TabData? = null
        private set

    var filterPopup: PopupWindow? = null
        private set

    /**
     * Decided in setLayout from the navigation destination. Any destination other than the
     * category tab means home.
     */
    private var tabId = TAB_HOME
    private var sectionContainer: ViewGroup? = null
    /**
     * The index is the section's position among the tabData.subList keys. The list is cleared for
     * each new view so that lists from an old view are not reused.
     */
    private val sectionViews = ArrayList<GlRecyclerView>()

    override fun getLayoutId(): Int = R.layout.fragment_category_tab

    override fun setLayout() {
        tabId = if (findNavControllerOrNull()?.currentDestination?.id == R.id.navTabCategory) TAB_CATEGORY else TAB_HOME
        sectionContainer = view?.findViewById(R.id.llSectionContainer)
        sectionViews.clear()
        sectionListener = SectionDataHelper(requireContext(), this)
    }

    override fun loadData() {
        loadSectionData { hideProgress() }
    }

    /** Loads the tab, then each of its sections; onEnd runs when all have loaded. */
    fun loadSectionData(onEnd: () -> Unit) {
        showProgress()
        val end = LoadEnd(this, onEnd)
        // tabData is set on the main thread before step 0 runs, and loadSections runs on io only
        // after that step. Step 1 then runs back on the main thread.
        ApiClient.getCuration().getTab(tabId)
            .subscribeOn(Schedulers.io())
            .map { response ->
                if (!ApiClient.isSuccess(response)) {
                    // Thrown inside map so that the failure reaches onLoadError, which still runs
                    // onEnd.
                    throw KGServerCodeException(response.resultCode, response.resultMessage)
                }
                TabData(response.result)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { tabData = it }
            .doOnNext(ActionConsumer<TabData>(0, end))
            .observeOn(Schedulers.io())
            .doOnNext { loadSections(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ActionConsumer<TabData>(1, end), Consumer { onLoadError(it, onEnd) })
            .let(::addDisposable)
    }

    /** Loads the sections of the loaded tab again, with the current sort. */
    fun reloadSections() {
        // Does nothing until a tab load has succeeded.
        val data = tabData ?: return
        showProgress()
        // Skips the tab request and reuses the stored tabData. On error, onLoadError hides the
        // progress.
        Observable.just(data)
            .observeOn(Schedulers.io())
            .doOnNext { loadSections(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ActionConsumer<TabData>(2, LoadEnd(this) { hideProgress() }), Consumer { onLoadError(it) { hideProgress() } })
            .let(::addDisposable)
    }

    private fun loadSections(data: TabData) {
        val parent = sectionContainer ?: return
        // A section with no list at its position is skipped, so sections load only into lists that
        // onTabDataLoaded or getSectionView has already made.
        data.subList.keys.forEachIndexed { position, key ->
            val adapter = sectionViews.getOrNull(position)?.adapter as? MainAdapter ?: return@forEachIndexed
            // accept is called directly, on the io thread that loadSections runs on, with this
            // section's key and position.
            SectionDataConsumer<TabData>(SectionLoader(this, adapter, key, position, parent)).accept(data)
        }
    }

    private fun onLoadError(error: Throwable, onEnd: () -> Unit) {
        Logger.log(logTag, "loadSectionData error $error")
        // onEnd runs before the toast, so the progress ends even when the fragment has no context
        // and no toast shows.
        onEnd()
        context?.let { SafeToast.makeText(it, it.getString(R.string.common_network_error), Toast.LENGTH_SHORT).show() }
    }

    /** The tab has loaded: each of its sections gets its list. */
    fun onTabDataLoaded() {
        val data = tabData ?: return
        // A sort chosen earlier survives a reload. Only an empty one takes the tab's current
        // option.
        if (sortParam.isNullOrEmpty()) {
            sortParam = data.children.currentSortOpt
        }
        val parent = sectionContainer ?: return
        // Makes one list per section key in key order, so the positions match the ones
        // loadSections uses.
        for (position in data.subList.keys.indices) {
            getSectionView(position, parent)
        }
    }

    /** The list of section position in parent; made on first use. */
    fun getSectionView(position: Int, parent: ViewGroup): GlRecyclerView {
        // A new list is always appended, so positions must be asked for in order from 0 for a
        // list's index to equal its position.
        sectionViews.getOrNull(position)?.let { return it }
        val list = GlRecyclerView(parent.context)
        list.layoutManager = GLinearLayoutManager(list)
        val adapter = MainAdapter(parent.context, list, this, 0, 0, false, logTag)
        adapter.tabSelectionListener = object : MainAdapter.TabSelectionListener {
            override fun onSectionTabSelected(recyclerPosition: Int, tabPosition: Int, tagIndex: Int) {
                (sectionListener as? SectionDataHelper)?.switchTab(adapter, recyclerPosition, tabPosition)
            }
        }
        list.adapter = adapter
        // A height of 0 with weight 1 shares the container's space evenly among the section lists.
        parent.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        sectionViews.add(list)
        return list
    }

    /** The adapter of the list of section position. */
    @JvmOverloads
    fun getAdapter(context: Context, position: Int = 0): MainAdapter {
        // If setLayout has not found the container yet, a detached LinearLayout takes the list,
        // which is still stored in sectionViews.
        val parent = sectionContainer ?: LinearLayout(context)
        return getSectionView(position, parent).adapter as MainAdapter
    }

    override fun onClick(v: View) {
        // Walks up from the tapped view to the nearest RecyclerView ancestor, so one listener
        // serves every section list.
        val list = generateSequence(v.parent) { it.parent }.filterIsInstance<RecyclerView>().firstOrNull() ?: return
        val adapter = list.adapter as? MainAdapter ?: return
        // useFirstIndex picks which of the view's two tag indexes holds the item position.
        val position = if (adapter.useFirstIndex) v.getTagIndex1() else v.getTagIndex2()
        // Example: for a ContentPair, a tap on llGridItem2 opens the second content and any other
        // view opens the first. Item types not listed are ignored.
        when (val data = adapter.getItem(position)?.data) {
            is Content -> openContent(data)
            is ContentPair -> openContent(if (v.id == R.id.llGridItem2) data.contents.second else data.contents.first)
            is BannerData -> PageRouter.INSTANCE.goPageFromServer(context, data.link, null, -1)
            is FilterData -> showFilterPopup(v, data)
        }
    }

    private fun openContent(content: Content?) {
        // A null content or contentId does nothing.
        val id = content?.contentId ?: return
        PageRouter.INSTANCE.goSeriesHome(context, id.toString())
    }

    /** The sort options under anchor; choosing another one loads the sections sorted by it. */
    fun showFilterPopup(anchor: View, filterData: FilterData) {
        val context = anchor.context
        val opts = filterData.filterValues
        val content = LayoutInflater.from(context).inflate(R.layout.popup_section_filter, null) as LinearLayout
        val popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        opts.forEachIndexed { i, opt ->
            val option = LayoutInflater.from(context).inflate(R.layout.item_section_filter_option, content, false) as TextView
            option.text = opt.name
            // Marks the option at currentPos, which comes from filterData and not from sortParam.
            option.isSelected = i == filterData.currentPos
            option.setOnClickListener {
                popup.dismiss()
                // Choosing the option already in use only closes the popup, with no reload.
                if (opt.param != sortParam) {
                    sortParam = opt.param
                    reloadSections()
                }
            }
            content.addView(option)
        }
        popup.setOnDismissListener(FilterPopupDismissListener(context, this, filterData,
            Array(opts.size) { it }, ArrayList(opts), opts.map { it.name.orEmpty() }.toTypedArray(), anchor))
        // The anchor is marked selected while the popup is open. The dismiss listener receives the
        // anchor and the options.
        anchor.isSelected = true
        // Kept so that other code can reach the open popup. Nothing here clears it on dismiss.
        filterPopup = popup
        popup.showAsDropDown(anchor)
    }

    companion object {
        const val TAB_HOME = "home"
        const val TAB_CATEGORY = "category"
    }
}
