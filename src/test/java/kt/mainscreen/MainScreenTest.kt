/*
 * Drives the main screen through the stub server and checks its start-up popup, point toasts,
 * ticker, point button, point tab and stored deferred link. setUp puts the phone online and starts
 * the server. launch opens a main screen and keeps its controller so that tearDown can pause, stop
 * and destroy every opened screen before the server stops. Each test first resets process-wide
 * state with freshProcess and then signs in an account or stays signed out. It waits either on a
 * condition with settleUntil or for a fixed settle time. readIds reads the ids of read point
 * messages kept in preferences.
 */
package kt.mainscreen

import android.os.SystemClock
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.neobazar.webcomics.R
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import kt.AppTestSupport
import kt.activity.MainActivity
import kt.base.BaseApplication
import kt.data.Account
import kt.main.PointFragment
import kt.net.model.PointMessage
import kt.net.model.PointMessageList
import kt.view.PointImageButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.StubServer
import unnamed.PointQueue
import unnamed.PrefsUtil

/** The main screen's start-up popup, point toasts, ticker, point button and point tab. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var server: StubServer
    /**
     * Every controller that launch opened; a test that closes a screen early removes it from this
     * list first.
     */
    private val screens = ArrayList<ActivityController<MainActivity>>()

    @Before
    fun setUp() {
        MainScreenSupport.network(true)
        server = AppTestSupport.startServer()
    }

    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    private fun launch(link: String? = null): MainActivity = AppTestSupport.launchMain(link).also { screens.add(it) }.get()

    /**
     * Throws through the !! if no list is stored under that key.
     */
    private fun readIds(): List<Long> =
        PrefsUtil.getObject(BaseApplication.getInstance(), "fpntxlflxoh", PointMessageList::class.java)!!.list.map { it.id }

    private fun pointButton(activity: MainActivity) = activity.findViewById<PointImageButton>(R.id.btnPoint)!!

    @Test
    fun mainPopupShowsOnceAndItsDismissLeadsToPointMessages() {
        // The popup is still to be loaded in this process, so the launch has to ask for it.
        MainScreenSupport.freshProcess(mainPopupLoaded = false)
        Account.save("token-1001", "acc-1001", 1001)
        val toasts = MainScreenSupport.recordToasts()
        val activity = launch()
        // Waits for the popup's fragment, then settles 300 ms more so that its dialog is showing.
        MainScreenSupport.settleUntil { activity.supportFragmentManager.findFragmentByTag("MainPopupDialogFragment") != null }
        AppTestSupport.settle(300)

        val popup = activity.supportFragmentManager.findFragmentByTag("MainPopupDialogFragment") as DialogFragment
        assertTrue(popup.dialog!!.isShowing)
        // No point toast appears while the popup is up.
        assertEquals(emptyList<String>(), toasts)

        // Closing the popup lets the point messages through; both toasts arrive, in this order,
        // before the ticker shows.
        popup.dialog!!.findViewById<TextView>(R.id.btnClose)!!.performClick()
        MainScreenSupport.settleUntil { MainScreenSupport.tickerShown(activity) }
        assertEquals(listOf("You earned 50 points for visiting today", "Points are doubled until tonight"), toasts)

        // A second screen in the same process does not ask for the popup again.
        val again = launch()
        MainScreenSupport.settleUntil { MainScreenSupport.tickerShown(again) }
        assertNull(again.supportFragmentManager.findFragmentByTag("MainPopupDialogFragment"))
    }

    @Test
    fun aFailedMainPopupIsAskedForOnceAndTheStartGoesOn() {
        MainScreenSupport.freshProcess(mainPopupLoaded = false)
        Account.save("token-1001", "acc-1001", 1001)
        val asked = AtomicInteger()
        // Counts the popup requests and fails each one with HTTP 500.
        server.route("GET", "/api/curation/v1/main-popup") { asked.incrementAndGet(); throw StubServer.HttpStatus(500) }
        val activity = launch()
        MainScreenSupport.settleUntil { MainScreenSupport.tickerShown(activity) }
        // Start-up still reaches the ticker, and the failed popup was requested only once.
        assertEquals(1, asked.get())
    }

    @Test
    fun messagesInTheirWindowShowOnceAndExpiredReadEntriesArePruned() {
        MainScreenSupport.freshProcess(mainPopupLoaded = true)
        Account.save("token-1001", "acc-1001", 1001)
        // Milliseconds in a day, 86,400,000.
        val day = 24 * 3600_000L
        val now = System.currentTimeMillis()
        // The read list before launch: 999 ended yesterday, and 101 runs from yesterday to
        // tomorrow.
        PrefsUtil.putObject(BaseApplication.getInstance(), "fpntxlflxoh", PointMessageList(mutableListOf(
            PointMessage(999L, "old", 0L, "OPERATION", Date(now - 2 * day), Date(now - day), null),
            PointMessage(101L, "seen", 0L, "OPERATION", Date(now - day), Date(now + day), null)
        )))

        val toasts = MainScreenSupport.recordToasts()
        val first = launch()
        MainScreenSupport.settleUntil { MainScreenSupport.tickerShown(first) }
        // 101 was read, 103 has ended and 104 has not started
        assertEquals(listOf("Points are doubled until tonight"), toasts)
        // After the launch, 999 is pruned because its window has ended, 101 stays, and 102 is
        // added as read.
        assertEquals(listOf(101L, 102L), readIds())

        // The first screen is closed and a fresh recording starts, so only toasts shown after the
        // restart are counted.
        screens.removeAt(0).pause().stop().destroy()
        val toastsAfterRestart = MainScreenSupport.recordToasts()
        val restarted = launch()
        MainScreenSupport.settleUntil { MainScreenSupport.tickerShown(restarted) }
        // The restart shows nothing, because 102 is now on the read list.
        assertEquals(emptyList<String>(), toastsAfterRestart)
    }

    @Test
    fun tickerShowsAboveTheTabBarWhenNoMessageIsLeft() {
        MainScreenSupport.freshProcess(mainPopupLoaded = true)
        // With account 1002 no point message is left, so the ticker shows.
        Account.save("token-1002", "acc-1002", 1002)
        val activity = launch()
        MainScreenSupport.settleUntil { MainScreenSupport.tickerShown(activity) }

        val ticker = activity.findViewById<android.view.View>(R.id.tickerView)!!
        assertEquals("New episodes every day at 10 am", ticker.findViewById<TextView>(R.id.tickerText)!!.text.toString())
        // The ticker's bottom edge sits exactly on the tab bar's top edge.
        assertEquals(activity.findViewById<android.view.View>(R.id.bottomTab)!!.top, ticker.bottom)

        // Closed, it stays away when the queue is polled again
        activity.findViewById<android.view.View>(R.id.btnTickerClose)!!.performClick()
        // This broadcast makes the screen poll again; a closed ticker must not come back.
        MainScreenSupport.localBroadcast("logabzlckrinwwzzdddzxcv")
        AppTestSupport.settle(500)
        assertNull(activity.findViewById(R.id.tickerView))
        assertTrue(activity.ticker!!.isClosed)
    }

    @Test
    fun pointButtonShowsTheGachaAndBoostOfThePointStatus() {
        MainScreenSupport.freshProcess(mainPopupLoaded = true)
        Account.save("token-1001", "acc-1001", 1001)
        val activity = launch()
        MainScreenSupport.settleUntil { pointButton(activity).isGachaAvailable }

        // 500 points cover the prize of 300 while the campaign runs; a x2 boost runs now
        assertTrue(pointButton(activity).isGachaAvailable)
        // boostLabel gives the multiplier text of the boost that is running.
        assertEquals("x2", pointButton(activity).boostLabel())
    }

    @Test
    fun shortBalanceAndLaterBoostShowNoMarkAndStatusIsThrottledForFiveSeconds() {
        MainScreenSupport.freshProcess(mainPopupLoaded = true)
        Account.save("token-1002", "acc-1002", 1002)
        val activity = launch()
        // Waits for the point status itself, since for this account the button stays off and
        // cannot be waited on.
        MainScreenSupport.settleUntil { PointFragment.pointStatusRef?.get() != null }
        AppTestSupport.settle(300)
        // 100 points do not cover 300; the x3 boost starts in an hour
        assertFalse(pointButton(activity).isGachaAvailable)
        assertNull(pointButton(activity).boostLabel())

        Account.save("token-1001", "acc-1001", 1001)
        // A check stamped just now falls inside the five-second window, so loadPointStatus does
        // not fetch, and the button stays off despite the switch to 1001.
        activity.lastPointCheckTime = SystemClock.uptimeMillis()
        activity.loadPointStatus()
        AppTestSupport.settle(500)
        assertFalse(pointButton(activity).isGachaAvailable)

        // A check 5,001 ms ago is just past the window, so this call fetches the status of 1001
        // and the button lights.
        activity.lastPointCheckTime = SystemClock.uptimeMillis() - 5001
        activity.loadPointStatus()
        MainScreenSupport.settleUntil { pointButton(activity).isGachaAvailable }
        assertTrue(pointButton(activity).isGachaAvailable)
    }

    @Test
    fun signedInPointTabOpensThePointPage() {
        MainScreenSupport.freshProcess(mainPopupLoaded = true)
        Account.save("token-1001", "acc-1001", 1001)
        val activity = launch()
        AppTestSupport.settle(500)

        pointButton(activity).performClick()
        // Waits until the point tab's web view has loaded a URL.
        MainScreenSupport.settleUntil { PointFragment.webview()?.let { shadowOf(it).lastLoadedUrl } != null }
        assertEquals(R.id.navTabPoint, activity.getCurrentNavId())
        assertTrue(pointButton(activity).isSelected)
        // The point tab shows the status itself, so the button drops its marks
        assertFalse(pointButton(activity).isGachaAvailable)
        val page = shadowOf(PointFragment.webview()!!)
        // The page is the server's point path with is_webview=true, loaded with the account's
        // bearer token in the Authorization header.
        assertEquals("https://${server.host()}/point?is_webview=true", page.lastLoadedUrl)
        assertEquals("Bearer " + Account.getAccessToken(), page.lastAdditionalHttpHeaders["Authorization"])
    }

    @Test
    fun pointPushSettingOpensOnTopOfThePointTab() {
        MainScreenSupport.freshProcess(mainPopupLoaded = true)
        Account.save("token-1001", "acc-1001", 1001)
        val activity = launch("idn.comicreader://point/setting")
        MainScreenSupport.settleUntil { activity.getCurrentNavId() == R.id.navPointPushSetting }
        assertEquals(R.id.navPointPushSetting, activity.getCurrentNavId())
        // The push setting screen sits on top of the point tab in the back stack.
        assertEquals(R.id.navTabPoint, activity.navController.previousBackStackEntry!!.destination.id)
        assertTrue(pointButton(activity).isSelected)
    }

    @Test
    fun signedOutPointButtonOpensAndClosesThePointPopup() {
        MainScreenSupport.freshProcess(mainPopupLoaded = true)
        val activity = launch()
        AppTestSupport.settle(500)

        // Signed out, the button opens a popup instead of the point tab and stays activated while
        // the popup shows.
        pointButton(activity).performClick()
        val popup = activity.pointPopup!!
        assertTrue(popup.isShowing)
        assertTrue(pointButton(activity).isActivated)
        assertEquals(R.id.navTabMain, activity.getCurrentNavId())

        popup.contentView.findViewById<android.view.View>(R.id.btnClose)!!.performClick()
        assertFalse(popup.isShowing)
        assertFalse(pointButton(activity).isActivated)
        // Closing the popup returns the selection to the main tab button.
        assertTrue(activity.findViewById<android.view.View>(R.id.btnMain)!!.isSelected)
    }

    @Test
    fun offlinePointButtonShowsTheNetworkErrorPopup() {
        MainScreenSupport.freshProcess(mainPopupLoaded = true)
        Account.save("token-1001", "acc-1001", 1001)
        val activity = launch()
        AppTestSupport.settle(500)

        // The phone goes offline only after the screen has loaded, so only the click meets the
        // missing network.
        MainScreenSupport.network(false)
        pointButton(activity).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog shows the common network error string, and the tab does not change.
        assertEquals(activity.getString(R.string.common_network_error), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(R.id.navTabMain, activity.getCurrentNavId())
    }

    @Test
    fun signInAndSignOutBroadcastsReloadAndClearThePointState() {
        MainScreenSupport.freshProcess(mainPopupLoaded = true)
        val toasts = MainScreenSupport.recordToasts()
        val activity = launch()
        AppTestSupport.settle(500)
        // Signed out at launch, so there is no gacha mark.
        assertFalse(pointButton(activity).isGachaAvailable)

        Account.save("token-1001", "acc-1001", 1001)
        // Saving the account alone does not change the screen; the login broadcast makes it load
        // the point status and messages.
        MainScreenSupport.localBroadcast("intent_login")
        MainScreenSupport.settleUntil { pointButton(activity).isGachaAvailable && MainScreenSupport.tickerShown(activity) }
        assertTrue(pointButton(activity).isGachaAvailable)
        assertEquals(listOf("You earned 50 points for visiting today", "Points are doubled until tonight"), toasts)

        // A waiting message is queued before sign-out to check that logout empties the queue.
        PointQueue.items.add(PointMessage(5L, "waiting", 0L, "OPERATION", null, null, null))
        Account.save("", "", 0L)
        MainScreenSupport.localBroadcast("intent_logout")
        AppTestSupport.settle(300)
        assertFalse(activity.isPointGachaAvailable)
        assertTrue(PointQueue.items.isEmpty())
        assertFalse(pointButton(activity).isGachaAvailable)
    }

    @Test
    fun pointRefreshReloadsThePointTabOnTheNextResume() {
        MainScreenSupport.freshProcess(mainPopupLoaded = true)
        Account.save("token-1001", "acc-1001", 1001)
        val controller = AppTestSupport.launchMain().also { screens.add(it) }
        val activity = controller.get()
        AppTestSupport.settle(500)
        pointButton(activity).performClick()
        MainScreenSupport.settleUntil { PointFragment.webview()?.let { shadowOf(it).lastLoadedUrl } != null }
        val webview = PointFragment.webview()!!
        // Replaces the page, so that any reload shows up as a change of lastLoadedUrl.
        webview.loadUrl("about:blank")

        MainScreenSupport.localBroadcast("INTENT_ACTION_POINT_REFRESH")
        AppTestSupport.settle(300)
        // The refresh broadcast does not reload the page at once.
        assertEquals("about:blank", shadowOf(webview).lastLoadedUrl)

        // The reload happens on the next resume.
        controller.pause().resume()
        MainScreenSupport.settleUntil { shadowOf(webview).lastLoadedUrl != "about:blank" }
        assertEquals("https://${server.host()}/point?is_webview=true", shadowOf(webview).lastLoadedUrl)
    }

    @Test
    fun storedDeferredLinkIsRoutedOnce() {
        MainScreenSupport.freshProcess(mainPopupLoaded = true)
        // A deferred link is stored before launch under the preference key the screen reads.
        PrefsUtil.putString(BaseApplication.getInstance(), "ddfufrr", "idn.comicreader://library")
        val activity = launch()
        AppTestSupport.settle(300)
        val routed = shadowOf(activity).nextStartedActivity
        assertEquals("idn.comicreader://library", routed.dataString)
        // Routing clears the stored link, so it runs only once.
        assertNull(PrefsUtil.getString(BaseApplication.getInstance(), "ddfufrr", null))

        MainScreenSupport.localBroadcast("kg_action_deferred_deep_link")
        AppTestSupport.settle(300)
        // With nothing stored, the broadcast starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)

        PrefsUtil.putString(BaseApplication.getInstance(), "ddfufrr", "idn.comicreader://webtoon")
        MainScreenSupport.localBroadcast("kg_action_deferred_deep_link")
        AppTestSupport.settle(300)
        // A link stored later is routed when the broadcast arrives.
        assertEquals("idn.comicreader://webtoon", shadowOf(activity).nextStartedActivity.dataString)
    }
}
