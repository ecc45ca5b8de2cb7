/*
 * Downloads a list of pages into filePath, running several transfers at once on a fixed thread
 * pool. The constructor queues every page, calls onStart and then, on a computation thread, calls
 * processNext threadCount times. Each call takes the head of the queue and hands it to download,
 * which runs the HTTP request on the pool and then, whether it succeeded or failed, calls
 * processNext again, so the queue keeps draining. Failed pages go through onError, which queues
 * them again or reports them through onTimeout, and release stops further work and drops the
 * listener.
 */
package kt.viewer

import android.os.SystemClock
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kt.net.model.ViewPageData
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.CrashReporter
import unnamed.Logger

class ViewerDownloader(val filePath: String, viewPageList: ArrayList<ViewPageData>, listener: Listener) {
    interface Listener {
        fun onStart()
        fun onDownloaded(data: ViewPageData)
        fun onTimeout(data: ViewPageData)
    }

    private val tag = ViewerDownloader::class.java.simpleName
    /**
     * Pages waiting to start; index 0 is taken next, and compound steps lock the list itself.
     */
    private val queue = Collections.synchronizedList(ArrayList<ViewPageData>())

    private val client = OkHttpClient()

    /**
     * Pages between download and its finally block; used only for log counts and cleared by
     * release.
     */
    private val inProgress = Collections.synchronizedList(ArrayList<ViewPageData>())
    /** Failures per page: the third is reported through onTimeout instead of queueing the page again. */
    private val failures = ConcurrentHashMap<ViewPageData, AtomicInteger>()
    private val disposables = CompositeDisposable()
    /**
     * Pool size lies between 3 and 8: 1 core gives max(2,3)=3, 2 cores give 4, and 6 cores give
     * min(8,12)=8.
     */
    private val threadCount = Math.min(8, Math.max(Runtime.getRuntime().availableProcessors() * 2, 3))
    private val executor = Executors.newFixedThreadPool(threadCount)
    private var subscription: Disposable? = null
    /**
     * Counts downloads between the start of the try and the finally; onError compares it with
     * threadCount before starting another.
     */
    private val activeCount = AtomicInteger()
    /**
     * Set at construction; the logs report elapsed milliseconds from here.
     */
    private var startTime = SystemClock.uptimeMillis()
    /**
     * Held weakly, so this downloader does not keep the listener alive; once it is collected or
     * cleared, every callback is skipped through getListener returning null.
     */
    private var listenerRef = WeakReference(listener)

    init {
        Logger.debug(tag, "init cores($threadCount)")
        queue.addAll(viewPageList)

        // Runs on the constructing thread, before any page has started.
        getListener()?.onStart()

        if (!executor.isShutdown) {
            // Moves the startup calls off the constructing thread; with fewer pages than
            // threadCount the extra processNext calls find an empty queue and do nothing.
            subscription = Observable.just(0)
                .subscribeOn(Schedulers.computation())
                .subscribe(
                    // start up to threadCount downloads in parallel
                    { repeat(threadCount) { processNext() } },
                    { e -> Logger.debug(tag, "onError $e") },
                    { }
                )
        }
    }

    /**
     * After this, processNext starts nothing because the executor is shut down, and downloads
     * still running find no listener to report to.
     */
    fun release() {
        subscription?.dispose()
        queue.clear()
        disposables.dispose()
        executor.shutdown()
        listenerRef.clear()
        inProgress.clear()
    }

    fun getListener(): Listener? {
        return listenerRef.get()
    }

    fun processNext() {
        // The emptiness check and removeAt(0) must happen under one lock, or two threads could
        // both take from a one-item queue. After release, a page failing late is not started again.
        synchronized(queue) {
            if (!queue.isEmpty() && !executor.isShutdown) {
                download(queue.removeAt(0))
            }
        }
    }

