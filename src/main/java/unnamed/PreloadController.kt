package unnamed

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import kt.net.model.ViewPageData
import kt.viewer.BaseViewerHelper

/**
 * Loads the pages after the one in view ahead of time, so they show at once; a page that could
 * not be loaded yet goes to onFailed (its file is not on the device yet).
 */
class PreloadController(
    private val context: Context,
    private val helper: BaseViewerHelper,
    private val onFailed: (ViewPageData) -> Unit
) {
    @JvmField
    val tag = "PreloadController"
    private val owner = PreloadOwner(this)

    /** The holder PreloadListener reports through. */
    class PreloadOwner(@JvmField val controller: PreloadController)

    fun preload(pages: List<ViewPageData>) {
        for (page in pages) {
            if (!page.isShow) {
                Glide.with(context)
                    .load(Uri.parse(helper.getContentProviderUrl(page.pageFile.name)))
                    .listener(PreloadListener(owner, page))
                    .preload()
            }
        }
    }

    companion object {
        @JvmStatic
        fun onPreloadFailed(controller: PreloadController, e: GlideException?, page: ViewPageData) {
            Logger.d(controller.tag, "preload failed [${page.index}] ${e?.message}")
            controller.onFailed(page)
        }
    }
}
