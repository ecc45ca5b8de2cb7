/*
 * Dialog that shows a web page in a GlWebview with JavaScript on; the page client's callback and
 * the close button both dismiss it.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.neobazar.webcomics.R
import kt.receiver.SmsReceiver
import kt.webview.GlWebview
import kt.webview.PageWebviewClient

/** A web page over the current screen (argument "url"): lucky draws and gachas that spend points. */
class WebPopupDialogFragment : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.dialog_web_popup

    override fun initView() {
        val webview = contentView?.findViewById<GlWebview>(R.id.webview) ?: return
        webview.settings.javaScriptEnabled = true
        webview.webViewClient = PageWebviewClient(requireActivity()) { dismiss() }
        // Without arguments, the link passed on is null.
        webview.loadLink(arguments?.getString("url"))
        contentView?.findViewById<View>(R.id.btnClose)?.setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        // SmsReceiver is unregistered against the hosting activity before the view is torn down.
        activity?.let { SmsReceiver.unregister(it) }
        super.onDestroyView()
    }

    companion object {
        /**
         * The url travels in the arguments bundle, so a re-created dialog can load it again.
         */
        fun show(manager: FragmentManager, url: String, requestCode: Int) {
            WebPopupDialogFragment().apply { arguments = Bundle().apply { putString("url", url) } }
                .show(manager, "WebPopupDialogFragment")
        }
    }
}
