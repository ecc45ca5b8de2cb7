package unnamed

import android.app.Activity
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** Loads a popup's image ahead of the popup, so it shows at once. */
class PopupImageLoader(private val activity: Activity) {
    fun load(url: String?): RequestBuilder<Drawable> = Glide.with(activity).load(url)

    /** Takes the image only to warm the cache. */
    class PopupImageTarget : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }
}
