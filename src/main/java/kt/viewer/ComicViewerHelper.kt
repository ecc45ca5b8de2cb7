/*
 * Ties a viewer to one episode and its content: it answers the base helper's questions from
 * content flags, finds the neighbouring episodes, builds and refreshes the two end-of-episode
 * views, chooses where episode files live and turns the stored AID into a zip password. setAID
 * publishes that password in ViewerOptions under the episode id, and getContentProviderUrl tags
 * each file URL with the same id as pid, which ViewerProvider.openFile reads back.
 * updateViewerEndData must run before initViewerEndData when online, or the neighbours stay unset.
 * filePath should be settled by initFilePath or checkDownloadFile before the first
 * getBaseContentProviderUrl call, because that URL is cached.
 */
package kt.viewer

import android.annotation.SuppressLint
import android.net.Uri
import android.view.View
import androidx.annotation.WorkerThread
import io.reactivex.functions.Consumer
import java.io.File
import kt.base.BaseActivity
import kt.base.BaseApplication
import kt.data.Account
import kt.data.KGDataSource
import kt.data.WrapData
import kt.net.model.Content
import kt.net.model.ContentMeta
import kt.net.model.Episode
import kt.net.model.EpisodeMeta
import kt.net.model.ViewerEndData
import unnamed.AidDecryptor
import unnamed.CdManager
import unnamed.EpisodeFilePathUtil
import unnamed.CrashReporter
import unnamed.DataCleanUtils
import unnamed.Logger
import unnamed.ViewerOptions
import unnamed.isPositive

class ComicViewerHelper(activity: BaseActivity, val episode: Episode, val content: Content) : BaseViewerHelper(activity) {
    /**
     * Set by initViewerEndData; null when there is no neighbouring episode or the lookup failed.
     */
    var nextEpisode: Episode? = null
    var prevEpisode: Episode? = null
    /**
     * Kept so updateViewerEndData and viewerEndUpdate can refresh views after creation; null until
     * the matching getViewerEnd*View call.
     */
    private var endViewFirst: ViewerEndViewFirst? = null
    private var endViewLast: ViewerEndViewLast? = null
    /**
     * Null means not loaded yet, which isNeedViewEndData reports.
     */
    var viewerEndData: ViewerEndData? = null
    /**
     * When true, the next checkDownloadFile clears the AID and deletes the files instead of
     * checking them, then resets this flag.
     */
    var episodeFileRemove = false
    private var mBaseContentProviderUrl: String? = null

    /**
     * Shared error callback that discards failures, so a failed insert does not reach RxJava's
     * global error handler as an unhandled error.
     */
    private class ErrorIgnoringConsumer<T> : Consumer<Any> {
        companion object {
            internal val instance = ErrorIgnoringConsumer<Any>()
        }

        override fun accept(ignored: Any) {
            // Do nothing
        }
    }

    fun updateContent(data : ContentMeta?) {
        // The content is merged in memory first; the database write runs afterwards, and its
        // failure is ignored.
        content.updateFromMeta(data)
        KGDataSource.insertContent(activity, content).subscribe(Consumer<Uri> {
            Logger.d("####", "insert cvh content = "+content.toDebugString())
        }, ErrorIgnoringConsumer.instance)
    }

    fun updateContent(data : Content?) {
        // A null argument leaves the content untouched.
        if (data != null) {
            content.update(data)
        }
    }

    fun updateEpisode(data : EpisodeMeta?, aid: String?) {
        episode.updateFromMeta(data)
        // The given aid replaces the episode's value even when it is null.
        episode.aid = aid
        setAID(episode.aid)
    }

    fun updateEpisode(data: Episode) {
        episode.update(data)
        setAID(episode.aid)
    }

    override fun setAID(id: String?) {
        // Here getAID() is this class's override, so ViewerOptions stores the decrypted password,
        // or an empty string if decryption failed, which makes ViewerProvider refuse the file.
        super.setAID(id)
        ViewerOptions.instance.setAid(episodeId, getAID())
    }

    override fun isValid(): Boolean {
        return episode.episodeId.isPositive()
    }

    override fun getTotalCommentCount(): Int {
        // Zero until end data with comment info has been loaded.
        return viewerEndData?.commentInfo?.totalCount ?: 0
    }

    override fun isSwipe(): Boolean {
        return content.isSwipeImage
    }

    override fun getEpisodeId(): Long = episode.episodeId

    override fun getContentId(): Long = episode.contentId

    override fun getLastReadPage(): Int = episode.lastReadPage

    override fun isNeedViewEndData(): Boolean {
        return viewerEndData == null
    }

