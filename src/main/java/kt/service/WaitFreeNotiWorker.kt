/*
 * Schedules and delivers a one-time notification for a content item's wait-free time.
 * scheduleWaitFree builds the data from the content and the current user, serializes it into the
 * work input and enqueues a unique request named by content id, delayed until the destination
 * date. When the work runs, it parses that input and proceeds only if the stored user id still
 * matches the current account. It then stores the entry, saves the destination date in preferences
 * and shows the notification. The worker reports success in every case.
 */
package kt.service

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import kt.base.BaseApplication
import kt.data.Account
import kt.data.KGDataSource
import kt.data.model.WaitFreeData
import kt.net.model.Content
import kt.util.KGNotification
import unnamed.Logger
import unnamed.PrefsUtil
import unnamed.fromJson

internal class WaitFreeNotiWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val waitFreeDataString = inputData.getString("key_waitFreeData")
        // A missing input string leaves waitFreeData null, and the worker ends with success
        // without doing anything.
        val waitFreeData = waitFreeDataString?.fromJson(WaitFreeData::class.java)
        if (waitFreeData != null) {
            Logger.debug("Worker", "get result (${waitFreeData.userId == Account.getUserId()}) ${waitFreeData.title} // ${waitFreeData.contentId} // ${waitFreeData.representationId} // ${waitFreeData.thumbnail}")
            Logger.debug("Worker", "db result success")
            // If the account changed between scheduling and running, the ids differ and nothing is
            // stored or shown.
            if (waitFreeData.userId == Account.getUserId()) {
                // Waits until the wait-free entry has been stored
                KGDataSource.insertWaitFree(BaseApplication.getInstance(), waitFreeData).blockingGet()
                PrefsUtil.putLong(BaseApplication.getInstance(), "waitfree_red_add", waitFreeData.destinationDate)
                KGNotification.showWaitFreeNotification(BaseApplication.getInstance(), waitFreeData.title, waitFreeData.contentId, waitFreeData.representationId, waitFreeData.thumbnail)
            }
        }
        return Result.success()
    }

    override fun onStopped() {
        super.onStopped()
    }

    companion object {
        private val lock: Any = Any()

        internal fun scheduleWaitFree(context: Context, content: Content, destinationDate: Long) {
            // The lock keeps scheduling calls from different threads in this process from running
            // at the same time.
            synchronized(lock) {

                try {
                    enqueueWaitFreeData(context, WaitFreeData(
                            content.contentId, content.title, content.thumbnail, content.representationId, destinationDate, Account.getUserId()))
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
            }
        }


        private val instance: WaitFreeNotiWorker? = null

        private fun enqueueWaitFreeData(context: Context, data: WaitFreeData) {
            try {
                val inputData = Data.Builder()
                        .putString("key_waitFreeData", data.toJson())
                        .build()

                val worker = OneTimeWorkRequest.Builder(WaitFreeNotiWorker::class.java)
                        .setInitialDelay(data.destinationDate - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                        .setInputData(inputData)
                        .build()
				Logger.debug("Worker", "WaitFreeNotiWorker enqueue ${data.contentId} ${data.destinationDate}")
                WorkManager.getInstance(context)
                        .enqueueUniqueWork(data.contentId.toString(), ExistingWorkPolicy.REPLACE, worker)
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }
    }
}
