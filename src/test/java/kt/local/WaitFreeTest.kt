/*
 * Checks the wait-free timer. A read synced to the stub server leads the library screen to queue a
 * work whose unique name is the content id. Running that work posts a notification, stores a
 * red-dot time and writes a wait_free row for the signed-in user. The first test then reopens the
 * library and checks that the dot on its third tab shows until the recent tab is selected. The
 * second test queues the timer while another account is signed in, then runs it for the first
 * account and checks that it shows no notification and no dot.
 */
package kt.local

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.view.View
import java.util.Date
import kt.AppTestSupport
import kt.base.BaseApplication
import kt.base.PageApplication
import kt.data.Account
import kt.data.KGDataSource
import kt.fragment.MyLibraryFragment
import kt.net.model.Content
import kt.net.model.Episode
import kt.service.WaitFreeNotiWorker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.neobazar.webcomics.R
import stubs.StubServer
import unnamed.PrefsUtil
import unnamed.RedDotChecker
import unnamed.ProviderUris

@RunWith(RobolectricTestRunner::class)
class WaitFreeTest {
    private lateinit var server: StubServer
    private val app get() = BaseApplication.getInstance()
    /**
     * Every notification posted so far through the shadowed notification manager.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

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

    @Test
    fun timerOfARecentWaitFreeContentNotifiesAndLightsTheDotUntilSeen() {
        // Reading an episode of a wait-free content starts its timer on the server
        val readAt = System.currentTimeMillis()
        KGDataSource.insertEpisode(app, Episode(episodeId = 5001, contentId = 103).apply { lastReadDt = Date(readAt) }).blockingGet()
        (app as PageApplication).setupServices()
        LocalTestSupport.runWork("episode_sync")

        val main = AppTestSupport.launchMain("idn.comicreader://library?tab=recent")
        AppTestSupport.settle()
        // Exactly one waiting work under the unique name 103, the content id.
        assertEquals(1, LocalTestSupport.waitingWork("103"))

        LocalTestSupport.runWork("103")
        assertEquals("Paper Moon", notifications.single().extras.getString("android.title"))
        // The stored dot time is the read time plus 180 minutes, that is readAt + 10,800,000 ms.
        assertEquals(readAt + 180 * 60_000L, PrefsUtil.getLong(app, "waitfree_red_add", -1L))
        app.contentResolver.query(Uri.withAppendedPath(ProviderUris.contentUri, "wait_free"), arrayOf("user_id"), null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            // The row belongs to user 1001, the id that signIn saves.
            assertEquals(1001L, it.getLong(0))
        }

        // Back on the library later, the recent sub-tab shows the dot until it is opened
        main.pause().stop()
        val again = AppTestSupport.launchMain("idn.comicreader://library")
        AppTestSupport.settle()
        // The library fragment is the first child fragment of the activity's first fragment.
        val library = again.get().supportFragmentManager.fragments.first().childFragmentManager.fragments.first() as MyLibraryFragment
        // The dot of tab index 2 is the one that selectTab("recent") clears below.
        val dot = library.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tlMyLibrary)!!.getTabAt(2)!!.customView!!.findViewById<View>(R.id.vTabDot)!!
        assertTrue(RedDotChecker.INSTANCE.isRedWaitfree())
        assertEquals(View.VISIBLE, dot.visibility)
        library.selectTab("recent")
        assertEquals(View.GONE, dot.visibility)
        assertFalse(RedDotChecker.INSTANCE.isRedWaitfree())
    }

    @Test
    fun timerOfAnotherUserShowsNothing() {
        Account.save("token-1002", "acc-1002", 1002L)
        // The timer for content 103 is scheduled a minute ahead while acc-1002 is signed in, and
        // the account is switched back to 1001 before the work runs.
        WaitFreeNotiWorker.scheduleWaitFree(app, Content(contentId = 103, title = "Paper Moon"), System.currentTimeMillis() + 60_000L)
        LocalTestSupport.signIn()
        LocalTestSupport.runWork("103")
        assertTrue(notifications.isEmpty())
        assertFalse(RedDotChecker.INSTANCE.isRedWaitfree())
    }
}
