/*
 * The episode is first looked for among those saved on the device, on an I/O thread, and its pages
 * are shown from the helper's folder when the helper finds its files there. Otherwise, when
 * online, the server's page list is shown at once and a ViewerDownloader saves each page into that
 * folder; once every page is saved, the episode is stored with the server's key so it opens from
 * the device next time. End-page data comes from the server, or from the device when offline.
 * Moving to another episode opens a new viewer and closes this one.
 */
package kt.viewer

import android.os.Bundle
import android.widget.Toast
import com.neobazar.webcomics.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Date
import kt.data.Account
import kt.data.KGDataSource
import kt.data.KGDownloadState
import kt.data.WrapData
import kt.fragment.TicketPurchaseFragment
import kt.net.NetCode
import kt.net.ex.KGServerCodeException
import kt.net.model.BResponse
import kt.net.model.Content
import kt.net.model.Episode
import kt.net.model.PageFile
import kt.net.model.ViewPageData
import kt.net.model.ViewerData
import kt.net.model.ViewerEndData
import unnamed.ApiClient
import unnamed.CdManager
import unnamed.ComicViewerUriObserver
import unnamed.DeepLinkUrls
import unnamed.EpisodeSelectErrorHandler
import unnamed.Logger
import unnamed.NetworkUtil
import unnamed.PageRouter
import unnamed.PreloadController
import unnamed.SafeToast
import unnamed.ViewPageConsumer

/**
 * Reads one episode (extra "knmdepdat", or the last part of its viewer link): from the device
 * when its files and key are there, else from the server, which gives the page files only to an
 * account that may read the episode; any other goes to ticket purchase.
 */
