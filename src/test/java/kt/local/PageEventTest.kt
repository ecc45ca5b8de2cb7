/*
 * Checks that page events are kept on the device and sent to the stub server by the
 * app_event_batch work. An event queued for immediate sending goes through a separate run tagged
 * with AppEventWorker's class name. ScreenDialog is a minimal dialog fragment whose page name the
 * server should receive as the second event's page. The test clicks a tab, shows the dialog, waits
 * for both stored events and queues a share click. It then runs the two kinds of work by hand and
 * reads what the server recorded.
 */
package kt.local

import android.view.View
import kt.AppTestSupport
import kt.base.BaseApplication
import kt.bi.AppEventWorker
import kt.data.KGDataSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.neobazar.webcomics.R
import stubs.EventRoutes
import stubs.StubServer
import unnamed.BaseDialogFragment
import unnamed.PageEventTracker

@RunWith(RobolectricTestRunner::class)
class PageEventTest {
    private lateinit var server: StubServer

    class ScreenDialog : BaseDialogFragment() {
        override val pageName: String = "screen_dialog"
        override fun getLayoutId(): Int = R.layout.fragment_tab
    }

    @Before
    fun setUp() {
        server = AppTestSupport.startServer()
        LocalTestSupport.freshWorkManager()
    }

    @After
    fun tearDown() {
        server.stop()
        LocalTestSupport.dropWorkManager()
    }

    @Test
    fun eventsAreKeptOnTheDeviceAndReachTheServerInOneBatch() {
        val app = BaseApplication.getInstance()
        val activity = AppTestSupport.launchMain().get()
        activity.findViewById<View>(R.id.btnCate)!!.performClick()
        // Each event is written on a background thread of its own: the first is kept before the second comes
        AppTestSupport.settle(300)
        ScreenDialog().show(activity.supportFragmentManager, "screen")
        AppTestSupport.settle(300)
        val end = System.currentTimeMillis() + 5000
        // Polls for up to five seconds until both events are stored.
        while (KGDataSource.getPageEvents(app).size < 2 && System.currentTimeMillis() < end) Thread.sleep(50)
        // A click sent "now" does not wait for the batch
        PageEventTracker.INSTANCE.enqueueEvent(null, "share", "click", null)

        LocalTestSupport.runWork("app_event_batch")
        val events = EventRoutes.of(server)
        // One batch of two events; the share click queued just before is not in it.
        assertEquals(listOf(2), events.batches)
        assertEquals(listOf("tab_category", "screen_dialog"), events.events.map { it.get("page").asString })
        assertEquals(listOf("event", "pageview"), events.events.map { it.get("type").asString })
        assertTrue(KGDataSource.getPageEvents(app).isEmpty())

        LocalTestSupport.runWork(AppEventWorker::class.java.name)
        // The run tagged with AppEventWorker's class name sends a second batch that holds only the
        // share click.
        assertEquals(listOf(2, 1), events.batches)
        assertEquals("share", events.events.last().get("category").asString)
    }
}
