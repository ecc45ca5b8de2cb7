/*
 * Checks the ticket purchase screen, the cash purchase flow, the gift box and the span-aware text
 * formatter against the server started for each test. openPurchase routes from the main screen
 * through PageRouter and builds TicketPurchaseActivity from the intent it starts. It then waits
 * until the screen's price is filled in. info() reads the purchase state back from the server with
 * a blocking call, so the tests compare what the screen did with what the server stored.
 * Account.save before each screen opens chooses which account is signed in.
 */
package kt.purchase

import android.app.Activity
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.neobazar.webcomics.R
import java.util.MissingFormatArgumentException
import kt.AppTestSupport
import kt.activity.EmptyActivity
import kt.activity.TicketPurchaseActivity
import kt.base.BaseApplication
import kt.data.Account
import kt.links.await
import kt.fragment.TicketPurchaseFragment
import kt.net.model.Content
import kt.net.model.Episode
import kt.viewer.ComicViewerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.StubServer
import unnamed.ApiClient
import unnamed.IconSpan
import unnamed.PageRouter
import unnamed.SpanFormatter

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    private lateinit var server: StubServer
    /**
     * A getter, so the application instance is fetched again on every use.
     */
    private val app get() = BaseApplication.getInstance()

    @Before
    fun start() {
        server = AppTestSupport.startServer()
    }

    @After
    fun stop() {
        server.stop()
    }

    /** The purchase screen for an episode, opened as an episode list opens it. */
    private fun openPurchase(episodeId: Long): TicketPurchaseActivity {
        val main = AppTestSupport.launchMain().get()
        PageRouter.INSTANCE.openTicketPurchase(main, Content(50L, "c50", "Series"), Episode(episodeId, 50L, "Episode"),
            TicketPurchaseFragment.PurchasePurpose.VIEW)
        // The purchase screen is not started by Robolectric on its own; its start request is taken
        // from the main screen, checked for request code 32776, and launched by hand.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(32776, started.requestCode)
        val screen = Robolectric.buildActivity(TicketPurchaseActivity::class.java, started.intent).setup().get()
        // takeIf turns an empty price into null, so the wait lasts until the price text has been
        // set.
        await { screen.findViewById<TextView>(R.id.tvPrice)!!.text.takeIf { it.isNotEmpty() } }
        return screen
    }

    private fun info(episodeId: Long, token: String) = ApiClient.getService().getPurchaseInfo(episodeId, token).blockingFirst().result

    @Test
    fun ticketIsBoughtFromTheBalanceOrRefused() {
        Account.save("token-1001", "acc-1001", 1001)
        // Account 1001 buys episode 502: the screen finishes with RESULT_OK, starts the comic
        // viewer, and the server then reports a balance of 7.
        val screen = openPurchase(502)
        screen.findViewById<Button>(R.id.btnBuy)!!.performClick()
        await { screen.isFinishing.takeIf { it } }
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(ComicViewerActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(7L, info(502, "token-1001").balance)

        // The same episode for account 1002 is refused: a message starting "Not enough balance."
        // appears, the screen stays open, and the server shows the episode not owned with a
        // balance of 2.
        Account.save("token-1002", "acc-1002", 1002)
        val poor = openPurchase(502)
        poor.findViewById<Button>(R.id.btnBuy)!!.performClick()
        val message = await { poor.findViewById<TextView>(R.id.tvMessage)!!.text.takeIf { it.isNotEmpty() } }!!
        assertTrue(message.startsWith("Not enough balance."))
        assertFalse(poor.isFinishing)
        val after = info(502, "token-1002")
        assertFalse(after.owned)
        assertEquals(2L, after.balance)
    }

    @Test
    fun cashThroughTheStoreEndsUnpaid() {
        Account.save("token-1001", "acc-1001", 1001)
        // The cash-purchase link makes the main screen start the purchase screen, which lists two
        // products; tapping the first ends with the unpaid message and a balance still reported as
        // 10.
        val main = AppTestSupport.launchMain("idn.comicreader://cash-purchase").get()
        val screen = Robolectric.buildActivity(TicketPurchaseActivity::class.java, await { shadowOf(main).nextStartedActivity }).setup().get()
        val products = screen.findViewById<LinearLayout>(R.id.llProducts)!!
        assertEquals(2, await { products.childCount.takeIf { it > 0 } })
        products.getChildAt(0).performClick()
        val message = await { screen.findViewById<TextView>(R.id.tvMessage)!!.text.takeIf { it.isNotEmpty() } }
        assertEquals(app.getText(R.string.purchase_cash_unpaid).toString(), message.toString())
        assertEquals(10L, ApiClient.getService().getCashProducts("token-1001").blockingFirst().result.balance)
    }

    @Test
    fun giftBoxShowsTheGiftsOrTheErrorPopup() {
        Account.save("token-1001", "acc-1001", 1001)
        val main = AppTestSupport.launchMain("idn.comicreader://gift-box").get()
        val intent = await { shadowOf(main).nextStartedActivity }
        val box = Robolectric.buildActivity(EmptyActivity::class.java, intent).setup().get()
        val gifts = box.findViewById<LinearLayout>(R.id.llGifts)!!
        assertEquals(2, await { gifts.childCount.takeIf { it > 0 } })
        assertTrue((gifts.getChildAt(0) as TextView).text.startsWith("Welcome gift: 2"))

        // Signed out, the request fails.
        Account.save("", "", 0)
        // The same intent is used again, so only the signed-in account differs from the first gift
        // box.
        Robolectric.buildActivity(EmptyActivity::class.java, intent).setup()
        val popup = await { ShadowDialog.getLatestDialog() }!!
        assertEquals(app.getString(R.string.error_server_popup), popup.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun purchaseTextsShowColoursBoldAndImage() {
        Account.save("token-1001", "acc-1001", 1001)
        val price = openPurchase(503).findViewById<TextView>(R.id.tvPrice)!!.text as Spanned
        // The expected text ends in two spaces, where the single image span sits.
        assertEquals("Price: 3  ", price.toString())
        // In "Price: 3  " the '3' is at index 7, so the colour span must cover 7 to 8 and the bold
        // span must start at 7.
        val start = price.indexOf('3')
        val colour = price.getSpans(0, price.length, ForegroundColorSpan::class.java).single()
        assertEquals(app.getColor(R.color.blue01), colour.foregroundColor)
        assertEquals(start, price.getSpanStart(colour))
        assertEquals(start + 1, price.getSpanEnd(colour))
        val bold = price.getSpans(0, price.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals(start, price.getSpanStart(bold))
        assertEquals(1, price.getSpans(0, price.length, IconSpan::class.java).size)
    }

    @Test
    fun formatterRules() {
        val f = SpanFormatter.instance
        // %2$s and %1$s pick b and a by index, the plain %s still takes the first argument a, %<s
        // repeats the previous argument a, %% gives a percent sign, and %n is expected as a
        // newline.
        assertEquals("b-a a a % \n", f.format("%2\$s-%1\$s %s %<s %% %n", "a", "b").toString())
        assertEquals("1.50|007", f.format("%.2f|%03d", 1.5, 7).toString())
        val bold = SpannableString("x").apply { setSpan(StyleSpan(Typeface.BOLD), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        val out = f.format("[%s]", bold)
        // A span on an argument is kept in the output, moved by the one-character "[" prefix to
        // start at 1.
        assertEquals(1, out.getSpanStart(out.getSpans(0, out.length, StyleSpan::class.java).single()))
        try {
            // %<s with no earlier argument must throw MissingFormatArgumentException; fail() runs
            // only if it does not, and the empty catch is the passing path.
            f.format("%<s", "a")
            fail()
        } catch (e: MissingFormatArgumentException) {
        }
    }
}
