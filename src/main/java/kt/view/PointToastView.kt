/*
 * A ConstraintLayout that inflates the toast_point layout into itself when built and takes a
 * freshly generated view id. When taken off a window it sets itself GONE, so after a later attach
 * it stays hidden until a caller makes it visible. The three window callbacks just log under the
 * swc tag after the base handling.
 */
package kt.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.neobazar.webcomics.R
import unnamed.Logger

class PointToastView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // attachToRoot true makes the inflated views children of this view, so it needs no
        // separate addView.
        LayoutInflater.from(context)
            .inflate(R.layout.toast_point, this, true)
        // generateViewId gives an id that cannot clash with resource ids, so several of these
        // views can share one parent.
        setId(View.generateViewId())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        visibility = View.GONE
        super.onDetachedFromWindow()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        Logger.debug(TAG, "onWindowFocusChanged $hasWindowFocus")
    }

    override fun onWindowSystemUiVisibilityChanged(visible: Int) {
        super.onWindowSystemUiVisibilityChanged(visible)
        Logger.debug(TAG, "onWindowSystemUiVisibilityChanged $visible")
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        Logger.debug(TAG, "onWindowVisibilityChanged $visibility")
    }

    companion object {
        const val TAG = "swc"
    }
}
