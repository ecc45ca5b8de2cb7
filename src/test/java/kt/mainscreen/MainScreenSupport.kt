package kt.mainscreen

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.neobazar.webcomics.R
import kt.activity.MainActivity
import java.time.Duration
import kt.base.BaseApplication
import kt.main.PointFragment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemClock
import unnamed.DateDisplayFormat
import unnamed.PointQueue
import unnamed.PointToastView

/** The phone's network, the process-wide state of a fresh start, and what the main screen shows. */
object MainScreenSupport {
    /**
     * A fresh process on a phone that has been up for a while: no screen of an earlier test still
     * listens for local broadcasts, no point message waits and no point status is known; the main
     * popup is still to be loaded, or was loaded already by an earlier screen of the same process.
     */
    fun freshProcess(mainPopupLoaded: Boolean) {
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10))
        DateDisplayFormat.shouldLoadMainPopup = !mainPopupLoaded
        PointQueue.items.clear()
        PointFragment.pointStatusRef = null
    }

    fun network(online: Boolean) {
        val cm = BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        if (online) {
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** The texts of the point toasts shown from now on, in order, by main screens created from now on. */
    fun recordToasts(): List<String> {
        val shown = ArrayList<String>()
        BaseApplication.getInstance().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is MainActivity) recordToasts(activity, shown)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        return shown
    }

    /** The texts of the point toasts the screen shows from now on, in order. */
    fun recordToasts(activity: MainActivity, shown: MutableList<String> = ArrayList()): List<String> {
        activity.findViewById<ViewGroup>(android.R.id.content)!!.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                (child as? PointToastView)?.let { shown.add(it.pointMessage.message ?: "") }
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
            }
        })
        return shown
    }

    /** Runs the main looper until the condition holds, or at most the timeout. */
    fun settleUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }

    fun tickerShown(activity: MainActivity) = activity.findViewById<View>(R.id.tickerView) != null

    fun localBroadcast(action: String) {
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(Intent(action))
    }
}