    @WorkerThread
    override fun initViewerEndData() {
        // Offline or forced-DB mode walks the local episode order; otherwise neighbours come from
        // the server end data, and with no end data they are left as they were.
        if (isOffLine || isForceUseDB) {
            nextEpisode = getNextEpisodeFromDB(episode.episodeOrder)
            prevEpisode = getPrevEpisodeFromDB(episode.episodeOrder)
        }
        else {
            viewerEndData?.let {
                Logger.d("####", "initViewerEndData [##nextEpisodeMeta] ${it.nextEpisodeMeta} \n[##prevEpisodeMeta] ${it.prevEpisodeMeta}")
                nextEpisode = it.nextEpisodeMeta?.let { Episode(it) }
                prevEpisode = it.prevEpisodeMeta?.let { Episode(it) }
            }
        }
        Logger.d("####", "initViewerEndData [##nextEpisode] $nextEpisode \n[##prevEpisode] $prevEpisode")
    }

    @SuppressLint("CheckResult")
    @WorkerThread
    private fun getNextEpisodeFromDB(currEpOrder: Int) : Episode? {
        var d : Episode? = null
        try {
            val data = (KGDataSource.getNextEpisode(
                activity, contentId,
                currEpOrder).blockingGet() as WrapData<*>).data as Episode?
            if (data != null) {
                Logger.d("####", "getNextEpisodeFromDB currEpOrder $currEpOrder,  $episode")
                // Recursion depth grows by one for each consecutive rejected episode.
                d = if (!CdManager.isBuyable(data)) getNextEpisodeFromDB(data.episodeOrder) else data
            }
        }catch(ex : RuntimeException){}
        return d
    }

    @SuppressLint("CheckResult")
    @WorkerThread
    private fun getPrevEpisodeFromDB(currEpOrder: Int) : Episode? {
        var dEp : Episode? = null
        try {
            val data = (KGDataSource.getPrevEpisode(
                activity, contentId,
                currEpOrder
            ).blockingGet() as WrapData<*>).data as Episode?
            if (data != null) {
                Logger.d("####", "getPrevEpisodeFromDB $episode")
                dEp = if (!CdManager.isBuyable(data)) getPrevEpisodeFromDB(data.episodeOrder) else data
            }
        }catch(ex : RuntimeException){}
        return dEp
    }

    fun updateViewerEndData(viewerEndData: ViewerEndData?) {
        // A null argument clears the stored data but leaves the views showing what they had.
        this.viewerEndData = viewerEndData

        viewerEndData?.let {
            endViewFirst?.data = it
            endViewLast?.setData(it)
            endViewLast?.setAuthor(it.content?.authors?.joinToString(","))
        }
    }

    override fun viewerEndUpdate() {
        // Pushes the current stateCd to whichever end views exist.
        endViewFirst?.updateContent(content.stateCd)
        endViewLast?.updateContent(content.stateCd)
    }

    override fun getViewerEndFirstView(): View {
        // Builds a new view on each call and replaces the kept reference; if end data is not
        // loaded yet, updateViewerEndData fills it in later.
        return ViewerEndViewFirst(activity, null, 0, activity).also {
            it.listener = null
            it.currentEpisode = episode
            viewerEndData?.let { data -> it.data = data }
            endViewFirst = it
            endViewFirst?.updateContent(content.stateCd)
        }
    }

    override fun getViewerEndSecondView(): View {
        // Same pattern as the first end view, for the last one.
        return ViewerEndViewLast(activity, null, 0, activity).also {
            it.listener = null
            it.episode = episode
            viewerEndData?.let { data -> it.setData(data) }
            endViewLast = it
            endViewLast?.updateContent(content.stateCd)
        }
    }

