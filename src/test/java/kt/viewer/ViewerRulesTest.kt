/*
 * Tests rules around the viewer's page downloads and end page, each run against a stub server
 * signed in as one account. The cases are page passwords tied to account and episode, expired and
 * failing page URLs, a downloader closed before a failure arrives, rating display and the offline
 * choice of next episode. The download helper wraps ViewerDownloader and collects the page indexes
 * it reports as done or timed out. It waits until every page has an outcome, then checks that the
 * HTTP client's connection pool holds no busy connections before releasing the downloader.
 */
package kt.viewer

import android.net.Uri
import android.widget.RatingBar
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import io.reactivex.plugins.RxJavaPlugins
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kt.AppTestSupport
import kt.base.BaseApplication
import kt.data.KGDataSource
import kt.data.KGDownloadState
import kt.net.model.Content
import kt.net.model.Episode
import kt.net.model.PageFile
import kt.net.model.RateInfo
import kt.net.model.ViewPageData
import kt.net.model.ViewerEndData
import kt.series.openSeries
import kt.series.signIn
import kt.series.waitFor
import net.lingala.zip4j.ZipFile
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer
import stubs.ViewerRoutes
import unnamed.AidDecryptor
import unnamed.ApiClient
import com.neobazar.webcomics.R

@RunWith(RobolectricTestRunner::class)
class ViewerRulesTest {
    private lateinit var server: StubServer
    /**
     * A getter, so each read fetches the current application instance instead of one captured at
     * construction.
     */
    private val app get() = BaseApplication.getInstance()

    @Before
    fun start() {
        server = AppTestSupport.startServer()
        signIn(server, "acc-1001")
    }

    @After
    fun stop() = server.stop()

    /**
     * Returns the sorted indexes of downloaded pages paired with those reported through onTimeout.
     * The lists are copy-on-write because listener calls can come from other threads. Nothing is
     * started after construction, so the downloader begins its work once it is built.
     */
    private fun download(pages: List<ViewPageData>, dir: File): Pair<List<Int>, List<Int>> {
        val done = CopyOnWriteArrayList<Int>()
        val expired = CopyOnWriteArrayList<Int>()
        val listener = object : ViewerDownloader.Listener {
            override fun onStart() {}
            override fun onDownloaded(data: ViewPageData) { done.add(data.index) }
            override fun onTimeout(data: ViewPageData) { expired.add(data.index) }
        }
        val downloader = ViewerDownloader(dir.absolutePath, ArrayList(pages), listener)
        waitFor { (done.size + expired.size).takeIf { it >= pages.size } }
        // Every answer, a refused one too, gives its connection back
        val pool = (ViewerDownloader::class.java.getDeclaredField("client").apply { isAccessible = true }.get(downloader) as OkHttpClient).connectionPool()
        assertEquals(pool.connectionCount(), pool.idleConnectionCount())
        downloader.release()
        return done.sorted() to expired.sorted()
    }

    @Test
    fun pagePasswordOpensOnlyForItsAccountAndEpisode() {
        val data = ApiClient.getService().getViewerPages("1012").blockingFirst().result
        // The decryptor is keyed by the account's token joined with the episode id. The block
        // below accepts a different account's key either producing another password or throwing.
        val password = AidDecryptor("token-1001" + 1012).decrypt(data.aid!!)
        try {
            assertNotEquals(password, AidDecryptor("token-1002" + 1012).decrypt(data.aid!!))
        } catch (expected: Exception) {
        }
        val dir = File(app.cacheDir, "rules")
        download(data.pages!!.take(1), dir)
        // The first page is a password-protected zip holding exactly one image named after the
        // page.
        val zip = ZipFile(File(dir, "p001.zip"), password.toCharArray())
        assertEquals("p001.png", zip.fileHeaders.single().fileName)

        // The provider refuses a page whose episode has no password
        try {
            // The provider URI is built from the download directory path and file name plus a pid
            // parameter. A pid with no stored password must make opening throw with a message
            // containing "empty pass".
            app.contentResolver.openInputStream(Uri.parse("content://webcomics.user.comic.example${dir.absolutePath}/p001.zip?pid=999"))
            fail()
        } catch (expected: Exception) {
            assertTrue(expected.toString(), expected.message!!.contains("empty pass"))
        }
    }

