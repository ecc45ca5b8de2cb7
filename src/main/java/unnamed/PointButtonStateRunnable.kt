package unnamed

import com.neobazar.webcomics.R
import kt.activity.MainActivity
import kt.view.PointImageButton

/** Brings the point button in line with the point tab and the gacha state. */
class PointButtonStateRunnable(private val activity: MainActivity, private val excludePointStatus: Boolean) : Runnable {
    override fun run() {
        if (activity.isContextGone()) return
        val button = activity.findViewCached<PointImageButton>(R.id.btnPoint)
        button.isSelected = activity.isPointTab()
    }
}
