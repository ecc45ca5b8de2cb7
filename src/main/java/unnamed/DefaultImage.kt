package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** The image a list shows while a picture loads and when it cannot be loaded. */
class DefaultImage(context: Context, @DrawableRes resId: Int) {
    val drawable: Drawable? = if (resId != 0) ContextCompat.getDrawable(context, resId) else null
}
