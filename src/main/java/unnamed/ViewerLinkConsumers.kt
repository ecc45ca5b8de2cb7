package unnamed

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.neobazar.webcomics.R
import kt.base.BaseActivity
import kt.net.ex.KGServerCodeException
import kt.net.ex.NoConnectivityException
import kt.net.model.BResponse
import kt.net.model.Episode
import kt.util.PopupDialogUtils
import io.reactivex.functions.Consumer

/**
 * The server's answer to a viewer link: the loading ends and the episode opens in the viewer
 * (link "viewer/<id>", extra "knmdepdat"); an answer that is not a success is reported.
 */
class ViewerLinkSuccessConsumer<T>(private val context: Context) : Consumer<T> {
    override fun accept(response: T) {
        (context as? BaseActivity)?.hideLoading()
        val answer = response as? BResponse<*>
        val episode = answer?.result as? Episode
        if (answer == null || !ApiClient.isSuccess(answer) || episode == null) {
            ViewerLinkErrorConsumer<T>(context, "").accept(KGServerCodeException(answer?.resultCode ?: 0, answer?.resultMessage))
            return
        }
        PageRouter.INSTANCE.goPage(context, 1049390, "idn.comicreader://viewer/" + episode.episodeId,
            Bundle().apply { putSerializable("knmdepdat", episode) })
    }
}

/** A viewer link could not be opened: the loading ends and the error is shown. */
class ViewerLinkErrorConsumer<T>(private val context: Context, private val link: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Logger.d("ViewerLink", "$link $e")
        (context as? BaseActivity)?.hideLoading()
        if (e is NoConnectivityException || e is java.io.IOException) {
            PopupDialogUtils.showNetworkErrorPopup(context)
            return
        }
        val message = when ((e as? KGServerCodeException)?.code) {
            401 -> R.string.viewer_link_login_required
            402 -> R.string.viewer_link_purchase_required
            else -> R.string.common_error_popup_contents
        }
        SafeToast.makeText(context, context.getString(message), Toast.LENGTH_SHORT).show()
    }
}
