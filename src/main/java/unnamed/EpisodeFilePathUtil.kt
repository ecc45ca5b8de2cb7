package unnamed

import java.io.File
import kt.base.BaseApplication
import kt.net.model.Episode

/** Where an episode's files may lie: "content/<contentId>/<episodeId>" on each download and cache storage. */
object EpisodeFilePathUtil {
    @Suppress("UNUSED_PARAMETER")
    fun getDownloadFilePaths(episode: Episode, accountId: String): List<String> {
        val app = BaseApplication.getInstance()
        val roots = ArrayList<File>()
        app.getExternalFilesDirs(null).filterTo(roots) { StorageUtils.isAccessible(it) }
        roots.addAll(StoragePathHelper.getStorageDirs())
        return roots.map { File(it, "content/${episode.contentId}/${episode.episodeId}").absolutePath }
    }
}
