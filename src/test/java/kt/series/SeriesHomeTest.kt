/*
 * Drives the series home screen under Robolectric against a stub server that is started fresh for
 * each test and stopped after it. Each test reaches the screen through a deep link handed to the
 * main activity or directly through openSeries. It then polls with waitFor until asynchronous
 * loads have filled tabs, lists or text. The tests check which tabs appear and the summary text,
 * the per-episode state labels, how tapping a row leads to the viewer or to ticket purchase and
 * back, and the event tab's image list with its tap-through link.
 */
package kt.series

import android.net.Uri
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.neobazar.webcomics.R
import java.util.Date
import kt.AppTestSupport
import kt.activity.SeriesHomeActivity
import kt.activity.TicketPurchaseActivity
import kt.base.BaseApplication
import kt.data.KGDataSource
import kt.data.KGDownloadState
import kt.fragment.SeriesEpisodesFragment
import kt.fragment.SeriesEventFragment
import kt.net.model.Content
import kt.net.model.Episode
import kt.viewer.ComicViewerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import unnamed.ImageListAdapter

@RunWith(RobolectricTestRunner::class)
class SeriesHomeTest {
    /**
     * Replaced in start before every test, so no test sees another test's stub data; it is
     * lateinit, so it must not be read before start has run.
     */
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = AppTestSupport.startServer()
    }

    @After
    fun stop() = server.stop()

    /**
     * Polls until the tab layout has at least one tab, because tabs are added after the series
     * loads, then reads every tab's label in order. If no tab ever appears, waitFor gives null
     * after its timeout and tabCount is still 0, so an empty list comes back and the caller's
     * assertion fails instead of this call.
     */
    private fun tabNames(home: SeriesHomeActivity): List<String> {
        val tabs = home.findViewById<TabLayout>(R.id.tlSeriesTabs)
        waitFor { tabs.tabCount.takeIf { it > 0 } }
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    @Test
    fun seriesLinkOpensHomeWithItsTabsAndNoEventTabWithoutEvent() {
        // The main activity does not show the series itself; it starts another activity, so the
        // test takes that started intent and builds the series screen from it.
        val main = AppTestSupport.launchMain("idn.comicreader://content/r101/101").get()
        val intent = waitFor { main.started() }!!
        assertEquals(SeriesHomeActivity::class.java.name, intent.component!!.className)
        val home = Robolectric.buildActivity(SeriesHomeActivity::class.java, intent).setup().get()
        // Series 101 has an event, so Event is its second tab; series 102 has none, so its Summary
        // tab moves up to index 1, which is why getTabAt(1) below selects Summary.
        assertEquals(listOf("Episodes", "Event", "Summary", "Comments"), tabNames(home))
        assertEquals("Harbor Lights", home.findViewById<TextView>(R.id.tvSeriesTitle).text.toString())

        val other = openSeries("102")
        assertEquals(listOf("Episodes", "Summary", "Comments"), tabNames(other))
        other.findViewById<TabLayout>(R.id.tlSeriesTabs).getTabAt(1)!!.select()
        // Summary text arrives asynchronously, so the poll waits for non-empty text rather than
        // just for the view.
        val summary = waitFor { other.findViewById<TextView>(R.id.tvSummary)?.takeIf { it.text.isNotEmpty() } }!!
        assertEquals("Two climbers, one mountain, no words.", summary.text.toString())
    }

    @Test
    fun episodesTabMarksDownloadedOnesAndOpensViewerOrPurchase() {
        // Signing in before seeding and opening makes the episode list reflect this account's
        // ownership.
        signIn(server, "acc-1001")
        val app = BaseApplication.getInstance()
        // Seeds the local store with a finished download of episode 1011, so the first row should
        // read Downloaded while 1012 and 1013 show as owned and not owned.
        KGDataSource.insertContent(app, Content(101L, "r101", "Harbor Lights")).blockingGet()
        KGDataSource.insertEpisode(app, Episode(1011L, 101L, "The first light", 1, true).apply {
            downloadState = KGDownloadState.DOWNLOAD_FINISHED
            downloadDate = Date()
        }).blockingGet()
        val home = openSeries("101")
        // rows(3) returns null until all three rows are laid out, so the poll keeps retrying until
        // the list is filled.
        val rows = waitFor { home.fragment<SeriesEpisodesFragment>()?.view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvEpisodes)?.rows(3) }!!
        assertEquals(listOf("Downloaded", "Owned", "Buy"), rows.map { it.findViewById<TextView>(R.id.tvEpisodeItemState).text.toString() })

        // Tapping the owned second row starts the viewer directly, with the episode passed as a
        // serializable extra.
        rows[1].performClick()
        val viewer = home.started()!!
        assertEquals(ComicViewerActivity::class.java.name, viewer.component!!.className)
        assertEquals(1012L, (viewer.getSerializableExtra("knmdepdat") as Episode).episodeId)
        // The purchase check: an episode the account does not own goes to ticket purchase
        rows[2].performClick()
        // The purchase screen is started for a result, so it shows up in the for-result queue
        // rather than through started().
        val purchase = shadowOf(home).nextStartedActivityForResult
        assertEquals(TicketPurchaseActivity::class.java.name, purchase.intent.component!!.className)
        assertEquals(1013L, (purchase.intent.getSerializableExtra("knmdepdat") as Episode).episodeId)

        // Buying it opens the viewer with that episode, and the result marks the row owned
        val screen = Robolectric.buildActivity(TicketPurchaseActivity::class.java, purchase.intent).setup().get()
        waitFor { screen.findViewById<View>(R.id.btnBuy)!!.takeIf { it.visibility == View.VISIBLE } }!!.performClick()
        waitFor { screen.isFinishing.takeIf { it } }!!
        val opened = screen.started()!!
        assertEquals(ComicViewerActivity::class.java.name, opened.component!!.className)
        assertEquals(1013L, (opened.getSerializableExtra("knmdepdat") as Episode).episodeId)
        // Delivers the purchase screen's result back to the home activity, as the framework would
        // on return; the row refresh checked next depends on this.
        shadowOf(home).receiveResult(purchase.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // Polls until the third row's label has switched to Owned after the result arrived.
        waitFor { home.fragment<SeriesEpisodesFragment>()!!.view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvEpisodes).rows(3)
            ?.takeIf { it[2].findViewById<TextView>(R.id.tvEpisodeItemState).text.toString() == "Owned" } }!!
    }

    @Test
    fun eventTabShowsOnlyTheImagesAndOpensATappedImagesLink() {
        val home = openSeries("101")
        // Called only to wait until the tabs exist before selecting index 1, which is the Event
        // tab for series 101.
        tabNames(home)
        home.findViewById<TabLayout>(R.id.tlSeriesTabs).getTabAt(1)!!.select()
        // Waits until the event fragment's list holds exactly two items.
        val list = waitFor { home.fragment<SeriesEventFragment>()?.view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvEvent)?.takeIf { it.adapter?.itemCount == 2 } }!!
        val adapter = list.adapter as ImageListAdapter
        // Image paths in the items are relative; the adapter's base URL must point at this run's
        // stub server host.
        assertTrue(adapter.imageBaseUrl.startsWith("http://" + server.host()))
        assertEquals(listOf("harbor-event-1.png", "harbor-event-2.png"), adapter.items.map { it.imagePath })

        // Tapping an image starts an activity whose data is that image's link, here another
        // series.
        list.rows(2)!![0].findViewById<android.view.View>(R.id.ivImage).performClick()
        assertEquals(Uri.parse("idn.comicreader://content/r102/102"), home.started()!!.data)
    }
}
