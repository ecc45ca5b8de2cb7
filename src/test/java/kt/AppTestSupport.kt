package kt

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import kt.activity.MainActivity
import kt.base.BaseApplication
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.StubServer
import unnamed.PrefsUtil

/** Starts the server replacement, points the app at it and launches activities as a phone would. */
object AppTestSupport {
    private val owners = ArrayList<unnamed.DisposableOwner>()
    private val activities = ArrayList<MainActivity>()

    fun startServer(): StubServer {
        disposeLeftovers()
        val server = StubServer.start()
        PrefsUtil.putString(BaseApplication.getInstance(), "uasedfb5eong", server.host())
        return server
    }

    /** Runs the main looper until background answers have arrived and been handled. */
    fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun launchMain(link: String? = null): ActivityController<MainActivity> {
        val intent = Intent(if (link.isNullOrEmpty()) Intent.ACTION_MAIN else Intent.ACTION_VIEW).setClass(BaseApplication.getInstance(), MainActivity::class.java)
        if (!link.isNullOrEmpty()) intent.data = Uri.parse(link)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent)
        activities.add(controller.get())
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                (f as? unnamed.DisposableOwner)?.let { owners.add(it) }
            }
        }, true)
        return controller.setup()
    }

    /** Cancels the background work of screens a previous test left open, so none lands in this test. */
    private fun disposeLeftovers() {
        owners.forEach { it.getDisposables().dispose() }
        activities.forEach { it.disposables.getDisposables().dispose() }
        owners.clear()
        activities.clear()
    }
}