    override fun initFilePath() {
        // episode.size is treated as megabytes, so a size of 3 asks for 3 * 1024 * 1024 = 3145728
        // bytes.
        val size = (episode.size * 1024L * 1024).toLong()
        Logger.d("####", "initFilePath $size  [$filePath]")

        val freeSpace = DataCleanUtils.getAvailablePath(size)
        Logger.d("####", "initFilePath availablePath [$freeSpace]")

        // An empty result means no storage location has room, so cached episode files are wiped
        // and expired downloads removed before asking again.
        if (freeSpace.isNullOrEmpty()) {
            // Not enough space: drop cached episode files and re-check downloaded content
            Logger.d("DataCleanUtils", "##########  cleanEpisodeCache start ############")
            val cacheDirs = ArrayList<File>()
            for (dir in BaseApplication.getApp().externalCacheDirs) {
                if (DataCleanUtils.isStorageAvailable(dir)) {
                    cacheDirs.add(dir)
                }
            }
            for (dir in cacheDirs) {
                // Deletes the whole content tree under every usable external cache directory.
                val contentDir = File(dir.absolutePath + "/content")
                if (contentDir.exists()) {
                    contentDir.deleteRecursively()
                }
            }
            Logger.d("DataCleanUtils", "##########  manageDownloadedContent start ############ (true)")
            val episodes = KGDataSource.getDownloadedEpisodes(BaseApplication.getContext(), -1L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            try {
                DataCleanUtils.instance.removeExpiredDownloads(episodes.blockingGet())
            } catch (ex: RuntimeException) {
                Logger.d("DataCleanUtils", "##########  manageDownloadedContent error ############ $ex")
            }
        }

        // Second check after cleanup; if storage is still full, the path falls back to download
        // folder 0.
        var internal = DataCleanUtils.getAvailablePath(size)

        if (internal.isNullOrEmpty()) {
            internal = DataCleanUtils.getExternalApplicationDownloadFolder(activity, 0)
        }

        // Layout is root/content/contentId/episodeId, so contentId 12 and episodeId 345 give
        // root/content/12/345.
        filePath = "$internal/content/" +
                "${episode.contentId}/" +
                "${episode.episodeId}"

        Logger.d("####", "initFilePath $size // $filePath")
    }

    override fun getAID(): String {
        // The password is the access token when logged in, or a fixed guest value otherwise,
        // followed by the episode id, so the result differs per account and episode.
        val pass = StringBuilder().run {
            // Fallback key when no account is logged in
            val salt = if (Account.isLoggedIn()) Account.getAccessToken() else "YOUR_GUEST_AID_KEY"
            append(salt)
            append(episodeId)
            toString()
        }
        if (BaseApplication.getApp().shouldShowDebugInfo()) {
            Logger.d("####", "getAID ${super.getAID()}")
        }

        // Any decryption exception is reported and turns into an empty string rather than
        // propagating.
        val cid = try {
            val p = AidDecryptor(pass)
            p.decrypt(super.getAID())
        }
        catch (ex: Exception) {
            CrashReporter.getInstance().log("ViewerHelper decrypt [${super.getAID()}]  $ex")
            CrashReporter.getInstance().logException(ex)
            ""
        }
        if (BaseApplication.getApp().shouldShowDebugInfo()) {
            Logger.d("####", "getAID ${super.getAID()}")
        }

        return cid
    }

    override fun isDefaultVertical(): Boolean {
        return content.isDefaultVertical
    }

    override fun isReverseImage(): Boolean {
        return content.isReverseImage
    }

    override fun getWMpayload(): String {
        val token = Account.getAccessToken()
        // With a token the payload is the token, " gsample", a newline and the token again; with
        // an empty token the base payload is used.
        return if (token.isEmpty()) super.getWMpayload() else "$token gsample\n$token"
    }

    override fun isMarginalImage(): Boolean {
        return content.isMarginalImage
    }

    override fun isScroll(): Boolean {
        return content.isScrollImage
    }

    override fun getContentProviderUrl(fileName: String): String {
        // The pid query parameter carries the episode id so ViewerProvider.openFile can look up
        // the matching password.
        val pid = getEpisodeId()
        Logger.d("####", "getContentProviderUrl ${getBaseContentProviderUrl()}$fileName")
        return "${getBaseContentProviderUrl()}$fileName?pid=$pid"
    }

    override fun getBaseContentProviderUrl(): String {
        // Built once from getFilePath(); later changes to filePath by checkDownloadFile or
        // removeFiles do not update it.
        if (mBaseContentProviderUrl == null) {
            mBaseContentProviderUrl = "content://webcomics.user.comic.example" + "${getFilePath()}/"
        }
        return mBaseContentProviderUrl!!
    }

    fun checkDownloadFile() : Boolean {
        Logger.d("####", "checkDownloadFile >>")
        var hasFiles = false
        try {
            // Removal mode returns false, since hasFiles is never set on this path.
            if (episodeFileRemove) {
                episodeFileRemove = false
                setAID(null)
                removeFiles()
            } else {
                // A directory counts as complete when it has at least imageCount entries; with
                // imageCount 20, a directory of 20 files passes. Later matches overwrite filePath,
                // so the last one wins.
                for (filePath in EpisodeFilePathUtil.getDownloadFilePaths(episode, Account.getAccountId())) {
                    Logger.d("####", "checkDownloadFile IN $filePath")
                    if (filePath.isNotEmpty()) {
                        val dir = File(filePath)
                        if (dir.exists()) {
                            // A directory that cannot be listed counts as zero entries.
                            if ((dir.listFiles()?.size ?: 0) >= episode.imageCount) {
                                this.filePath = dir.absolutePath

                                Logger.d("####", "checkDownloadFile OK ${this.filePath}")
                                hasFiles = true
                            }
                        }
                    }
                }
                // Files alone are not enough; the episode also needs a non-empty AID to open them.
                return hasFiles && aid.length > 0
            }
        }
        catch(ex: RuntimeException) {
            ex.printStackTrace()
        }
        // Reached after a RuntimeException or in removal mode, returning whatever was found so
        // far.
        return hasFiles
    }

    fun removeFiles() {
        Logger.d("####", "ComicViewerHelper removeFiles $filePath")
        // Nothing happens when filePath is null; an empty path is cleared without deleting
        // anything.
        filePath?.let {
            if (it.isNotEmpty()) {
                val file = File(it)
                if (file.exists()) {
                    file.deleteRecursively()
                }
            }
            filePath = null
        }
    }
}
