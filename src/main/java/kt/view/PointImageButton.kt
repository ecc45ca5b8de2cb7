package kt.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import com.neobazar.webcomics.R

/**
 * The point tab's button: selected while the point tab shows, activated while its popup is open.
 * It also marks the point status: a dot when a prize draw is available, and the boost's
 * magnification ("x2") while a point boost runs.
 */
class PointImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageButton(context, attrs) {

    var isGachaAvailable = false
        private set

    var boostMagnification = 0
        private set

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.point_gold)
    }

    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.point_boost)
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.white)
        textSize = 10 * resources.displayMetrics.scaledDensity
        isFakeBoldText = true
    }

    fun setPointState(gachaAvailable: Boolean, magnification: Int) {
        if (gachaAvailable != isGachaAvailable || magnification != boostMagnification) {
            isGachaAvailable = gachaAvailable
            boostMagnification = magnification
            invalidate()
        }
    }

    /** The label of the boost badge, or null when no boost runs. */
    fun boostLabel(): String? = if (boostMagnification > 1) "x$boostMagnification" else null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val density = resources.displayMetrics.density
        if (isGachaAvailable) {
            val r = 4 * density
            canvas.drawCircle(width / 2f + 14 * density, 12 * density, r, dotPaint)
        }
        boostLabel()?.let { label ->
            val padding = 3 * density
            val textWidth = textPaint.measureText(label)
            val left = 4 * density
            val top = 4 * density
            val bottom = top + textPaint.textSize + padding
            canvas.drawRoundRect(left, top, left + textWidth + 2 * padding, bottom, 6 * density, 6 * density, badgePaint)
            canvas.drawText(label, left + padding, bottom - padding - textPaint.descent() / 2, textPaint)
        }
    }
}
