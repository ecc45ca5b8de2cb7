package kt.fragment

import com.neobazar.webcomics.R
import kt.receiver.SmsReceiver
import kt.webview.GlWebview
import kt.webview.PageWebviewClient
import unnamed.ContextFragment

/** The page of a "landing" or "page" link (argument "knurwu", else the activity's link) in a web view. */
class LandingFragment : ContextFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_web_page

    override fun setLayout() {
        val webview = view?.findViewById<GlWebview>(R.id.webview) ?: return
        webview.settings.javaScriptEnabled = true
        webview.webViewClient = PageWebviewClient(requireActivity()) { activity?.onBackPressed() }
    }

    override fun loadData() {
        val link = arguments?.getString("knurwu") ?: activity?.intent?.dataString
        view?.findViewById<GlWebview>(R.id.webview)?.loadLink(link)
    }

    override fun onDestroyView() {
        activity?.let { SmsReceiver.unregister(it) }
        super.onDestroyView()
    }
}