class ComicViewerActivity : BaseViewerActivity() {
    @JvmField
    val tag = "ComicViewerActivity"
    lateinit var episode: Episode
    lateinit var content: Content
    private var downloader: ViewerDownloader? = null
    private var preloader: PreloadController? = null
    /**
     * The encrypted key from the last successful page request; it is written into the episode only
     * once all its pages are saved.
     */
    private var serverAid: String? = null
    /**
     * Timeouts since the last saved page. It is changed only under the activity's monitor, since
     * onDownloaded and onTimeout both touch it.
     */
    private var timeouts = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // With no serialized episode, the id is the link's last path segment read as a number; a
        // missing or non-numeric segment gives 0.
        episode = intent.getSerializableExtra("knmdepdat") as? Episode
            ?: Episode(episodeId = intent.data?.lastPathSegment?.toLongOrNull() ?: 0L)
        content = intent.getSerializableExtra("knmdepdatcctnt") as? Content ?: Content(contentId = episode.contentId)
        val viewerHelper = ComicViewerHelper(this, episode, content)
        // The helper is assigned before super.onCreate runs, so it is already set while the base
        // class is created.
        helper = viewerHelper
        super.onCreate(savedInstanceState)
        intent.data?.let { addToDisposables(Observable.just(it).subscribe(ComicViewerUriObserver<Any>(viewerHelper, this))) }
        // Pages the preloader asks for move to the front of the download queue; until a page
        // request has succeeded there is no downloader and the request is dropped.
        preloader = PreloadController(this, viewerHelper) { page -> downloader?.addToFrontOfQueue(page) }
        loadEpisode()
    }

    override fun onDestroy() {
        downloader?.release()
        super.onDestroy()
    }

    private val comicHelper: ComicViewerHelper
        get() = helper as ComicViewerHelper

    private fun loadEpisode() {
        showLoading()
        // The device lookup and the file check run on an I/O thread, and the choice between
        // device, toast and server is made on the main thread.
        addToDisposables(Single.fromCallable {
            // The device's copy of the episode, with its key, when it was downloaded
            KGDataSource.getDownloadedEpisodes(this, -1L).blockingGet().firstOrNull { it.episodeId == episode.episodeId }?.let {
                comicHelper.updateEpisode(it)
                // A content built only from the episode may lack its id; the saved copy fills it
                // in.
                if (content.contentId == null) content.contentId = it.contentId
            }
            comicHelper.isOffLine = !NetworkUtil.isOnline()
            WrapData(comicHelper.checkDownloadFile())
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { downloaded ->
            Logger.d(logTag, "episode ${episode.episodeId} on the device: ${downloaded.data}, offline ${comicHelper.isOffLine}")
            // Device files are used even when online; with neither files nor network, loading
            // stops and only a toast is shown.
            when {
                downloaded.data -> showFromDevice()
                comicHelper.isOffLine -> {
                    hideLoading()
                    SafeToast.makeText(this, getString(R.string.common_network_error), Toast.LENGTH_SHORT).show()
                }
                else -> requestPages()
            }
        }, EpisodeSelectErrorHandler<Any>(this)))
    }

    /** The pages kept on the device, in their order. */
    private fun showFromDevice() {
        // A null folder becomes File(""), whose listing is null, so the list is empty. Files are
        // ordered by name compared as strings, and each index is the file's place in that order:
        // 001.zip and 002.zip become pages 0 and 1.
        val files = File(helper.filePath ?: "").listFiles()?.sortedBy { it.name } ?: emptyList()
        val list = files.mapIndexed { i, file -> ViewPageData(i, PageFile("", file.name)) }
        showPages(list)
        if (comicHelper.isOffLine) {
            // Offline, the end data is built from the device on an I/O thread before the end views
            // are updated.
            addToDisposables(Single.fromCallable { comicHelper.initViewerEndData(); true }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { helper.viewerEndUpdate() }, EpisodeSelectErrorHandler<Any>(this)))
        } else {
            requestEndData()
        }
    }

    private fun showPages(list: List<ViewPageData>) {
        hideLoading()
        applyPageLayout()
        addToDisposables(Observable.fromIterable(list).subscribe(ViewPageConsumer<Any>(0, this)))
        showEndViews()
        // The first three pages are preloaded; a shorter list gives fewer.
        preloader?.preload(list.take(3))
    }

    /** The page files from the server; an episode the account may not read is offered for purchase. */
    private fun requestPages() {
        ApiClient.getService().getViewerPages(episode.episodeId.toString())
            .observeOn(Schedulers.io())
            .map { response ->
                if (ApiClient.isSuccess(response)) {
                    val data = response.result
                    comicHelper.updateContent(data.content)
                    comicHelper.updateEpisode(data.episode, data.aid)
                    comicHelper.initFilePath()
                }
                response
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ApiClient.ApiCallback({ response: BResponse<ViewerData> ->
                serverAid = response.result.aid
                val list = response.result.pages ?: emptyList()
                showPages(list)
                // The downloader saves each listed page into the helper's folder and reports
                // through downloadListener.
                downloader = ViewerDownloader(helper.filePath!!, ArrayList(list), downloadListener)
                requestEndData()
            }, { e ->
                hideLoading()
                Logger.d(logTag, "pages error $e")
                // A failed connection arrives as NoConnectivityException and gets the toast.
                // Purchase closes this screen; login retries the whole load.
                when ((e as? KGServerCodeException)?.code) {
                    NetCode.ApiResultCode.PURCHASE_REQUIRED.code -> {
                        PageRouter.INSTANCE.openTicketPurchase(this, content, episode, TicketPurchaseFragment.PurchasePurpose.VIEW)
                        finish()
                    }
                    NetCode.ApiResultCode.UNAUTHORIZED.code -> Account.requireLogin(this) { loadEpisode() }
                    else -> SafeToast.makeText(this, getString(R.string.common_error_popup_contents), Toast.LENGTH_SHORT).show()
                }
            }))
    }

    private fun requestEndData() {
        ApiClient.getService().getViewerEndData(episode.episodeId.toString())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ApiClient.ApiCallback({ response: BResponse<ViewerEndData> ->
                comicHelper.updateViewerEndData(response.result)
                // The end views are refreshed only after the helper holds the new data; a failed
                // request is only logged.
                comicHelper.initViewerEndData()
                helper.viewerEndUpdate()
                endViewFirst()?.invalidate()
            }, { Logger.d(logTag, "end data error $it") }))
    }

    override fun selectEpisode(next: Boolean) {
        // The end data is built before the neighbour is read, both on an I/O thread; WrapData lets
        // a missing neighbour reach openEpisode as null.
        addToDisposables(Single.fromCallable {
            comicHelper.initViewerEndData()
            WrapData(if (next) comicHelper.nextEpisode else comicHelper.prevEpisode)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { openEpisode(it.data) }, EpisodeSelectErrorHandler<Any>(this)))
    }

    private fun openEpisode(target: Episode?) {
        if (target == null) {
            SafeToast.makeText(this, getString(R.string.viewer_no_episode), Toast.LENGTH_SHORT).show()
            return
        }
        // When CdManager.isBuyable is false, the purchase screen opens and this viewer stays open;
        // otherwise a new viewer gets the episode and content as extras and this one finishes.
        if (!CdManager.isBuyable(target)) {
            PageRouter.INSTANCE.openTicketPurchase(this, content, target, TicketPurchaseFragment.PurchasePurpose.VIEW)
            return
        }
        val extras = Bundle()
        extras.putSerializable("knmdepdat", target)
        extras.putSerializable("knmdepdatcctnt", content)
        PageRouter.INSTANCE.goPage(this, 1049390,
            DeepLinkUrls.companion.buildViewerUrl(target.representationId ?: content.representationId, target.episodeId), extras)
        finish()
    }

    /** The downloader holds its listener weakly: this one lives as long as the screen. */
    private val downloadListener = object : ViewerDownloader.Listener {
        override fun onStart() {
            Logger.d(logTag, "download start ${episode.episodeId}")
        }

        override fun onDownloaded(data: ViewPageData) {
            this@ComicViewerActivity.onDownloaded(data)
        }

        override fun onTimeout(data: ViewPageData) {
            this@ComicViewerActivity.onTimeout(data)
        }
    }

    private fun onDownloaded(data: ViewPageData) {
        // A saved page ends a run of timeouts, so the next timeout asks the server again.
        synchronized(this) { timeouts = 0 }
        addToDisposables(Observable.just(data).observeOn(AndroidSchedulers.mainThread()).subscribe(ViewPageConsumer<Any>(1, this)))
        // Without a folder path nothing is stored. Every file in the folder is counted, so with
        // imageCount 20 the 20th saved file stores the episode.
        val count = File(helper.filePath ?: return).listFiles()?.size ?: 0
        if (count >= episode.imageCount) {
            // Every page is on the device: it opens from there from now on
            episode.aid = serverAid
            episode.downloadState = KGDownloadState.DOWNLOAD_FINISHED
            episode.downloadDate = Date()
            // Storing is subscribed here without a scheduler, and a failure is only logged.
            KGDataSource.insertEpisode(this, episode).subscribe({}, { Logger.d(logTag, "keep episode $it") })
        }
    }

    /** A page URL has expired or a page keeps failing: new URLs are asked for, and the pages still missing fetched again. */
    private fun onTimeout(data: ViewPageData) {
        Logger.d(logTag, "page URL expired [${data.index}]")
        synchronized(this) {
            // Only the first timeout since the last saved page goes on: 0 becomes 1 and passes,
            // and later ones see 1 or more and return.
            if (timeouts++ > 0) return
        }
        // There is no observeOn here, so the callback runs on the I/O scheduler that ApiClient
        // gives its calls.
        ApiClient.getService().getViewerPages(episode.episodeId.toString())
            .subscribe(ApiClient.ApiCallback({ response: BResponse<ViewerData> ->
                helper.filePath?.let { path ->
                    val missing = (response.result.pages ?: emptyList()).filter { !File(path, it.pageFile.name).exists() }
                    downloader?.release()
                    downloader = ViewerDownloader(path, ArrayList(missing), downloadListener)
                }
            }, { Logger.d(logTag, "pages again error $it") }))
    }
}
