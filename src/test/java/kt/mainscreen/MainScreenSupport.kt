package kt.mainscreen

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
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
     * A fresh process on a phone that has been up for a while: no point message waits and no
     * point status is known; the main popup is still to be loaded, or was loaded already by an
     * earlier screen of the same process.
     */
    fun freshProcess(mainPopupLoaded: Boolean) {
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

    /** The texts of the point toasts the screen shows from now on, in order. */
    fun recordToasts(activity: MainActivity): List<String> {
        val shown = ArrayList<String>()
        activity.findViewById<ViewGroup>(android.R.id.content)!!.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                (child as? PointToastView)?.let { shown.add(it.pointMessage.message ?: "") }
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
            }
        })
        return shown
    }

    fun localBroadcast(action: String) {
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(Intent(action))
    }
}
