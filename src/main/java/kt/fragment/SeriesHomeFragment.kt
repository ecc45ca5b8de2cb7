/*
 * Builds a series' home. The device's stored copy is read first; if one exists it is merged into
 * the holder's shared Content and mineLoaded is set. finishLoading then asks the server, merges
 * that answer into the same Content, stores it back on the device and builds the tab pager. When
 * the server fails, a device copy still gives tabs; without one, an error title shows.
 */
package kt.fragment

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.neobazar.webcomics.R
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kt.data.KGDataSource
import kt.data.WrapData
import kt.net.model.BResponse
import kt.net.model.Content
import kt.net.model.Menubar
import kt.view.LoadingView
import unnamed.ApiClient
import unnamed.BaseFragment
import unnamed.HomeActivityAction
import unnamed.HomeLoadErrorHandler
import unnamed.Logger
import unnamed.SeriesFragmentHolder
import unnamed.SeriesPagerAdapter

/**
 * A series' home: the copy kept on the device first, then the server's, and a pager of its tabs
 * (episodes, the event when the series has one, summary, comments).
 */
class SeriesHomeFragment : BaseFragment() {
    @JvmField
    var seriesHolder: SeriesFragmentHolder? = null

    /** Whether the device holds a copy of the series (so it may hold downloaded episodes). */
    @JvmField
    var mineLoaded = false
    /**
     * Keeps tabs from being added twice when showTabs runs again.
     */
    private var tabsShown = false

    override fun getLayoutId(): Int = R.layout.kg_fragment_series_home

    override fun onAttach(context: Context) {
        super.onAttach(context)
        seriesHolder = context as? SeriesFragmentHolder
    }

    override fun onDetach() {
        super.onDetach()
        seriesHolder = null
    }

    /** The event tab is the second one, present only when the server names an event. */
    fun hasEventTab(tabs: List<*>): Boolean = tabs.size > 1 && ((tabs[1] as? Menubar)?.eventId ?: 0L) > 0L

    override fun loadData() {
        val context = context ?: return
        val contentId = seriesHolder?.seriesContent()?.contentId ?: return
        // The loader stays up until showTabs or showError hides it.
        view?.findViewById<LoadingView>(R.id.vSeriesLoading)?.visibility = View.VISIBLE
        addDisposable(KGDataSource.getContent(context, contentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(HomeActivityAction(this))
            .subscribe(Consumer { local: WrapData<Content?> ->
                local.data?.let {
                    // Set only when the device returned a copy; the shared Content is updated in
                    // place.
                    mineLoaded = true
                    seriesHolder?.seriesContent()?.update(it)
                }
                // Runs whether or not a device copy was found.
                finishLoading()
            }, HomeLoadErrorHandler<Any>(this)))
    }

    /** The device's copy is read (or could not be): the server's copy is asked for. */
    fun finishLoading() {
        val content = seriesHolder?.seriesContent() ?: return
        Logger.d(logTag, "finishLoading mine=$mineLoaded ${content.toDebugString()}")
        ApiClient.getService().getContentHome(content.contentId.toString())
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ApiClient.ApiCallback({ response: BResponse<Content> ->
                content.update(response.result)
                // The merged copy is saved back; its result and any error are ignored.
                context?.let { KGDataSource.insertContent(it, content).subscribeOn(Schedulers.io()).subscribe({}, {}) }
                showTabs(content)
            }, {
                Logger.d(logTag, "home error $it")
                // Offline, the device's copy still shows its tabs
                if (mineLoaded) showTabs(content) else showError()
            }))
    }

    private fun showTabs(content: Content) {
        val view = view ?: return
        // Loader and title are refreshed on every call, even once tabs exist.
        view.findViewById<LoadingView>(R.id.vSeriesLoading).hide()
        view.findViewById<TextView>(R.id.tvSeriesTitle).text = content.title
        if (tabsShown) return
        // The flag is set before the menubars check, so a Content without menubars never gets tabs
        // on a later call.
        tabsShown = true
        val tabs = content.menubars ?: return
        val tabLayout = view.findViewById<TabLayout>(R.id.tlSeriesTabs)
        val pager = view.findViewById<ViewPager>(R.id.vpSeries)
        for (tab in tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tabName(tab)))
        }
        // With this behaviour, only the visible page's fragment is resumed.
        pager.adapter = SeriesPagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, this, tabs)
        // These two listeners keep tabs and pager in step in both directions.
        pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(pager))
    }

    /**
     * Known tab names map to strings; any other shows the server's name, or nothing when it is
     * null.
     */
    private fun tabName(tab: Menubar): String = when (tab.name) {
        "episodes" -> getString(R.string.series_tab_episodes)
        "event" -> getString(R.string.series_tab_event)
        "summary" -> getString(R.string.series_tab_summary)
        "comments" -> getString(R.string.common_comments)
        else -> tab.name ?: ""
    }

    private fun showError() {
        val view = view ?: return
        view.findViewById<LoadingView>(R.id.vSeriesLoading).hide()
        view.findViewById<TextView>(R.id.tvSeriesTitle).setText(R.string.common_error_popup_contents)
    }
}
