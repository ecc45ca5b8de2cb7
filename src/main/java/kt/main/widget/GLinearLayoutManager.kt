/*
 * Lays out a RecyclerView in the given orientation, never reversed, with two optional settings
 * fixed at construction: an extra layout margin and a smooth-scroll speed. Each setting falls back
 * to the LinearLayoutManager default when it is zero or negative.
 */
package kt.main.widget

import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager of a RecyclerView: extraLayoutSpace (px) is laid out beyond the visible
 * area when positive, and smooth scrolls take millisPerInch per inch when positive.
 */
class GLinearLayoutManager @JvmOverloads constructor(
    recyclerView: RecyclerView,
    orientation: Int = RecyclerView.VERTICAL,
    private val extraLayoutSpace: Int = 0,
    private val millisPerInch: Float = 0f
) : LinearLayoutManager(recyclerView.context, orientation, false) {

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        // Both ends get the same margin, so items are laid out before and after the visible area
        // alike.
        if (this.extraLayoutSpace > 0) {
            extraLayoutSpace[0] = this.extraLayoutSpace
            extraLayoutSpace[1] = this.extraLayoutSpace
        } else {
            super.calculateExtraLayoutSpace(state, extraLayoutSpace)
        }
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        if (millisPerInch <= 0f) {
            super.smoothScrollToPosition(recyclerView, state, position)
            return
        }
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Milliseconds per pixel, from ms per inch over pixels per inch: millisPerInch 100 at
            // 400 dpi gives 0.25 ms a pixel.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                millisPerInch / displayMetrics.densityDpi
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
