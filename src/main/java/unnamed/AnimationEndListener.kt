/*
 * When a point toast's animation ends, the toast is removed from its parent and a local broadcast
 * is sent to KGBroadcastReceiver.
 */
package unnamed

import android.content.Intent
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kt.receiver.KGBroadcastReceiver

/** Ends a point toast: removes it and asks the main screen for the next queued message. */
class AnimationEndListener(private val toastView: PointToastView) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        val context = toastView.context
        // The removal is posted, so it runs after the animation callback returns rather than
        // during it.
        toastView.post {
            toastView.clearAnimations()
            (toastView.parent as? ViewGroup)?.removeView(toastView)
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent(context, KGBroadcastReceiver::class.java).setAction("logabzlckrinwwzzdddzxcv"))
        }
    }
}