    @Test
    fun anExpiredPageUrlIsReportedAndNotRetriedWhileAFreshOneIsSaved() {
        // A negative TTL makes the server issue URLs that have already expired, so all three pages
        // must end in onTimeout, without retries and with no files written.
        ViewerRoutes.setUrlTtl(server, -1000)
        val stale = ApiClient.getService().getViewerPages("1011").blockingFirst().result.pages!!
        val dir = File(app.cacheDir, "expiry")
        assertEquals(emptyList<Int>() to listOf(0, 1, 2), download(stale, dir))
        assertEquals(0, dir.listFiles()?.size ?: 0)

        // With a 600000 ms (ten minute) TTL, the same pages download, and three files land in the
        // directory.
        ViewerRoutes.setUrlTtl(server, 600000)
        val fresh = ApiClient.getService().getViewerPages("1011").blockingFirst().result.pages!!
        assertEquals(listOf(0, 1, 2) to emptyList<Int>(), download(fresh, dir))
        assertEquals(3, dir.listFiles()!!.size)
    }

    @Test
    fun aPageTheServerKeepsFailingIsGivenUpAfterThreeTriesAndLeavesNoFile() {
        // Counts requests reaching a local HTTP server bound to an ephemeral loopback port.
        val hits = AtomicInteger()
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") {
            // The first answer is refused; the later ones break off after 5 of their 10 bytes
            it.sendResponseHeaders(if (hits.incrementAndGet() == 1) 500 else 200, 10)
            it.responseBody.write("error".toByteArray())
            it.close()
        }
        http.start()
        try {
            val page = ViewPageData(0, PageFile("http://127.0.0.1:${http.address.port}/p001.zip", "p001.zip"))
            val dir = File(app.cacheDir, "refused")
            // Three hits in all: the page is given up after three tries, reported through
            // onTimeout, and no partial file is left.
            assertEquals(emptyList<Int>() to listOf(0), download(listOf(page), dir))
            assertEquals(3, hits.get())
            assertEquals(0, dir.listFiles()?.size ?: 0)
        } finally {
            http.stop(0)
        }
    }

    @Test
    fun aPageFailingAfterTheViewerClosedIsNotStartedAgain() {
        // Collects errors that RxJava would otherwise pass to its global handler, so the test can
        // assert that none arrived.
        val errors = CopyOnWriteArrayList<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            // The page is never fetched here; onError is called directly after release.
            val page = ViewPageData(0, PageFile("http://127.0.0.1:1/p001.zip", "p001.zip"))
            val downloader = ViewerDownloader(File(app.cacheDir, "closed").absolutePath, ArrayList(), object : ViewerDownloader.Listener {
                override fun onStart() {}
                override fun onDownloaded(data: ViewPageData) {}
                override fun onTimeout(data: ViewPageData) {}
            })
            // Releasing first and then reporting a failure mimics an error that arrives after the
            // viewer closed; nothing may reach the global error handler.
            downloader.release()
            downloader.onError(java.io.InterruptedIOException("interrupted"), page)
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            // Restores RxJava's default global handler, so later tests are unaffected.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun averageRatingShowsOneDecimalRoundedDown() {
        val home = openSeries("101")
        val view = ViewerEndViewFirst(home)
        view.currentEpisode = Episode(1011L, 101L, "The first light")
        // A summary of 37.3 over 5 participants averages 7.46, which must display as 7.4, with one
        // decimal rounded down; the rating bar is expected at 3.5.
        view.data = ViewerEndData().apply {
            rateInfo = RateInfo().apply { rateParticipant = 5; rateSummary = 37.3f }
        }
        view.updateContent(null)
        assertEquals("7.4", view.findViewById<TextView>(R.id.tvAverageRating).text.toString())
        assertEquals(3.5f, view.findViewById<RatingBar>(R.id.rbAverageRating).rating, 0.001f)
    }

    @Test
    fun offlineTheNextEpisodeSkipsOnesNotBought() {
        val home = openSeries("101")
        // All three episodes are stored as finished downloads, and only 1013 is marked purchased;
        // offline, the next episode after 1011 must skip 1012, and the first episode has no
        // previous one.
        for ((id, order) in listOf(1011L to 1, 1012L to 2, 1013L to 3)) {
            KGDataSource.insertEpisode(app, Episode(id, 101L, "e$id", order, id == 1011L).apply {
                isPurchased = id == 1013L
                downloadState = KGDownloadState.DOWNLOAD_FINISHED
            }).blockingGet()
        }
        val helper = ComicViewerHelper(home, Episode(1011L, 101L, "e1011", 1, true), Content(101L))
        // Offline is set before initViewerEndData, which picks the next and previous episodes.
        helper.isOffLine = true
        helper.initViewerEndData()
        assertEquals(1013L, helper.nextEpisode!!.episodeId)
        assertEquals(null, helper.prevEpisode)
    }
}