    /**
     * Each page becomes its own Single on the pool, tracked in disposables so release can dispose
     * it; the interruptible scheduler lets disposal interrupt a running thread.
     */
    fun download(pageData: ViewPageData) {
        inProgress.add(pageData)
        val disposable = Single.just(pageData)
            .subscribeOn(Schedulers.from(executor, true))
            .subscribe(Consumer<ViewPageData> { pageData ->
                Logger.info(tag, "[${pageData.index}]>>>>>>>>>>> [${Thread.currentThread().name}]onNext $pageData")

                try {
                    activeCount.incrementAndGet()
                    val request = Request.Builder()
                        .url(pageData.pageFile.url)
                        .build()

                    val call = client.newCall(request)
                    // Blocks the pool thread until the response headers arrive; the body is read
                    // later by copyStream.
                    val response = call.execute()

                    Logger.debug(tag, "[${pageData.index}]onNext response > ${response.code()}")
                    // isSuccessful covers codes 200 to 299; the response is closed before throwing
                    // so its connection is released.
                    if (!response.isSuccessful() || response.body() == null) {
                        response.close()
                        // A 403 goes to onTimeout and is not requeued. Any other failure is queued
                        // again by onError, until the page's third failure.
                        if(response.code() ==403){
                           throw URLTimeOutException("response [${pageData.index}]error ${response.code()}")
                        }
                        else {
                            throw Exception("response [${pageData.index}]error ${response.code()}")
                        }

                    }

                    val file = File(filePath, pageData.pageFile.name)

                    // The first page creates filePath and any missing parents; later pages find it
                    // present.
                    file.parentFile?.let {
                        if (!it.exists()) {
                            it.mkdirs()
                        }
                    }

                    if (file.exists()) {
                        file.delete()
                    }

                    file.createNewFile()
                    Logger.info(
                        tag,
                        "[${pageData.index}]saveFile ${file.absolutePath}"
                    )

                    // copyStream closes both the body stream and the file stream, even when the
                    // copy throws.
                    copyStream(response.body()!!.byteStream(), FileOutputStream(file))

                    // Called on a pool thread, not the main thread.
                    getListener()?.onDownloaded(pageData)
                } catch (e: Exception) {
                    Logger.debug(tag, "[${pageData.index}] error ${e}")
                    // A page broken off mid-copy leaves no file, so it is not taken for one on the device.
                    File(filePath, pageData.pageFile.name).delete()
                    onError(e, pageData)
                } finally {
                    // Runs on success and failure alike, so every finished page frees its slot and
                    // pulls the next queued page.
                    inProgress.remove(pageData)
                    Logger.debug(
                        tag,
                        "[${pageData.index}]<<<<<<<<<<< END(${queue.size}/${inProgress.size}) [${SystemClock.uptimeMillis() - startTime}ms]"
                    )
                    activeCount.decrementAndGet()
                    processNext()
                }
            }, Consumer<Throwable> { e ->
                onError(e, pageData)
            })

        disposables.add(disposable)
    }

    /**
     * Moves a queued page to the head so it is taken next; a page already first, or not in the
     * queue, is left as it is and not added.
     */
    fun addToFrontOfQueue(data: ViewPageData) {
        Logger.debug(
            tag,
            "addToFrontOfQueue >> [${data.index}] (${queue.indexOf(data)})"
        )
        synchronized(queue) {
            if (!queue.isEmpty() && queue.indexOf(data) > 0) {
                if (queue.remove(data)) {
                    queue.add(0, data)
                }
            }
        }
        Logger.debug(
            tag,
            "addToFrontOfQueue << [${data.index}] (${queue.indexOf(data)})"
        )
    }

    /**
     * Copies in 8 KiB chunks until read returns -1, then closes both streams.
     */
    fun copyStream(input: InputStream, output: OutputStream) {
        input.use {
            output.use {
                val buffer = ByteArray(8 * 1024)
                var bytesRead = input.read(buffer)
                while (bytesRead >= 0) {
                    output.write(buffer, 0, bytesRead)
                    bytesRead = input.read(buffer)
                }

                output.flush()
            }
        }
    }

    /**
     * Each failure after the first is counted again for the same page, so counts 1 and 2 put the
     * page back at the tail and count 3 reports it.
     */
    fun onError(e: Throwable, data: ViewPageData) {
        Logger.debug(tag, "onError $e")
        CrashReporter.getInstance().log("DownloadFile error(${SystemClock.uptimeMillis() - startTime}ms) [$data] $e")

        CrashReporter.getInstance().logException(e)

        if(e is URLTimeOutException || failures.getOrPut(data) { AtomicInteger() }.incrementAndGet() >= 3) {
            getListener()?.onTimeout(data)
        }
        else {
            queue.add(data)
            // When called from download's catch, the failing page is still counted here, and its
            // finally block then calls processNext itself.
            if (activeCount.get() < threadCount) {
                processNext()
            }
        }


    }

    /**
     * Marks a 403 response, which onError reports through onTimeout at once without counting
     * failures.
     */
    inner class URLTimeOutException(msg: String): java.lang.Exception(msg) {

    }
}
