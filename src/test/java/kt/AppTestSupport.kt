package kt

import android.content.Intent
import android.net.Uri
import android.os.Looper
import kt.activity.MainActivity
import kt.base.BaseApplication
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.StubServer
import unnamed.PrefsUtil

/** Starts the server replacement, points the app at it and launches activities as a phone would. */
object AppTestSupport {
    fun startServer(): StubServer {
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
        val intent = Intent(Intent.ACTION_MAIN).setClass(BaseApplication.getInstance(), MainActivity::class.java)
        if (!link.isNullOrEmpty()) intent.data = Uri.parse(link)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }
}
