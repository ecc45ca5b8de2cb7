/*
 * enqueue and scheduleBatch both lead to doWork. enqueue passes one event's JSON as input data,
 * while scheduleBatch queues a delayed run with no input, which reads the stored events. Both runs
 * wait for a network connection. doWork posts the events as one JSON array; only a batch run then
 * removes stored events, passing the last key it read.
 */
package kt.bi

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.IOException
import java.util.concurrent.TimeUnit
import kt.base.BaseApplication
import kt.data.KGDataSource
import kt.net.model.PageEventData
import okhttp3.MediaType
import okhttp3.RequestBody
import unnamed.ApiClient
import unnamed.Logger

/**
 * Sends page events to the server: the one event it was given, or else every event stored on the
 * device in one batch, which it then removes. A failed send is retried later.
 */
class AppEventWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val event = inputData.getString(KEY_EVENT)
        // Stored events are read only when no event was given; otherwise the map stays empty, so
        // nothing is removed after sending.
        val stored = if (event == null) KGDataSource.getPageEvents(applicationContext) else LinkedHashMap()
        val events = if (event != null) listOf(event) else stored.values.toList()
        if (events.isEmpty()) {
            return Result.success()
        }
        Logger.debug("Worker", "AppEventWorker send " + events.size)
        // Events are already JSON strings and are joined as they are: {"a":1} and {"b":2} become
        // [{"a":1},{"b":2}].
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), events.joinToString(",", "[", "]"))
        return try {
            val response = ApiClient.getBi().postEvents(body).execute().body()
            if (ApiClient.isSuccess(response)) {
                if (stored.isNotEmpty()) {
                    KGDataSource.removePageEvents(applicationContext, stored.keys.last())
                }
                Result.success()
            } else {
                // A response that isSuccess rejects is retried like a network error; other
                // exceptions are not caught here.
                Result.retry()
            }
        } catch (e: IOException) {
            Logger.debug("Worker", "AppEventWorker send error $e")
            Result.retry()
        }
    }

    companion object {
        private const val KEY_EVENT = "event"
        private const val BATCH_WORK = "app_event_batch"
        private const val BATCH_DELAY_SECONDS = 30L

        /**
         * A new Constraints object is built at each read.
         */
        private val online: Constraints
            get() = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        /** Sends one event now. */
        fun enqueue(data: PageEventData) {
            Logger.debug("Worker", "AppEventWorker send " + data.toDebugString())
            WorkManager.getInstance(BaseApplication.getInstance()).enqueue(
                OneTimeWorkRequest.Builder(AppEventWorker::class.java)
                    .setInputData(Data.Builder().putString(KEY_EVENT, data.toJson()).build())
                    .setConstraints(online)
                    .build())
        }

        /** Sends the stored events a little later in one batch; events stored meanwhile join it. */
        @JvmStatic
        fun scheduleBatch(context: Context) {
            // KEEP leaves a pending batch in place, so calling again before it runs doesn't push
            // its start later or add a second run.
            WorkManager.getInstance(context).enqueueUniqueWork(BATCH_WORK, ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.Builder(AppEventWorker::class.java)
                    .setInitialDelay(BATCH_DELAY_SECONDS, TimeUnit.SECONDS)
                    .setConstraints(online)
                    .build())
        }
    }
}
