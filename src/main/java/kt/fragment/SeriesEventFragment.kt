/*
 * Shows a series' event images in a recycler list and opens an image's link when it is tapped. The
 * host activity must implement SeriesFragmentHolder: onAttach stores it and onDetach drops it, so
 * setLayout and loadData only work between those calls. setLayout builds the adapter on the cached
 * recycler view and then calls loadData. loadData fetches event data by the series content id,
 * sets the adapter's image base URL from the CDN field and replaces its items. Views are looked up
 * through a per-fragment map that is cleared when the view is destroyed.
 */
package kt.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.trello.rxlifecycle3.android.FragmentEvent
import io.kakaopage.page.R
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap
import kt.net.model.BResponse
import kt.net.model.ContentEventData
import kt.net.model.LinkType
import kt.net.model.ResourceType
import kt.view.GlRecyclerView
import kt.view.GlToolBar
import unnamed.ApiClient
import unnamed.BaseFragment
import unnamed.ImageListAdapter
import unnamed.Logger
import unnamed.PageRouter
import unnamed.SeriesFragmentHolder
import unnamed.getAdapterPositionOf
import unnamed.isPositive

class SeriesEventFragment: BaseFragment(), View.OnClickListener {
    /**
     * Set only while attached; the !! reads in setLayout and loadData throw if it is null.
     */
    private var seriesHomeData: SeriesFragmentHolder? = null
    private lateinit var mListAdapter: ImageListAdapter
    /**
     * Maps a view id to its view. findCachedView creates it on first use, and onDestroyView and
     * clearViewCache empty it, because the stored views belong to one view hierarchy.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun getLayoutId() = R.layout.kg_event_fragment
    override fun getToolBar(): GlToolBar? = null
    override fun setLayout() {
        Logger.b(logTag, "event setLayout")
        // The message is built but never logged
        "I'm an event with contentId: ${seriesHomeData!!.contentId()}"

        // With no context the adapter is not built and loadData is skipped too.
        val context = context ?: return
        mListAdapter = ImageListAdapter(context, findCachedView(R.id.rvEvent) as GlRecyclerView, this)
        (findCachedView(R.id.rvEvent) as GlRecyclerView).bindAdapter(mListAdapter, this, true)

        loadData()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing here means every later !! on seriesHomeData has a holder to read while the
        // fragment is attached.
        if (context is SeriesFragmentHolder) {
            Logger.b("####", "$logTag is SeriesHomeDataInterface")
            this.seriesHomeData = context
        } else
            throw RuntimeException("$context must implement SeriesHomeDataInterface ")
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == com.neobazar.webcomics.R.id.ivImage) {
            // The clicked image view's position in the adapter selects the item whose link is
            // opened.
            val pos: Int = (findCachedView(R.id.rvEvent) as GlRecyclerView).getAdapterPositionOf(v)
            val item = mListAdapter.getItem(pos)
            Logger.b(logTag, "event image clicked at pos $pos")
            item?.run {
                // Every link type currently opens the page the same way
                when (linkType) {
                    LinkType.PAGE -> {
                        PageRouter.INSTANCE.goPageFromServer(context, link, null, -1)
                    }
                    LinkType.WEB -> {
                        PageRouter.INSTANCE.goPageFromServer(context, link, null, -1)
                    }
                    else -> {
                        PageRouter.INSTANCE.goPageFromServer(context, link, null, -1)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    override fun onDetach() {
        super.onDetach()
        seriesHomeData = null
    }

    @SuppressLint("CheckResult")
    override fun loadData() {
        Logger.b(logTag, "event DataLoad")
        // Skips the request when the content id is not positive, for example 0.
        if (seriesHomeData!!.seriesContent().contentId.isPositive()) {
            val params = HashMap<String, String>()
            // The subscription is disposed at the fragment's DESTROY event, and results are
            // handled on the main thread, where the adapter is updated.
            ApiClient.eventApi().getEventData(seriesHomeData!!.seriesContent().contentId.toString(), params)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ApiClient.ApiCallback({ response: BResponse<ContentEventData> ->
                Logger.b(logTag, "result")
                val content = response.result
                content.cdn?.let {
                    mListAdapter.imageBaseUrl = it
                }
                // Only the image resources are shown
                content.eventTabResources?.filter {
                    it.resourceType == ResourceType.IMAGE
                }?.let {
                    // Clearing first means a repeated load replaces the list instead of appending
                    // the same items again.
                    mListAdapter.clear()
                    mListAdapter.addItems(it)
                }
            }, {
                Logger.b(logTag, "error: ${it.message}")
                it.printStackTrace()
            }));
        }

    }

    fun findCachedView(i: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        // On a miss the view is looked up in the fragment's root view. The method returns null
        // without caching when there is no root view yet.
        var view: View? = viewCache!![i]
        if (view == null) {
            view = (getView() ?: return null).findViewById(i)
            viewCache!![i] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
}
