package kt.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

class GlToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs)
