/*
 * Robolectric tests of MainActivity's bottom tabs, back handling, deep links, re-creation and the
 * More red dot, run against a stub server. Each test launches the activity through AppTestSupport,
 * triggers clicks or back presses, and lets the main looper settle before reading the selected
 * buttons and the current navigation destination.
 */
package kt

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import com.neobazar.webcomics.R
import io.reactivex.disposables.Disposables
import kt.activity.MainActivity
import kt.base.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.StubServer
import unnamed.PrefsUtil

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // Each test gets a fresh stub server whose host AppTestSupport stores in preferences,
        // after disposing work left by earlier tests' screens.
        server = AppTestSupport.startServer()
    }

    @After
    fun tearDown() = server.stop()

    private fun MainActivity.button(id: Int): View = findViewById(id)!!

    /**
     * Lists the five tab buttons that are selected, so a single-element list proves exactly one
     * tab is highlighted.
     */
    private fun MainActivity.selectedTabs(): List<Int> =
        listOf(R.id.btnMain, R.id.btnCate, R.id.btnLib, R.id.btnMore, R.id.btnPoint).filter { button(it).isSelected }

    private fun MainActivity.shownFragment(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.nav_main_host_fragment)!!.childFragmentManager.primaryNavigationFragment

    @Test
    fun startShowsHomeTabSelected() {
        val activity = AppTestSupport.launchMain().get()
        AppTestSupport.settle(300)
        assertEquals(listOf(R.id.btnMain), activity.selectedTabs())
        assertEquals(R.id.navTabMain, activity.getCurrentNavId())
    }

    @Test
    fun tappingTabsSelectsOneAndReselectKeepsTheDestination() {
        val activity = AppTestSupport.launchMain().get()
        for ((button, destination) in listOf(R.id.btnCate to R.id.navTabCategory, R.id.btnLib to R.id.navTabMylibrary, R.id.btnMore to R.id.settingFragment)) {
            activity.button(button).performClick()
            AppTestSupport.settle(100)
            assertEquals(listOf(button), activity.selectedTabs())
            assertEquals(destination, activity.getCurrentNavId())
        }
        // Tapping the already shown More tab again must leave the same fragment instance on screen
        // rather than navigating anew.
        val shown = activity.shownFragment()
        activity.button(R.id.btnMore).performClick()
        AppTestSupport.settle(100)
        assertSame(shown, activity.shownFragment())
    }

    @Test
    fun backOnATabGoesHomeAndTwiceOnHomeFinishes() {
        val activity = AppTestSupport.launchMain().get()
        activity.button(R.id.btnLib).performClick()
        AppTestSupport.settle(100)
        activity.onBackPressed()
        AppTestSupport.settle(100)
        assertEquals(R.id.navTabMain, activity.getCurrentNavId())
        assertEquals(listOf(R.id.btnMain), activity.selectedTabs())

        // On home, the first back press only shows the exit toast; the second finishes the
        // activity.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals(activity.getString(R.string.common_back_exit), ShadowToast.getTextOfLatestToast())
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tabLinkOpensItsTabAndRecreationRestoresTheSavedTab() {
        // A link from outside the app is handed to MainActivity
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("idn.comicreader://library")).addCategory(Intent.CATEGORY_BROWSABLE)
        // Confirms the manifest routes a browsable library link to MainActivity before launching
        // with it.
        assertEquals(MainActivity::class.java.name, BaseApplication.getInstance().packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val controller = AppTestSupport.launchMain("idn.comicreader://library")
        AppTestSupport.settle(100)
        assertEquals(R.id.navTabMylibrary, controller.get().getCurrentNavId())

        controller.get().button(R.id.btnCate).performClick()
        AppTestSupport.settle(100)
        // An empty disposable added to the old activity shows whether re-creation disposes that
        // activity's subscriptions.
        val held = Disposables.empty().also { controller.get().addToDisposables(it) }
        controller.recreate()
        AppTestSupport.settle(100)
        assertTrue(held.isDisposed)
        // The category tab chosen before re-creation must come back, not the library tab from the
        // launch link.
        assertEquals(R.id.navTabCategory, controller.get().getCurrentNavId())
        assertEquals(listOf(R.id.btnCate), controller.get().selectedTabs())
    }

    @Test
    fun moreRedDotFollowsTheNoticePrefs() {
        val app = BaseApplication.getInstance()
        PrefsUtil.putLong(app, "notice_red_server", 5L)
        PrefsUtil.putLong(app, "notice_red", 4L)
        val activity = AppTestSupport.launchMain().get()
        // With the server value 5 above the seen value 4, the More button shows its dot as
        // activated.
        assertTrue(activity.button(R.id.btnMore).isActivated)

        PrefsUtil.putLong(app, "notice_red", 5L)
        // Once both values are 5, refreshing clears the dot.
        activity.updateMoreRedDot()
        assertFalse(activity.button(R.id.btnMore).isActivated)
    }
}
