package kt.webview

import android.app.Activity
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.android.gms.auth.api.phone.SmsRetriever
import kt.receiver.SmsReceiver
import unnamed.AppSignatureHelper
import unnamed.DeepLinkUrls
import unnamed.PageRouter

/**
 * The client of the app's web pages. Web links load in the page; a link of another scheme that a
 * page opens is the app's: close, back, reload, the request for an SMS code, or any other page
 * or app, which the router opens.
 */
class PageWebviewClient(private val activity: Activity, private val close: () -> Unit) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false
        }
        when (val pageCode = DeepLinkUrls.companion.resolveLinkType(url)) {
            2 -> close()
            3 -> if (view.canGoBack()) view.goBack() else close()
            4 -> view.reload()
            1049405 -> (view as? GlWebview)?.let { startSmsVerification(it) }
            else -> PageRouter.INSTANCE.goPageFromServer(activity, url, null, pageCode)
        }
        return true
    }

    /** The page asked for an SMS code: the SMS Retriever listens for the next message. */
    private fun startSmsVerification(webview: GlWebview) {
        webview.smsVerificationEnabled = true
        SmsReceiver.register(activity, webview)
        AppSignatureHelper.getAppSignatureHashes()
        SmsRetriever.getClient(activity).startSmsRetriever()
    }
}
