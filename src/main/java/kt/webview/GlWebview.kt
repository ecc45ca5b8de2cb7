package kt.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import kt.base.BaseApplication
import kt.data.Account

/** The app's web view: pages load with the app's headers, signed in when there is an account. */
class GlWebview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    var currentUrl: String = ""
        private set

    val header: Map<String, String>
        get() = HashMap<String, String>().apply {
            put("User-Agent", BaseApplication.userAgent)
            if (Account.isLoggedIn()) put("Authorization", "Bearer " + Account.getAccessToken())
        }

    fun setCurWebViewUrl(url: String) {
        currentUrl = url
    }

    /** Set while the page waits for the code of an SMS the SMS Retriever listens for. */
    var smsVerificationEnabled: Boolean = false

    /** Hands an SMS code to the page that asked for it. */
    fun setSmsVerificationCode(code: String) {
        evaluateJavascript("onSmsVerificationCode('$code')", null)
    }

    /** Loads a link: one of the app's own scheme becomes its page on the current host. */
    fun loadLink(link: String?) {
        if (link.isNullOrEmpty()) return
        val url = unnamed.DeepLinkUrls.companion.toWebUrl(android.net.Uri.parse(link))
        setCurWebViewUrl(url)
        loadUrl(url, header)
    }
}
