/*
 * Drives the My Library tabs of MainActivity (purchased, liked, recent and downloaded) through
 * library links against the stub server. It covers sorting, bulk selection and deletion, a
 * cancelled load, and opening series home. Before each test a stub server, a fresh WorkManager and
 * a signed-in account are set up, and the first two are torn down afterwards. Helpers find
 * MyLibraryFragment inside the first fragment's child manager and its single page inside that, lay
 * out the list to get row views, and read titles from the adapter. serverIds reads what
 * LibraryRoutes holds for an account, so deletions can be checked on the server side.
 */
package kt.library

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.util.Date
import kt.AppTestSupport
import kt.activity.MainActivity
import kt.activity.SeriesHomeActivity
import kt.base.BaseApplication
import kt.data.Account
import kt.data.KGDataSource
import kt.data.KGDownloadState
import kt.fragment.MyLibraryFragment
import kt.fragment.MyLibraryRecentFragment
import kt.fragment.MyLibrarySelectFragment
import kt.local.LocalTestSupport
import kt.net.model.Content
import kt.net.model.Episode
import kt.view.GlRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.neobazar.webcomics.R
import stubs.LibraryRoutes
import stubs.StubServer
import unnamed.EpisodeFilePathUtil

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private lateinit var server: StubServer
    private val app get() = BaseApplication.getInstance()

    @Before
    fun setUp() {
        server = AppTestSupport.startServer()
        LocalTestSupport.freshWorkManager()
        LocalTestSupport.signIn()
    }

    @After
    fun tearDown() {
        server.stop()
        LocalTestSupport.dropWorkManager()
    }

    /**
     * Every call launches a new MainActivity with the tab query parameter and settles the looper,
     * so callers get a loaded page.
     */
    private fun open(tab: String): ActivityController<MainActivity> =
        AppTestSupport.launchMain("idn.comicreader://library?tab=$tab").also { AppTestSupport.settle() }

    /**
     * Expects the nav host to be the activity's first fragment and the library to be the host's
     * first child. The cast fails the test otherwise.
     */
    private fun library(main: ActivityController<MainActivity>) =
        main.get().supportFragmentManager.fragments.first().childFragmentManager.fragments.first() as MyLibraryFragment

    /**
     * The list type is cast to Content without checking. single() requires the library fragment to
     * have exactly one child page.
     */
    @Suppress("UNCHECKED_CAST")
    private fun page(main: ActivityController<MainActivity>) =
        library(main).childFragmentManager.fragments.single() as MyLibrarySelectFragment<Content>

    /**
     * The list is measured and laid out by hand at 1080 by 1920 so
     * findViewHolderForAdapterPosition has bound holders to return. Position 0 is skipped, as in
     * titles(), so rows[0] is the first item.
     */
    private fun rows(page: MyLibrarySelectFragment<Content>): List<View> {
        val rv = page.requireView().findViewById<GlRecyclerView>(R.id.rvMyLibrary)!!
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 1920)
        return (1 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Items sit at adapter indices 1 through getDataCount. With a count of 3, items 1, 2 and 3 are
     * read.
     */
    private fun titles(page: MyLibrarySelectFragment<Content>) = (1..page.getListAdapter().getDataCount()).map { page.getListAdapter().getItem(it)!!.title }

    private fun click(page: MyLibrarySelectFragment<Content>, id: Int) {
        page.requireView().findViewById<View>(id)!!.performClick()
        // The longer settle gives sorting, deletion and their server calls time to finish before
        // the caller asserts.
        AppTestSupport.settle(500)
    }

    /**
     * The account defaults to acc-1001, the one signed in by setUp.
     */
    private fun serverIds(type: String, account: String = "acc-1001") = LibraryRoutes.of(server).list(account, type).map { it.contentId }

    @Test
    fun purchasedListSortsByDateOrTitleAndShowsEmptyView() {
        val purchase = page(open("purchase"))
        assertEquals(listOf("Amber Road", "Paper Moon", "Blue Harbor"), titles(purchase))

        click(purchase, R.id.tvMyLibOrderFilter)
        val popupRows = purchase.sortPopup!!.contentView as ViewGroup
        // Row 1 of the sort popup switches the order from date to title. Both the new filter label
        // and a sorting page event whose sorting_option is Title are checked.
        popupRows.getChildAt(1).performClick()
        AppTestSupport.settle(500)
        assertEquals(listOf("Amber Road", "Blue Harbor", "Paper Moon"), titles(purchase))
        assertEquals("Title", purchase.requireView().findViewById<TextView>(R.id.tvMyLibOrderFilter)!!.text)
        assertTrue(KGDataSource.getPageEvents(app).values.any { it.contains("\"category\":\"sorting\"") && it.contains("\"sorting_option\":\"Title\"") })

        // acc-1002 has no purchases on the server, so reopening the tab shows the empty view and
        // its description.
        Account.save("token-1002", "acc-1002", 1002L)
        val empty = page(open("purchase"))
        assertEquals(View.VISIBLE, empty.emptyView!!.visibility)
        assertEquals("No purchased series yet.", empty.emptyView!!.getDescription().toString())
    }

    @Test
    fun selectedPurchasesAreDeletedOnServerAndList() {
        val purchase = page(open("purchase"))
        click(purchase, R.id.tvMyLibEdit)
        // "Select all" then a tap leaves out that one item
        rows(purchase)
        // The rows call just before this lays out the list. Select all picks all three purchases,
        // then tapping row 1, Paper Moon, deselects it.
        purchase.requireView().findViewById<View>(R.id.cbMyLibSelectAll)!!.performClick()
        assertEquals(3, purchase.getListAdapter().getSelectedItems().size)
        rows(purchase)[1].performClick()
        assertEquals(listOf("Amber Road", "Blue Harbor"), purchase.getListAdapter().getSelectedItems().map { it.title })

        // Deleting removes the two selected contents on the server, leaving only 103. It also
        // drops them from the list and ends select mode.
        click(purchase, R.id.btnMyLibDelete)
        assertEquals(listOf(103L), serverIds("PURCHASE"))
        assertEquals(listOf("Paper Moon"), titles(purchase))
        assertTrue(!purchase.getListAdapter().selectMode)
    }

    @Test
    fun likedListUnlikesInBulk() {
        val like = page(open("like"))
        assertEquals(listOf("Amber Road", "Night Market"), titles(like))
        click(like, R.id.tvMyLibEdit)
        // Both liked rows are selected one by one. Deleting them unlikes everything on the server,
        // and the page shows its empty view.
        rows(like)[0].performClick()
        rows(like)[1].performClick()
        click(like, R.id.btnMyLibDelete)
        assertTrue(serverIds("LIKE").isEmpty())
        assertEquals(View.VISIBLE, like.emptyView!!.visibility)
    }

    @Test
    fun recentListLoadsAndLeavingWhileItLoadsCancelsIt() {
        assertEquals(listOf("Blue Harbor"), titles(page(open("recent"))))

        val recent: MyLibraryRecentFragment
        synchronized(server) {
            // The server answers nothing while the test holds it
            val main = open("recent")
            recent = page(main) as MyLibraryRecentFragment
            // The page is still waiting on the held server when btnMain is tapped to leave the
            // library.
            assertTrue(recent.isLoading)
            main.get().findViewById<View>(R.id.btnMain)!!.performClick()
            AppTestSupport.settle(300)
        }
        // After the lock is released, this settle gives a late response time to arrive.
        // recentLoader being null with no rows added shows the load was cancelled, not completed.
        AppTestSupport.settle(500)
        assertNull(recent.recentLoader)
        assertEquals(0, recent.getListAdapter().getDataCount())
    }

    @Test
    fun downloadedListShowsDeviceContentsAndDeletesThem() {
        // Each pair is an episode id and its content id. Two episodes of 101 and one of 102 are
        // stored as finished downloads, each with a different downloadDate offset by its id. A
        // directory is created at each episode's first download path.
        for ((id, contentId) in listOf(8001L to 101L, 8002L to 101L, 8101L to 102L)) {
            val episode = Episode(episodeId = id, contentId = contentId).apply {
                downloadState = KGDownloadState.DOWNLOAD_FINISHED
                downloadDate = Date(System.currentTimeMillis() - id)
            }
            KGDataSource.insertEpisode(app, episode).blockingGet()
            File(EpisodeFilePathUtil.getDownloadFilePaths(episode, "")[0]).mkdirs()
        }
        // These content rows supply the titles the downloaded tab shows.
        KGDataSource.insertContent(app, Content(contentId = 101, title = "Blue Harbor")).blockingGet()
        KGDataSource.insertContent(app, Content(contentId = 102, title = "Night Market")).blockingGet()

        val download = page(open("download"))
        assertEquals(listOf("Blue Harbor", "Night Market"), titles(download))
        click(download, R.id.tvMyLibEdit)
        // Selecting row 0, Blue Harbor, and deleting it removes both of content 101's episodes
        // from the database and their folders from disk.
        rows(download)[0].performClick()
        click(download, R.id.btnMyLibDelete)

        assertTrue(KGDataSource.getDownloadedEpisodes(app, 101).blockingGet().isEmpty())
        assertTrue(File(EpisodeFilePathUtil.getDownloadFilePaths(Episode(episodeId = 8001, contentId = 101), "")[0]).exists().not())
        assertEquals(listOf("Night Market"), titles(download))
    }

    @Test
    fun libraryLinkOpensItsSubTabAndAnItemOpensSeriesHome() {
        val main = open("like")
        val tabs = library(main).requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tlMyLibrary)!!
        // The like link selects tab index 1. A recent link then delivered through newIntent
        // switches the same activity to index 2 without relaunching it.
        assertEquals(1, tabs.selectedTabPosition)

        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("idn.comicreader://library?tab=recent")))
        AppTestSupport.settle()
        assertEquals(2, tabs.selectedTabPosition)
        val recent = page(main)
        assertTrue(recent is MyLibraryRecentFragment)

        // Tapping the first recent row starts SeriesHomeActivity with the string "101" in the
        // connodjr extra.
        rows(recent)[0].performClick()
        val started = shadowOf(main.get()).nextStartedActivity
        assertEquals(SeriesHomeActivity::class.java.name, started.component!!.className)
        assertEquals("101", started.getStringExtra("connodjr"))
    }
}
