/*
 * Hosts one GlWebview held in the companion rather than in the fragment, so the page survives the
 * fragment's view being destroyed and rebuilt. setLayout moves that web view into the new
 * container and onDestroyView takes it out again. release destroys it only when it was created for
 * the given activity. loadData loads the point page unless isUrlPreset says a URL was set
 * beforehand, and then clears the flag.
 */
package kt.main

import android.app.Activity
import android.view.ViewGroup
import com.neobazar.webcomics.R
import java.lang.ref.SoftReference
import kt.net.model.PointStatus
import kt.webview.GlWebview
import unnamed.ContextFragment

/** The point tab: the point page in a web view that lives as long as the main screen. */
class PointFragment : ContextFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_point

    override fun setLayout() {
        val container = view?.findViewById<ViewGroup>(R.id.webviewContainer) ?: return
        // Created with the activity as context, which release later compares against.
        val webview = sharedWebview ?: GlWebview(requireActivity()).also { sharedWebview = it }
        (webview.parent as? ViewGroup)?.removeView(webview)
        // The line above detaches the web view from any earlier container, since a view can have
        // only one parent.
        container.addView(webview, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun loadData() {
        val webview = sharedWebview ?: return
        // When isUrlPreset is true, the URL already set is left alone, and only for this one load.
        if (!isUrlPreset) {
            webview.setCurWebViewUrl(unnamed.DeepLinkUrls.companion.getUrlForPageCode(1049176))
            webview.currentUrl?.let { webview.loadUrl(it, webview.header) }
        }
        isUrlPreset = false
    }

    override fun onDestroyView() {
        // Detached so that the shared web view does not keep the destroyed layout as its parent.
        sharedWebview?.let { (it.parent as? ViewGroup)?.removeView(it) }
        super.onDestroyView()
    }

    companion object {
        private var sharedWebview: GlWebview? = null

        @JvmStatic
        var isUrlPreset = false

        @JvmStatic
        var pointStatusRef: SoftReference<PointStatus>? = null

        @JvmStatic
        var boostMagnification = 0

        @JvmStatic
        var boostBlockCount = 0

        @JvmStatic
        fun isAvailable(): Boolean = sharedWebview != null

        @JvmStatic
        fun webview(): GlWebview? = sharedWebview

        @JvmStatic
        fun release(activity: Activity) {
            // A release from any other activity leaves the current activity's web view in place.
            if (sharedWebview?.context === activity) {
                sharedWebview?.destroy()
                sharedWebview = null
            }
        }
    }
}
