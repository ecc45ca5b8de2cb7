package unnamed

import android.content.Context
import io.reactivex.functions.Consumer
import kt.base.BaseActivity

/** A viewer link's episode was loaded: the loading ends. */
class ViewerLinkSuccessConsumer<T>(private val context: Context) : Consumer<T> {
    override fun accept(response: T) {
        (context as? BaseActivity)?.runOnUiThread { context.hideLoading() }
    }
}

/** A viewer link could not be loaded: the loading ends. */
class ViewerLinkErrorConsumer<T>(private val context: Context, private val link: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Logger2.d("ViewerLink", "$link $e")
        (context as? BaseActivity)?.runOnUiThread { context.hideLoading() }
    }
}
