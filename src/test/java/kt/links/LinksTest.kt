/*
 * Checks how the app routes links: the service's web pages, app-scheme pages, login, lucky and
 * gacha draws, the viewer, other apps' schemes and SMS codes. It also pins the raw classification
 * and URL mapping in DeepLinkUrls. Several tests launch MainActivity with a link, use await to
 * catch the activity it starts, then build that activity from the captured intent to see which URL
 * its web view loaded. A new StubServer is started before every test and stopped after it, and
 * app-scheme pages map onto that server's host.
 */
package kt.links

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.neobazar.webcomics.R
import java.net.URL
import kt.AppTestSupport
import kt.activity.EmptyActivity
import kt.activity.LandingActivity
import kt.activity.MainActivity
import kt.base.BaseApplication
import kt.data.Account
import kt.fragment.dialog.LoginDialogFragment
import kt.receiver.SmsReceiver
import kt.viewer.ComicViewerActivity
import kt.webview.GlWebview
import kt.webview.PageWebviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.StubServer
import unnamed.DeepLinkUrls
import unnamed.PageRouter
import unnamed.WebPopupDialogFragment

/** Runs the main looper until probe gives a value, for at most ten seconds (null then). */
internal fun <T : Any> await(probe: () -> T?): T? {
    // Each pass drains the main looper before probing, so posted work such as a started activity
    // or a toast can be seen. The 20 ms sleep gives background threads time to post more work. The
    // deadline is checked only after a probe, so the probe runs at least once.
    val end = System.currentTimeMillis() + 10000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        probe()?.let { return it }
        if (System.currentTimeMillis() > end) return null
        Thread.sleep(20)
    }
}

