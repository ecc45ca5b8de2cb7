package unnamed

import android.app.Activity
import android.os.SystemClock
import android.widget.Toast
import com.neobazar.webcomics.R

/** Back on the home screen: the first press warns, a second one within the window finishes. */
class DoubleBackAppExitHelper(private val activity: Activity) {
    private var lastBackTime = 0L

    fun consumeBackPressed() {
        val now = SystemClock.uptimeMillis()
        if (lastBackTime != 0L && now - lastBackTime <= EXIT_WINDOW_MS) {
            activity.finish()
        } else {
            lastBackTime = now
            SafeToast.makeText(activity, activity.getString(R.string.common_back_exit), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val EXIT_WINDOW_MS = 2000L
    }
}
