/*
 * A ProgressBar whose hide() sets GONE, so it takes no layout space.
 */
package kt.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs) {
    fun hide() {
        visibility = GONE
    }
}
