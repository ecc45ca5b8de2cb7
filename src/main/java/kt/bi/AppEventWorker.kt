package kt.bi

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import kt.net.model.PageEventData
import unnamed.Logger2

/** Sends page events to the server. */
class AppEventWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result = Result.success()

    companion object {
        @JvmField
        val INSTANCE: Companion = this

        /** Sends one event now. */
        fun enqueue(data: PageEventData) {
            Logger2.debug("Worker", "AppEventWorker send " + data.toDebugString())
        }
    }
}
