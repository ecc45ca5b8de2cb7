/*
 * Drives the comic viewer end to end under Robolectric with a stub server and a shadowed network
 * state. Viewer settings are reloaded from preferences before each test. Tests open the viewer
 * from a link or an intent and poll with waitFor for downloaded episodes, page lists,
 * provider-served page bytes and the end view. They cover showing a bought episode online and
 * again offline, sending an unbought one to purchase, the end page's rating, sharing and comments,
 * moving between episodes, and settings that persist.
 */
package kt.viewer

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuffColorFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.neobazar.webcomics.R
import java.io.File
import kt.AppTestSupport
import kt.activity.ContainerActivity
import kt.activity.TicketPurchaseActivity
import kt.base.BaseApplication
import kt.data.KGDataSource
import kt.fragment.TicketPurchaseFragment
import kt.fragment.dialog.LoginDialogFragment
import kt.net.model.Episode
import kt.series.fragment
import kt.series.rows
import kt.series.signIn
import kt.series.started
import kt.series.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.StubServer
import unnamed.RatingFragment
import unnamed.ViewerOptions

@RunWith(RobolectricTestRunner::class)
class ViewerTest {
    private lateinit var server: StubServer
    private val app get() = BaseApplication.getInstance()

    @Before
    fun start() {
        server = AppTestSupport.startServer()
        // The network starts out reported as online; a test switches it off only where it needs
        // to.
        online(true)
        // The viewer settings live in statics: they start from this test's (empty) prefs
        ViewerOptions.instance.loadPreferences()
    }

    @After
    fun stop() = server.stop()

    /**
     * Replaces the active network's capabilities: internet capability with a Wi-Fi transport when
     * on, and an empty capability set when off.
     */
    private fun online(on: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun openViewer(intent: Intent): ComicViewerActivity =
        Robolectric.buildActivity(ComicViewerActivity::class.java, intent).setup().get()

    private fun openViewer(episodeId: Long) = openViewer(
        Intent(app, ComicViewerActivity::class.java).setData(Uri.parse("idn.comicreader://viewer/$episodeId")))

    /** A page as the provider serves it (this test environment's pipe is a file: it is read once written). */
    private fun pageBytes(viewer: ComicViewerActivity, name: String): ByteArray = waitFor {
        // Opens the page through the provider URL the viewer's helper builds for the file name. An
        // empty read makes waitFor try again, and the !! fails once the ten seconds pass.
        app.contentResolver.openInputStream(Uri.parse(viewer.helper.getContentProviderUrl(name)))!!.use {
            Thread.sleep(200)
            it.readBytes()
        }.takeIf { it.isNotEmpty() }
    }!!

    /**
     * Waits until the first end view exists and has its data loaded.
     */
    private fun endView(viewer: ComicViewerActivity) =
        waitFor { (viewer.endViewFirst() as? ViewerEndViewFirst)?.takeIf { it.data != null } }!!

    @Test
    fun boughtEpisodeFromALinkShowsItsPagesFromTheirZipsAndThenOpensOffline() {
        signIn(server, "acc-1001")
        val main = AppTestSupport.launchMain("idn.comicreader://viewer/1012").get()
        val viewer = openViewer(waitFor { main.started() }!!)
        // The episode is recorded as downloaded for series 101 in the background, so this is
        // polled.
        val saved = waitFor { KGDataSource.getDownloadedEpisodes(app, 101L).blockingGet().takeIf { it.isNotEmpty() } }!!
        assertEquals(1012L, saved.single().episodeId)
        assertEquals(listOf(0, 1, 2), viewer.pages.map { it.index })
        // Each page is kept as its own zip under the helper's file path.
        assertEquals(listOf("p001.zip", "p002.zip", "p003.zip"), File(viewer.helper.filePath!!).list()!!.sorted())
        for (page in viewer.pages) {
            val png = pageBytes(viewer, page.pageFile.name)
            // In the PNG signature, bytes 1 to 3 spell PNG, so this shows the provider served
            // decrypted image data rather than the zip itself.
            assertEquals("PNG", String(png, 1, 3))
        }

        // Offline, with the passwords of this run forgotten: the device has what it needs
        server.stop()
        online(false)
        ViewerOptions.instance.loadPreferences()
        val again = openViewer(1012)
        waitFor { again.pages.size.takeIf { it == 3 } }!!
        assertEquals("PNG", String(pageBytes(again, "p002.zip"), 1, 3))
    }

    @Test
    fun anEpisodeNotBoughtDoesNotOpenAndGoesToPurchase() {
        signIn(server, "acc-1001")
        val viewer = openViewer(1013)
        // Polled because the ownership check and the purchase start happen after the episode data
        // loads.
        val purchase = waitFor { shadowOf(viewer).nextStartedActivityForResult }!!
        assertEquals(TicketPurchaseActivity::class.java.name, purchase.intent.component!!.className)
        // The purchase carries the VIEW purpose, the viewer finishes, and it never gets any pages.
        assertEquals(TicketPurchaseFragment.PurchasePurpose.VIEW, purchase.intent.getSerializableExtra("affvbzprcse"))
        assertTrue(viewer.isFinishing)
        assertTrue(viewer.pages.isEmpty())
    }

    @Test
    fun endPageShowsRatingAndBestCommentsAndRatesSharesAndOpensComments() {
        val viewer = openViewer(1011)
        val end = endView(viewer)
        // The expected figures come from the stub's rating data for this episode; after the new
        // rating below, the count goes from 3 to 4 and the average becomes 8.0.
        assertEquals("7.6", end.findViewById<TextView>(R.id.tvAverageRating).text.toString())
        assertEquals("(3)", end.findViewById<TextView>(R.id.tvRatingCount).text.toString())
        val first = end.findViewById<View>(R.id.icComment1)
        assertEquals("The lighthouse panel is stunning.", first.findViewById<TextView>(R.id.tvComment).text.toString())
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.ivCommentBestIcon).visibility)
        // The third comment slot stays hidden.
        assertEquals(View.GONE, end.findViewById<View>(R.id.icComment3).findViewById<View>(R.id.clItemComment).visibility)

