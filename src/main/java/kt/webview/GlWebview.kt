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
}
