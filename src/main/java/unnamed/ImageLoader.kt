package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.neobazar.webcomics.R

/** Loads pictures (server URLs or content URIs) into image views through Glide. */
class ImageLoader @JvmOverloads constructor(
    val context: Context,
    @DrawableRes defaultRes: Int = R.drawable.xml_default_01
) {
    @JvmField
    val defaultImage: Drawable? = DefaultImage(context, defaultRes).drawable

    fun buildRequest(url: String?): RequestBuilder<Drawable> = Glide.with(context).load(url)

    /** Loads url into view, showing placeholder while it loads and when it fails. */
    fun load(url: String?, view: ImageView?, placeholder: Drawable?) {
        if (view == null) {
            return
        }
        buildRequest(url).placeholder(placeholder).error(placeholder).into(view)
    }
}
