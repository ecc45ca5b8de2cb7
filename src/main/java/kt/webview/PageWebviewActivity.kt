/*
 * Shows the intent's link in the layout's GlWebview with JavaScript on, and finishes when the page
 * asks to close.
 */
package kt.webview

import com.neobazar.webcomics.R
import kt.base.BaseActivity
import kt.receiver.SmsReceiver

/** A server page: the intent's link, shown in the app's web view. */
class PageWebviewActivity : BaseActivity() {

    /**
     * Looked up on each access.
     */
    val webview: GlWebview
        get() = findViewById<GlWebview>(R.id.webview)!!

    override fun getLayoutResId(): Int = R.layout.activity_page_webview

    override fun initViews() {
        webview.settings.javaScriptEnabled = true
        webview.webViewClient = PageWebviewClient(this) { finish() }
        webview.loadLink(intent.dataString)
    }

    override fun onDestroy() {
        // The SMS receiver that a page may have registered through the client is unregistered with
        // the screen.
        SmsReceiver.unregister(this)
        super.onDestroy()
    }
}
