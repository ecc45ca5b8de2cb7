/*
 * Prunes downloaded content on disk. It first starts an asynchronous query of downloaded contents,
 * handled by two consumers, then deletes the content folder under each storage directory other
 * than the primary download path. Inside the primary content folder, loose files move to a
 * TrashBox folder beside it. Entries inside the content directories beyond the two newest also
 * move there, and the trash box is deleted when that step runs. Content directories left empty are
 * removed last. The worker returns success on every path, including after a RuntimeException.
 */
package kt.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import io.reactivex.schedulers.Schedulers
import java.io.File
import kt.base.BaseApplication
import kt.data.KGDataSource
import unnamed.DownloadedContentConsumer
import unnamed.DownloadedContentErrorConsumer
import unnamed.Logger
import unnamed.StoragePathHelper

internal class ManageCacheWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {

        Logger.debug("DataCleanUtils", "##########  manageCache start ############")
        Logger.debug("DataCleanUtils", "##########  manageDownloadedContent start ############ (false)")

            // The query is subscribed on the io scheduler and is not awaited, so its consumers may
            // still run after this worker returns.
            KGDataSource.getDownloadedContents(BaseApplication.getContext(), -1L)
                    .subscribeOn(Schedulers.io())
                    .subscribe(DownloadedContentConsumer.INSTANCE, DownloadedContentErrorConsumer.INSTANCE)

            try {
                // The path returned for index 0 is the one whose content folder is kept and
                // pruned; other storage directories lose their whole content folder.
                var downloadedContentPath = StoragePathHelper.getStoragePath(BaseApplication.getInstance(), 0)
                val externalContentDirs = StoragePathHelper.getStorageDirs()

                for (dir in externalContentDirs) {
                    // Paths are compared as absolute path strings, so the same folder written two
                    // different ways would not match.
                    if (dir.absolutePath != downloadedContentPath) {
                        val externalDir = File(dir.absolutePath + "/content")
                        if (externalDir.exists())
                            externalDir.deleteRecursively()
                    }

                }

                downloadedContentPath += "/content"

                val contentDir = File(downloadedContentPath)
                if (!contentDir.exists()) {
                    Logger.debug("DataCleanUtils", "##########  manageCache end ############")
                    return Result.success()
                }

                Logger.debug("DataCleanUtils", "##########  manageCache contentPath $downloadedContentPath ############")
                // TrashBox is created as a sibling of the content folder, inside its parent.
                val trashFile = File(File(downloadedContentPath).parent, "TrashBox")
                if (!trashFile.exists())
                    trashFile.mkdirs()

                // listFiles returns null when the path is not a readable directory, and that ends
                // the run with success.
                val files = contentDir.listFiles()
                if (files == null) {
                    Logger.debug("DataCleanUtils", "##########  manageCache end ############")
                    return Result.success()
                }
                val subFiles = arrayListOf<File>()

                val contentFiles = files.toMutableList()
                Logger.debug("DataCleanUtils", "##########  manageCache content : ${contentFiles.size} ############")

                contentFiles.forEachIndexed { index, file ->
                    if (file.exists()) {
                        Logger.debug("DataCleanUtils", "[$index]content ${file.name} ${file.lastModified()}")
                        if (file.isDirectory) {
                            // subFiles gathers entries from all content directories into one list,
                            // so the two-newest rule applies across directories, not per
                            // directory.
                            file.listFiles()?.let { list -> subFiles.addAll(list.toMutableList()) }
                        } else {
                            // The result of renameTo is not checked here; a file that cannot be
                            // moved stays where it is.
                            file.renameTo(File(trashFile, file.name))
                        }
                    }
                }

                // The list is sorted newest first, so the two kept entries are the two newest.
                // With five entries, the three oldest are moved. With two or fewer, nothing is
                // moved and the trash box is not emptied.
                if (subFiles.size > 2) {
                    subFiles.sortByDescending { it.lastModified() }

                    // Only the first two sorted entries are kept; the rest go to the trash box
                    subFiles.forEachIndexed { index, file ->
                        Logger.debug("DataCleanUtils", "sorted list [$index] ${file.absolutePath} ${file.lastModified()} ${file.name}")
                        if (index > 1)
                            Logger.debug("DataCleanUtils", " moveTo ${file.renameTo(File(trashFile, file.name))}")
                    }
                    if (trashFile.exists())
                        // Deleting the trash box also removes the loose files moved there earlier
                        // in this run.
                        trashFile.deleteRecursively()
                }

                // contentFiles still holds the first listing, so directories whose entries were
                // all moved are now empty and are deleted here; loose files already moved are no
                // longer directories and are skipped.
                contentFiles.forEach {

                    if (it.isDirectory) {
                        val list = it.listFiles()
                        if (list == null || list.isEmpty()) {
                            Logger.debug("DataCleanUtils", "empty content ${it.name} ${it.lastModified()}")
                            if (it.exists())
                                it.deleteRecursively()
                        }
                    }
                }
                Logger.debug("DataCleanUtils", "##########  manageCache end ############")
            } catch (e: RuntimeException) {
                Logger.debug("DataCleanUtils", "##########  manageCache RuntimeException ############")
            }
        return Result.success()
    }
}
