/*
 * A LinearLayout that only adds a layout request at construction; callers must pass attrs, and
 * only defStyleAttr has a default.
 */
package kt.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class JoinableTextGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    init {
        requestLayout()
    }


}
