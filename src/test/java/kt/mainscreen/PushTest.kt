/*
 * Drives the app's push handling end to end under Robolectric. A message goes into
 * FCMMessageListenerService, and the RecordingJobScheduler shadow captures the job that message
 * enqueues. push() then runs that job's work in PushJobIntentService by hand. The tests check what
 * follows: a posted notification and the screen its intent opens, toasts shown in order on a
 * running main screen, a fallback notification when no screen is started, the push token reaching
 * the server, and a referrer log line. RecordingJobScheduler.works is shared state that setUp
 * empties and push() consumes from the front.
 */
package kt.mainscreen

import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.neobazar.webcomics.R
import kt.AppTestSupport
import kt.activity.MainActivity
import kt.base.BaseApplication
import kt.data.Account
import kt.net.model.PointMessage
import kt.push.FCMMessageListenerService
import kt.push.PushJobIntentService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler
import org.robolectric.shadows.ShadowLog
import stubs.PushRoutes
import stubs.StubServer
import unnamed.PointQueue

/** Pushes as the messaging service gets them, the push token, and the install referrer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PushTest.RecordingJobScheduler::class])
class PushTest {
    /** The job scheduler, keeping the work each job is given as the system would hand it over. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    class RecordingJobScheduler : ShadowJobScheduler.ShadowJobSchedulerImpl() {
        /**
         * Records the job together with its work, then hands both to the shadow's own enqueue, so
         * scheduling still behaves as usual while the test can replay the work later.
         */
        @Implementation
        override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
            works.add(job to work)
            return super.enqueue(job, work)
        }

        companion object {
            /**
             * Held in the companion object rather than on the shadow instance, so the test can
             * read it without reaching the scheduler; entries are appended in enqueue order and
             * push() takes them from index 0.
             */
            val works = ArrayList<Pair<JobInfo, JobWorkItem>>()
        }
    }

    private lateinit var server: StubServer
    private val screens = ArrayList<ActivityController<MainActivity>>()

    @Before
    fun setUp() {
        // Emptied first so that push() only ever takes work enqueued during the current test.
        RecordingJobScheduler.works.clear()
        MainScreenSupport.network(true)
        MainScreenSupport.freshProcess(mainPopupLoaded = true)
        server = AppTestSupport.startServer()
    }

    @After
    fun tearDown() {
        // Every controller added by launchSignedIn or the notification test is driven through
        // pause, stop and destroy in that lifecycle order, before the server is stopped.
        screens.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    private fun launchSignedIn(): MainActivity {
        // The account is saved before the launch so the main screen starts signed in; the method
        // returns only once the ticker is shown.
        Account.save("token-1002", "acc-1002", 1002)
        return AppTestSupport.launchMain().also { screens.add(it) }.get().also { a -> MainScreenSupport.settleUntil { MainScreenSupport.tickerShown(a) } }
    }

    /** The message arrives at the messaging service; the push job then runs the work it was given. */
    private fun push(vararg data: Pair<String, String>) {
        val fcm = Robolectric.buildService(FCMMessageListenerService::class.java).create().get()
        fcm.onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com").setData(mapOf(*data)).build())
        // removeAt(0) throws if the service enqueued nothing, failing the test here; otherwise it
        // yields the oldest recorded job, whose id and target service are then checked.
        val (job, work) = RecordingJobScheduler.works.removeAt(0)
        assertEquals(2019, job.id)
        assertEquals(PushJobIntentService::class.java.name, job.service.className)
        // The work's intent goes straight to onHandleWork on the test thread, so its effects are
        // already in place when push() returns.
        Robolectric.buildService(PushJobIntentService::class.java).create().get().onHandleWork(work.intent)
    }

    /**
     * Reads every notification posted through the application's NotificationManager, via its
     * Robolectric shadow.
     */
    private fun notifications(): List<Notification> =
        shadowOf(BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun pushWithTitleAndBodyShowsANotificationThatOpensItsLink() {
        push("key" to "n-1", "title" to "New episode", "body" to "Episode 5 is out", "link" to "idn.comicreader://library")

        // single() fails on zero or several notifications, so exactly one must have been posted.
        val notification = notifications().single()
        assertEquals("New episode", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Episode 5 is out", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // savedIntent is the intent the notification's PendingIntent would send; starting
        // MainActivity with it and settling 300 ms must land on the library tab named by the
        // push's link.
        val opened = shadowOf(notification.contentIntent).savedIntent
        val activity = Robolectric.buildActivity(MainActivity::class.java, opened).setup().also { screens.add(it) }.get()
        AppTestSupport.settle(300)
        assertEquals(R.id.navTabMylibrary, activity.getCurrentNavId())
    }

    @Test
    fun silentVisitPushGoesFirstInThePointQueueAndShowsOnTheHomeTab() {
        val activity = launchSignedIn()
        val toasts = MainScreenSupport.recordToasts(activity)
        // A message with id 7 is queued before the push; the expected toast order puts the visit
        // message ahead of it, with 1500 printed as 1,500.
        PointQueue.items.add(PointMessage(7L, "Waiting message", 0L, "OPERATION", null, null, null))

        push("key" to "v-1", "silent" to "true", "action" to "visit", "point" to "1500")
        MainScreenSupport.settleUntil { toasts.size == 2 }
        assertEquals(listOf("Thanks for visiting! You got 1,500 P.", "Waiting message"), toasts)
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun silentReadPushShowsItsPointsAndThePointMaximumFourSecondsLater() {
        val activity = launchSignedIn()
        val toasts = MainScreenSupport.recordToasts(activity)

        push("key" to "r-1", "silent" to "true", "action" to "read_start", "episode" to "12", "point" to "10",
            "missionFullyCompleted" to "true", "constraints.ticket" to "free")
        MainScreenSupport.settleUntil { toasts.isNotEmpty() }
        // Time of the first toast; after a further 500 ms only that toast may be shown, and the
        // second must come at least 3000 ms after this mark.
        val shownAt = System.currentTimeMillis()
        AppTestSupport.settle(500)
        assertEquals(listOf("Started reading episode 12: points are on the way."), toasts)
        MainScreenSupport.settleUntil { toasts.size == 2 }
        assertTrue(System.currentTimeMillis() - shownAt >= 3000)
        assertEquals(listOf("Started reading episode 12: points are on the way.", "You have collected today's maximum points."), toasts)
    }

    @Test
    fun silentPushWithNoScreenStartedBecomesANotification() {
        // Signed in but with no activity launched, so the silent visit push is expected as a
        // notification, with nothing left in PointQueue.
        Account.save("token-1002", "acc-1002", 1002)
        push("key" to "v-2", "silent" to "true", "title" to "Visit points", "body" to "You got 1,500 P", "action" to "visit", "point" to "1500")

        assertEquals("Visit points", notifications().single().extras.getString(Notification.EXTRA_TITLE))
        assertTrue(PointQueue.items.isEmpty())
    }

    @Test
    fun newPushTokenReachesTheServerForTheSignedInAccount() {
        Account.save("token-1001", "acc-1001", 1001)
        Robolectric.buildService(FCMMessageListenerService::class.java).create().get().onNewToken("fcm-token-1")

        val end = System.currentTimeMillis() + 3000
        // The token reaches the server off the test thread, so this polls every 50 ms for up to 3
        // seconds; if it never arrives, the assertion below fails on null.
        while (PushRoutes.tokenOf(server, "acc-1001") == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
        }
        assertEquals("fcm-token-1", PushRoutes.tokenOf(server, "acc-1001"))
    }

    @Test
    fun installReferrerBroadcastIsReceivedAndLogged() {
        val app = BaseApplication.getInstance()
        // setPackage limits the broadcast to this app, so only the app's own receiver can get the
        // referrer extra.
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName).putExtra("referrer", "utm_source=store"))
        AppTestSupport.settle(100)
        // The receiver's log line is looked for under the tag "####" among the logs Robolectric
        // captured.
        assertTrue(ShadowLog.getLogsForTag("####").any { it.msg == "ReferrerReceiver extras[referrer] : utm_source=store" })
    }
}
