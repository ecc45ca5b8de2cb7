/*
 * Tests signing in, signing out, login gating and e-mail change through MainActivity against the
 * stub server, checking both the Account store and what the More tab shows after a fresh launch.
 * Before each test a new StubServer is started and PointQueue is emptied, and the server is
 * stopped after the test. Helpers open the More tab, list fragments of the nav host's child
 * manager and pick out its single common popup. reader() reads the server's live record for
 * acc-1001, so expected tokens follow whatever the server currently holds.
 */
package kt.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.neobazar.webcomics.R
import kt.AppTestSupport
import kt.AppTestSupport.settle
import kt.activity.MainActivity
import kt.data.Account
import kt.fragment.SettingEmailFragment
import kt.fragment.dialog.CommonPopupDialogFragment
import kt.fragment.dialog.LoginDialogFragment
import kt.net.model.PointMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer
import unnamed.PointQueue

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = AppTestSupport.startServer()
        // PointQueue.items is reached statically, so clearing it keeps messages queued by an
        // earlier test out of the sign-out check.
        PointQueue.items.clear()
    }

    @After
    fun stop() = server.stop()

    /**
     * Looked up fresh on every call rather than cached, because sign-in, refresh and sign-out
     * change the record's accessToken on the server side.
     */
    private fun reader() = server.accounts.all.first { it.accountId == "acc-1001" }

    private fun openMore(activity: MainActivity) {
        activity.findViewById<View>(R.id.btnMore).performClick()
        settle()
    }

    /**
     * The e-mail screen and its popups are found here, in the nav host's child manager. The login
     * dialog is looked up on the activity's own manager instead.
     */
    private fun navFragments(activity: MainActivity): List<Fragment> =
        activity.supportFragmentManager.findFragmentById(R.id.nav_main_host_fragment)!!.childFragmentManager.fragments

    /**
     * single() fails the test when zero popups or more than one are attached, so each call also
     * shows that the earlier popup was dismissed.
     */
    private fun popup(activity: MainActivity) = navFragments(activity).filterIsInstance<CommonPopupDialogFragment>().single()

    @Test
    fun signInFromLoginLinkSurvivesRestart() {
        // The login link makes the new activity show a LoginDialogFragment right away. Only an
        // e-mail is typed before submitting.
        val first = AppTestSupport.launchMain("idn.comicreader://login")
        settle()
        val dialog = first.get().supportFragmentManager.fragments.filterIsInstance<LoginDialogFragment>().single()
        val broadcasts = ArrayList<String?>()
        // The receiver is registered after the dialog appears but before submitting, so it records
        // only broadcasts caused by the sign-in. Exactly one intent_login is expected.
        LocalBroadcastManager.getInstance(first.get()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) { broadcasts.add(intent?.action) }
        }, IntentFilter("intent_login"))
        dialog.contentView!!.findViewById<EditText>(R.id.etLoginEmail).setText("reader@example.com")
        dialog.contentView!!.findViewById<View>(R.id.btnLoginSubmit).performClick()
        settle()

        assertEquals(reader().accessToken, Account.getAccessToken())
        assertEquals("acc-1001", Account.getAccountId())
        assertEquals(1001L, Account.getUserId())
        assertFalse(dialog.isAdded)
        assertEquals(listOf("intent_login"), broadcasts)

        // Destroying the first activity and launching a new one shows the signed-in state is read
        // back from stored Account data.
        first.pause().stop().destroy()
        val again = AppTestSupport.launchMain().get()
        settle()
        openMore(again)
        assertEquals("Signed in as reader@example.com", again.findViewById<TextView>(R.id.tvAccount).text.toString())
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.btnLogout).visibility)
    }

    @Test
    fun signOutFromMoreTabSurvivesRestartAndClearsQueuedMessages() {
        Account.save(reader().accessToken, "acc-1001", 1001L)
        val first = AppTestSupport.launchMain()
        settle()
        openMore(first.get())
        // The message is queued just before logout, so the empty queue afterwards shows that
        // signing out cleared it.
        PointQueue.items.add(PointMessage(7L, "queued"))
        first.get().findViewById<View>(R.id.btnLogout).performClick()
        settle()

        assertFalse(Account.isLoggedIn())
        assertTrue(PointQueue.items.isEmpty())
        // The server record losing its token shows that sign-out reached the server and was not
        // only cleared locally.
        assertNull(reader().accessToken)

        first.pause().stop().destroy()
        val again = AppTestSupport.launchMain().get()
        settle()
        openMore(again)
        assertEquals("You are not signed in.", again.findViewById<TextView>(R.id.tvAccount).text.toString())
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.btnLogin).visibility)
    }

    @Test
    fun requireLoginAsksWhenSignedOutAndRunsAtOnceWhenSignedIn() {
        val activity = AppTestSupport.launchMain().get()
        settle()
        openMore(activity)
        // While signed out, the tap opens the login dialog and the screen stays on
        // settingFragment. After Account.save on the same activity, the same tap goes straight to
        // settingEmailFragment.
        activity.findViewById<View>(R.id.tvSettingEmail).performClick()
        settle()
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<LoginDialogFragment>().size)
        assertEquals(R.id.settingFragment, activity.getCurrentNavId())

        Account.save(reader().accessToken, "acc-1001", 1001L)
        activity.findViewById<View>(R.id.tvSettingEmail).performClick()
        settle()
        assertEquals(R.id.settingEmailFragment, activity.getCurrentNavId())
    }

    @Test
    fun changeEmailFromMoreTab() {
        Account.save(reader().accessToken, "acc-1001", 1001L)
        val activity = AppTestSupport.launchMain().get()
        settle()
        openMore(activity)
        activity.findViewById<View>(R.id.tvSettingEmail).performClick()
        settle()
        assertTrue(navFragments(activity).any { it is SettingEmailFragment })

        val input = activity.findViewById<EditText>(R.id.etInput)
        val submit = activity.findViewById<TextView>(R.id.tvEmailSubmitBtn)
        // Submit stays disabled for an empty field and for the current address. Any other text
        // enables it, even a malformed one, whose error then appears only after submitting.
        assertFalse(submit.isEnabled)
        input.setText("reader@example.com")
        assertFalse(submit.isEnabled)
        input.setText("")
        assertFalse(submit.isEnabled)

        input.setText("new@@example")
        assertTrue(submit.isEnabled)
        submit.performClick()
        settle()
        assertEquals("Please enter a valid e-mail address.", activity.findViewById<TextView>(R.id.tvInputWarning).text.toString())
        assertTrue(navFragments(activity).none { it is CommonPopupDialogFragment })

        // The server reports this address as in use. Confirming the popup leaves the user on the
        // e-mail screen.
        input.setText("taken@example.com")
        submit.performClick()
        settle()
        val taken = popup(activity)
        assertEquals("E-mail address in use", taken.contentView!!.findViewById<TextView>(R.id.tvPopupTitle).text.toString())
        taken.contentView!!.findViewById<View>(R.id.btnPopupPositive).performClick()
        settle()
        assertEquals(R.id.settingEmailFragment, activity.getCurrentNavId())

        // An address with a leading space, capitals and a hyphen is accepted. The success popup
        // cannot be cancelled, and its button returns to settingFragment.
        input.setText(" new@Mail-2.example.com")
        submit.performClick()
        settle()
        val sent = popup(activity)
        assertFalse(sent.isCancelable)
        assertEquals("Check your inbox", sent.contentView!!.findViewById<TextView>(R.id.tvPopupTitle).text.toString())
        sent.contentView!!.findViewById<View>(R.id.btnPopupPositive).performClick()
        settle()
        assertEquals(R.id.settingFragment, activity.getCurrentNavId())
    }

    @Test
    fun startSignedInRefreshesTheToken() {
        // Launching while signed in swaps the stored token for the server's current one.
        // assertNotEquals shows it is no longer token-1001.
        Account.save(reader().accessToken, "acc-1001", 1001L)
        AppTestSupport.launchMain()
        settle()
        assertEquals(reader().accessToken, Account.getAccessToken())
        assertNotEquals("token-1001", Account.getAccessToken())
    }

    @Test
    fun failedRefreshKeepsTheToken() {
        // The server does not accept token-unknown, so the refresh fails and the stored token is
        // kept rather than cleared.
        Account.save("token-unknown", "acc-1001", 1001L)
        AppTestSupport.launchMain()
        settle()
        assertEquals("token-unknown", Account.getAccessToken())
    }
}
