/*
 * A centred LinearLayout whose only child is a centred TextView, written and read through
 * setDescription and getDescription.
 */
package kt.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** What a list shows when it has nothing: one line of description. */
class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Runs before init, in declaration order, so the text view is the layout's first and only
     * child.
     */
    private val description = TextView(context).also {
        it.gravity = Gravity.CENTER
        addView(it)
    }

    init {
        gravity = Gravity.CENTER
    }

    fun setDescription(text: String) {
        description.text = text
    }

    fun getDescription(): CharSequence = description.text
}
