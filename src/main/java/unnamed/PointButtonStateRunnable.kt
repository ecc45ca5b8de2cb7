package unnamed

import com.neobazar.webcomics.R
import kt.activity.MainActivity
import kt.data.Account
import kt.main.PointFragment
import kt.view.PointImageButton

/**
 * Brings the point button in line with the point tab and the point status: selected while the
 * point tab shows; the prize-draw mark and the boost badge while signed in and away from the point
 * tab, which shows the status itself.
 */
class PointButtonStateRunnable(private val activity: MainActivity, private val excludePointStatus: Boolean) : Runnable {
    override fun run() {
        if (activity.isContextGone()) return
        val button = activity.findViewCached<PointImageButton>(R.id.btnPoint)
        button.isSelected = activity.isPointTab()
        if (excludePointStatus || activity.isPointTab() || !Account.isLoggedIn()) {
            button.setPointState(false, 0)
        } else {
            button.setPointState(activity.isPointGachaAvailable, PointFragment.pointStatusRef?.get()?.pointBoost.getBoostMagnification())
        }
    }
}