@RunWith(RobolectricTestRunner::class)
class LinksTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = AppTestSupport.startServer()
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Returns null if the link starts no activity within ten seconds, which makes the callers' !!
     * fail the test.
     */
    private fun startedBy(link: String): Intent? {
        val main = AppTestSupport.launchMain(link).get()
        return await { shadowOf(main).nextStartedActivity }
    }

    private fun loadedUrl(webview: GlWebview): String = shadowOf(webview).lastLoadedUrl

    @Test
    fun serverPageLinksOpenInTheWebPageScreen() {
        // A web link to the service opens PageWebviewActivity with its own URL. The app-scheme
        // link for the same path loads https on the stub server's host. The last check reads the
        // stub's notice page over plain http.
        for ((link, url) in listOf("https://comicreader.example/notice" to "https://comicreader.example/notice",
                "idn.comicreader://notice" to "https://${server.host()}/notice")) {
            val intent = startedBy(link)!!
            assertEquals(PageWebviewActivity::class.java.name, intent.component!!.className)
            val screen = Robolectric.buildActivity(PageWebviewActivity::class.java, intent).setup().get()
            assertEquals(url, loadedUrl(screen.webview))
        }
        assertTrue(URL("http://${server.host()}/notice").readText().contains("<h1>Notices</h1>"))
    }

    @Test
    fun landingAndPageLinksOpenTheLandingScreenOnce() {
        // A landing link is shown inside MainActivity as landingFragment without starting any
        // activity. A page link starts LandingActivity. Both load their path from the stub host.
        val main = AppTestSupport.launchMain("idn.comicreader://landing").get()
        AppTestSupport.settle(300)
        assertEquals(R.id.landingFragment, main.navController.currentDestination!!.id)
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals("https://${server.host()}/landing", loadedUrl(main.findViewById(R.id.webview)!!))

        val intent = startedBy("idn.comicreader://page/7")!!
        assertEquals(LandingActivity::class.java.name, intent.component!!.className)
        val landing = Robolectric.buildActivity(LandingActivity::class.java, intent).setup().get()
        assertEquals("https://${server.host()}/page/7", loadedUrl(landing.findViewById(R.id.webview)!!))
    }

    @Test
    fun loginLinkAsksToSignInOnlyWhenSignedOut() {
        val controller = AppTestSupport.launchMain()
        val shown = ArrayList<Fragment>()
        // The attach callback records every fragment added, so a LoginDialogFragment is still seen
        // even if it is dismissed before the check. With recursive set to false, only the
        // activity's own manager is watched.
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: android.content.Context) {
                shown.add(f)
            }
        }, false)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("idn.comicreader://login/email"))
        // The same link is delivered twice to the running activity. After an account is saved, the
        // second delivery attaches no login dialog.
        controller.newIntent(link)
        AppTestSupport.settle(200)
        assertTrue(shown.any { it is LoginDialogFragment })

        shown.clear()
        Account.save("token-1001", "acc-1001", 1001)
        controller.newIntent(link)
        AppTestSupport.settle(200)
        assertTrue(shown.none { it is LoginDialogFragment })
    }

    @Test
    fun luckyDrawOpensTheWebPopupOnlyWhenItSpendsPoints() {
        // With use_point=true, a WebPopupDialogFragment opens over MainActivity and loads the link
        // unchanged. A gacha link with use_point=false instead starts EmptyActivity, whose web
        // view loads it.
        val main = AppTestSupport.launchMain("https://comicreader.example/lucky-draw?use_point=true").get()
        AppTestSupport.settle(300)
        val popup = main.supportFragmentManager.findFragmentByTag("WebPopupDialogFragment") as WebPopupDialogFragment
        assertEquals("https://comicreader.example/lucky-draw?use_point=true",
            loadedUrl(popup.contentView!!.findViewById<GlWebview>(R.id.webview)!!))

        val intent = startedBy("https://comicreader.example/gacha-draw?use_point=false")!!
        assertEquals(EmptyActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(EmptyActivity::class.java, intent).setup().get()
        assertEquals("https://comicreader.example/gacha-draw?use_point=false", loadedUrl(page.findViewById(R.id.webview)!!))
    }

    @Test
    fun viewerLinkAsksTheServerThenOpensTheViewerOrReportsTheError() {
        Account.save("token-1001", "acc-1001", 1001)
        // While signed in, viewer/501 starts ComicViewerActivity with the link as its data and an
        // Episode with id 501 in the knmdepdat extra. viewer/502 instead shows the
        // purchase-required toast and starts nothing.
        val intent = startedBy("idn.comicreader://viewer/501")!!
        assertEquals(ComicViewerActivity::class.java.name, intent.component!!.className)
        assertEquals(Uri.parse("idn.comicreader://viewer/501"), intent.data)
        assertEquals(501L, (intent.getSerializableExtra("knmdepdat") as kt.net.model.Episode).episodeId)

        val main = AppTestSupport.launchMain("idn.comicreader://viewer/502").get()
        assertEquals(BaseApplication.getInstance().getString(R.string.viewer_link_purchase_required), await { ShadowToast.getTextOfLatestToast() })
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun linksOfOtherAppsLeaveTheApp() {
        val main = AppTestSupport.launchMain().get()
        // Calls goPageFromServer directly on the running activity, with no launch through a link,
        // and returns the activity it started.
        fun open(link: String): Intent {
            PageRouter.INSTANCE.goPageFromServer(main, link, null, -1)
            return shadowOf(main).nextStartedActivity
        }
        val market = open("market://details?id=com.example.reader")
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=com.example.reader", market.dataString)
        val mail = open("mailto:help@example.com")
        // mailto links become ACTION_SENDTO rather than ACTION_VIEW, and the data string is kept
        // unchanged.
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:help@example.com", mail.dataString)
        // An intent: link no app here handles goes to the store page of its package.
        val store = open("intent://scan/#Intent;scheme=reader;package=com.example.scanner;end")
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store intent carries the intent link's package in its id query parameter.
        assertEquals("com.example.scanner", store.data!!.getQueryParameter("id"))
    }

    @Test
    fun smsCodeFillsThePageThatAskedForIt() {
        // The event link starts PageWebviewActivity, which is then built and set up from the
        // captured intent.
        val controller = Robolectric.buildActivity(PageWebviewActivity::class.java, startedBy("idn.comicreader://event")!!).setup()
        val webview = controller.get().webview
        // The page asks for the code with the app's "sms" link.
        assertTrue(shadowOf(webview).webViewClient.shouldOverrideUrlLoading(webview, "idn.comicreader://sms"))
        shadowOf(BaseApplication.getInstance()).grantPermissions("com.google.android.gms.auth.api.phone.permission.SEND")
        // A faked SmsRetriever broadcast with a success status delivers the message. The six-digit
        // code in it reaches the page as a call to onSmsVerificationCode.
        BaseApplication.getInstance().sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code is 482913 FA+9qCX9VSu"))
        AppTestSupport.settle(100)
        assertEquals("onSmsVerificationCode('482913')", shadowOf(webview).lastEvaluatedJavascript)
        // Leaving the page lets go of the receiver
        controller.pause().stop().destroy()
        assertTrue(shadowOf(BaseApplication.getInstance()).registeredReceivers.none { it.broadcastReceiver is SmsReceiver })
    }

    @Test
    fun linkClassification() {
        // Pins the integer type DeepLinkUrls gives each kind of link, so these values must change
        // together with it. An empty link gets 1. Service web links on the main and dev hosts
        // share one type, and an unrelated https host gets 6. A lucky-draw link gets a different
        // type with use_point=true than without it.
        val urls = DeepLinkUrls.companion
        assertEquals(1, urls.resolveLinkType(""))
        assertEquals(5, urls.resolveLinkType("market://details?id=x"))
        assertEquals(11, urls.resolveLinkType("mailto:a@example.com"))
        assertEquals(0, urls.resolveLinkType("intent://x#Intent;end"))
        assertEquals(1049381, urls.resolveLinkType("https://comicreader.example/notice"))
        assertEquals(1049381, urls.resolveLinkType("http://dev.comicreader.example/notice"))
        assertEquals(6, urls.resolveLinkType("https://other.example/notice"))
        assertEquals(1049409, urls.resolveLinkType("idn.comicreader://landing"))
        assertEquals(1049396, urls.resolveLinkType("idn.comicreader://page/3"))
        assertEquals(1049431, urls.resolveLinkType("idn.comicreader://page2/3"))
        assertEquals(1049418, urls.resolveLinkType("https://comicreader.example/lucky-draw?use_point=true"))
        assertEquals(1049410, urls.resolveLinkType("https://comicreader.example/lucky-draw"))
        assertEquals(1049417, urls.resolveLinkType("https://comicreader.example/gacha-draw"))
        assertEquals(1049398, urls.resolveLinkType("idn.comicreader://login/email"))
        assertEquals(1049390, urls.resolveLinkType("idn.comicreader://viewer/5"))
        assertEquals(1049405, urls.resolveLinkType("idn.comicreader://sms"))
        assertEquals(1049387, urls.resolveLinkType("https://comicreader.example/account-management"))
        // toWebUrl maps an app-scheme link to https on the stub server's host and returns a web
        // link unchanged.
        assertEquals("https://${server.host()}/notice", urls.toWebUrl(Uri.parse("idn.comicreader://notice")))
        assertEquals("https://comicreader.example/notice", urls.toWebUrl(Uri.parse("https://comicreader.example/notice")))
    }
}
