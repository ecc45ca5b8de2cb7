/*
 * A floating toast that inflates the toast_point layout, shows a PointMessage's text with an icon
 * picked by its type, and plays timed animation sets once the view is attached to a window.
 * onAttachedToWindow builds one set for the text and one for the icon. Both are timed from the
 * moment they start, so the text grows in, the icon wobbles, and then both drop toward the bottom
 * of the parent at about four seconds. clearAnimations and onDetachedFromWindow stop both child
 * animations. clearAnimations also hides the view, so it can be dismissed early.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.kakaopage.page.R
import kt.net.model.PointMessage

/**
 * The view has no standard View constructors, so it can only be built in code with a PointMessage,
 * not inflated from XML. The lint warning about this is suppressed.
 */
@SuppressLint("ViewConstructor")
class PointToastView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val pointMessage: PointMessage
) :
    ConstraintLayout(context, null, defStyleAttr) {

    /**
     * Inflates toast_point straight into this layout (attachToRoot is true), so the text and icon
     * views are children of this view. Each instance gets the same fixed id.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.toast_point, this, true)
        id = R.id.id_point_floating
    }

    /**
     * Stops any running text and icon animations and sets the view to GONE. The view stays
     * attached.
     */
    fun clearAnimations() {
        findViewById<TextView>(R.id.text)?.clearAnimation()
        findViewById<ImageView>(R.id.ivPointIcon)?.clearAnimation()
        visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Raises this view above its siblings so the toast draws on top.
        bringToFront()
        // The !! requires toast_point to contain R.id.text, or attaching the view throws.
        findViewById<TextView>(R.id.text)!!.text = "${pointMessage.message}"

        // Default icon, kept for "silent_push" and for any type not listed below.
        var iconResId = R.drawable.point_icon_emogi_01

        when (pointMessage.type) {
            "OPERATION" -> {
                iconResId = R.drawable.point_icon_emogi_05
            }
            "BOOST" -> {
                iconResId = R.drawable.point_icon_emogi_04
            }
            "EXPIRE" -> {
                iconResId = R.drawable.point_icon_emogi_03
            }
            "ENCOURAGE" -> {
                iconResId = R.drawable.point_icon_emogi_02
            }
            "silent_push" -> {

            }
        }
        findViewById<ImageView>(R.id.ivPointIcon)!!.setImageResource(iconResId)

        visibility = View.VISIBLE

        // AnimationSet(false) lets each child keep its own interpolator. The set's fillAfter holds
        // the final transform once everything ends.
        val textAnimation = AnimationSet(false)
        textAnimation.fillAfter = true
        textAnimation.isFillEnabled = true

        // 토스트 생기는 애니메이션
        textAnimation.addAnimation(ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f).apply {
            duration = 250
            startOffset = 100
            fillAfter = true
        })

        // 토스트 없어지는 애니메이션
        textAnimation.addAnimation(ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f).apply {
            duration = 250
            fillAfter = true
            startOffset = 3800
        })

        // 아래로 내려가는 애니메이션
        textAnimation.addAnimation(TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1f ).apply {
            duration = 250
            fillAfter = true
            startOffset = 3900
        })

        val iconAnimation = AnimationSet(false)
        iconAnimation.fillAfter = true
        iconAnimation.isFillEnabled = true

        // 이모지 생기는 애니메이션.
        iconAnimation.addAnimation(AlphaAnimation(0f, 1f).apply {
            duration = 250
            fillAfter = true
            startOffset = 0
        })

        // This step and the seven after it rotate about the icon's centre, switching between +35
        // and -35 degrees. Each lasts 400 ms, with start offsets 100, 500, 900, 1300, 1800, 2200,
        // 2600 and 3000 ms. The 100 ms gap before 1800 is the only break in the sequence.
        iconAnimation.addAnimation(
            RotateAnimation(
                0f,
                35f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            ).apply {
                duration = 400
                fillAfter = true
                startOffset = 100
            })

        iconAnimation.addAnimation(
            RotateAnimation(
                0f,
                -35f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            ).apply {
                duration = 400
                fillAfter = true
                startOffset = 500
            })

        iconAnimation.addAnimation(
            RotateAnimation(
                0f,
                35f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            ).apply {
                duration = 400
                fillAfter = true
                startOffset = 900
            })

        iconAnimation.addAnimation(
            RotateAnimation(
                0f,
                -35f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            ).apply {
                duration = 400
                fillAfter = true
                startOffset = 1300
            })

        iconAnimation.addAnimation(
            RotateAnimation(
                0f,
                35f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            ).apply {
                duration = 400
                fillAfter = true
                startOffset = 1800
            })

        iconAnimation.addAnimation(
            RotateAnimation(
                0f,
                -35f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            ).apply {
                duration = 400
                fillAfter = true
                startOffset = 2200
            })

        iconAnimation.addAnimation(
            RotateAnimation(
                0f,
                35f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            ).apply {
                duration = 400
                fillAfter = true
                startOffset = 2600
            })

        iconAnimation.addAnimation(
            RotateAnimation(
                0f,
                -35f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            ).apply {
                duration = 400
                fillAfter = true
                startOffset = 3000
            })

        // Final icon step: it drops one parent height from 4000 to 4250 ms. This makes it the last
        // animation to finish of both sets.
        iconAnimation.addAnimation(
            TranslateAnimation(
                TranslateAnimation.ABSOLUTE,
                0f,
                TranslateAnimation.ABSOLUTE,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_PARENT,
                1f
            ).apply {
                duration = 250
                fillAfter = true
                startOffset = 4000
                // The end listener goes on this last-ending step and is given this view.
                setAnimationListener(AnimationEndListener(this@PointToastView))
            }
        )

        // Both sets start together here, so every startOffset above is measured from this moment.
        findViewById<TextView>(R.id.text)!!.startAnimation(textAnimation)
        findViewById<ImageView>(R.id.ivPointIcon)!!.startAnimation(iconAnimation)
    }

    override fun onDetachedFromWindow() {
        // Clears the child animations before the base detach runs.
        findViewById<TextView>(R.id.text)?.clearAnimation()
        findViewById<ImageView>(R.id.ivPointIcon)?.clearAnimation()
        super.onDetachedFromWindow()
    }

    /**
     * This override and the two below only pass to super and log the window event. They do not
     * change the toast.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        "PointToastView".logDebug("onWindowFocusChanged $hasWindowFocus")
    }

    override fun onWindowSystemUiVisibilityChanged(visible: Int) {
        super.onWindowSystemUiVisibilityChanged(visible)
        "PointToastView".logDebug("onWindowSystemUiVisibilityChanged ", visible)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        "PointToastView".logDebug("onWindowVisibilityChanged ", visibility)
    }
}
