package kt.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

class GlTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs)
