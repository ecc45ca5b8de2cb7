package kt.local

import androidx.work.Configuration
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.Processor
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkProgressUpdater
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.concurrent.Executor
import kt.base.BaseApplication
import kt.data.Account

/**
 * WorkManager for a test: its own in-memory database and no scheduler, so enqueued work waits
 * until runWork runs it at once, as WorkManager would once it is due.
 */
object LocalTestSupport {
    private val sync = Executor { it.run() }

    fun freshWorkManager(): WorkManagerImpl {
        val app = BaseApplication.getInstance()
        val config = Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build()
        val taskExecutor = WorkManagerTaskExecutor(sync)
        val db = WorkDatabase.create(app, sync, true)
        val wm = WorkManagerImpl(app, config, taskExecutor, db, emptyList(), Processor(app, config, taskExecutor, db, emptyList()))
        WorkManagerImpl.setDelegate(wm)
        return wm
    }

    fun dropWorkManager() = WorkManagerImpl.setDelegate(null)

    /** Runs the waiting work of a unique name, or with a tag (a worker's class name), and marks it done. */
    fun runWork(name: String): List<ListenableWorker.Result> {
        val app = BaseApplication.getInstance()
        val wm = WorkManagerImpl.getInstance(app)
        val infos = wm.getWorkInfosForUniqueWork(name).get() + wm.getWorkInfosByTag(name).get()
        return infos.filter { it.state == WorkInfo.State.ENQUEUED }.distinctBy { it.id }.map { info ->
            val spec = wm.workDatabase.workSpecDao().getWorkSpec(info.id.toString())
            val params = WorkerParameters(info.id, spec.input, info.tags, WorkerParameters.RuntimeExtras(), 0, sync,
                wm.workTaskExecutor, wm.configuration.workerFactory, WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor),
                ForegroundUpdater { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } })
            val worker = wm.configuration.workerFactory.createWorkerWithDefaultFallback(app, spec.workerClassName, params) as Worker
            val result = worker.doWork()
            wm.cancelWorkById(info.id)
            result
        }
    }

    fun waitingWork(name: String): Int =
        WorkManagerImpl.getInstance(BaseApplication.getInstance()).getWorkInfosForUniqueWork(name).get().count { it.state == WorkInfo.State.ENQUEUED }

    /** The first account of the server replacement's seed. */
    fun signIn() = Account.save("token-1001", "acc-1001", 1001L)
}