        // Rating asks a guest to sign in first
        end.findViewById<View>(R.id.vRating).performClick()
        // A guest's tap opens a login dialog rather than the rating popup.
        assertNotNull(waitFor { viewer.fragment<LoginDialogFragment>() })
        signIn(server, "acc-1001")
        // After signing in, the same tap opens the rating popup.
        end.findViewById<View>(R.id.vRating).performClick()
        val popup = waitFor { viewer.fragment<RatingFragment>() }!!
        popup.contentView!!.findViewById<RatingBar>(R.id.rbRating).rating = 4.5f
        popup.contentView!!.findViewById<View>(R.id.tvRatingSave).performClick()
        // Polls until the count updates, which happens only after the saved rating comes back.
        waitFor { end.findViewById<TextView>(R.id.tvRatingCount).text.toString().takeIf { it == "(4)" } }!!
        assertEquals("8.0", end.findViewById<TextView>(R.id.tvAverageRating).text.toString())

        end.findViewById<View>(R.id.ivShareEpisode).performClick()
        // The started intent wraps the actual share intent in EXTRA_INTENT; its text ends with
        // this episode's viewer path.
        val share = viewer.started()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/viewer/r101/1011"))

        end.findViewById<View>(R.id.ivCommentLanding).performClick()
        // The comment link opens the container screen, whose comments fragment must be set to
        // episode 1011.
        val comments = viewer.started()!!
        assertEquals(ContainerActivity::class.java.name, comments.component!!.className)
        val screen = Robolectric.buildActivity(ContainerActivity::class.java, comments).setup().get()
        assertEquals("1011", screen.fragment<kt.fragment.SeriesCommentsFragment>()!!.episodeId)
    }

    @Test
    fun nextAndPreviousEpisodesMoveThroughTheSeries() {
        signIn(server, "acc-1001")
        val first = openViewer(1011)
        endView(first)
        // Next from 1011 starts the viewer for 1012, with the episode passed as a serializable
        // extra.
        first.findViewById<View>(R.id.btnViewerNext).performClick()
        val next = waitFor { first.started() }!!
        assertEquals(1012L, (next.getSerializableExtra("knmdepdat") as Episode).episodeId)

        // Opens the second viewer from that very intent, as the app would.
        val second = openViewer(next)
        endView(second)
        second.findViewById<View>(R.id.btnViewerPrev).performClick()
        assertEquals(1011L, (waitFor { second.started() }!!.getSerializableExtra("knmdepdat") as Episode).episodeId)
        // The one after is not bought: it goes to purchase
        second.findViewById<View>(R.id.btnViewerNext).performClick()
        // Every start is kept for a result too, latest first: the purchase is the one with its request code
        val purchase = waitFor { shadowOf(second).nextStartedActivityForResult?.takeIf { it.requestCode == 32776 } }!!
        assertEquals(1013L, (purchase.intent.getSerializableExtra("knmdepdat") as Episode).episodeId)
        assertEquals(TicketPurchaseFragment.PurchasePurpose.VIEW, purchase.intent.getSerializableExtra("affvbzprcse"))
    }

    @Test
    fun settingsChangeBrightnessContrastAndFilterAndPersist() {
        val viewer = openViewer(1011)
        // Waits for all three pages before opening the settings.
        waitFor { viewer.pages.size.takeIf { it == 3 } }
        viewer.findViewById<View>(R.id.btnViewerSettings).performClick()
        assertEquals(View.VISIBLE, viewer.findViewById<View>(R.id.llViewerSettings).visibility)
        val bar = viewer.findViewById<SeekBar>(R.id.sbViewerBrightness)
        // Calls the listener directly, as a user drag would, with fromUser true; progress 40 must
        // become a window brightness of 0.4.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 40, true)
        viewer.findViewById<View>(R.id.cbViewerHighContrast).performClick()
        viewer.findViewById<View>(R.id.rbViewerFilterWarm).performClick()

        assertEquals(0.4f, viewer.window.attributes.screenBrightness, 0.001f)
        // rows(1) forces layout, so the first page's image view exists and its color filter can be
        // checked.
        val page = viewer.findViewById<RecyclerView>(R.id.rvViewerPages).rows(1)!![0].findViewById<ImageView>(R.id.ivViewerPage)
        assertTrue(page.colorFilter is PorterDuffColorFilter)
        // Reloading from preferences shows that the changes were written out, not only held in
        // memory; the warm filter is expected to set screenMode to 1.
        ViewerOptions.instance.loadPreferences()
        assertEquals(0.4f, ViewerOptions.brightness, 0.001f)
        assertEquals(false, ViewerOptions.useSystemBrightness)
        assertEquals(true, ViewerOptions.highContrastEnabled)
        assertEquals(1, ViewerOptions.screenMode)
    }
}
