/*
 * Configures Glide once for the app. applyOptions sizes the memory cache by the device's RAM class
 * and sets default request options and the log level, while registerComponents switches URL
 * loading to an OkHttp-based loader. Manifest parsing is disabled, so Glide does not search the
 * manifest for other modules.
 */
package kt.base

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import java.io.InputStream
import unnamed.CrashReporter
import unnamed.Logger
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader

@GlideModule
class PageGlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val build = MemorySizeCalculator.Builder(context)
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val memoryCacheScreens: Float
        // Low-RAM devices keep two screens' worth of bitmaps in memory and other devices four; a
        // missing ActivityManager counts as not low-RAM.
        if (activityManager != null && activityManager.isLowRamDevice) {
            memoryCacheScreens = 2f
        } else {
            memoryCacheScreens = 4f
        }

        build.setMemoryCacheScreens(memoryCacheScreens)
        builder.setMemorySizeCalculator(build)

        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha; every request also skips
        // transition animations and uses both the memory and the automatic disk cache.
        val requestOptions = RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
        builder.setDefaultRequestOptions(requestOptions)

        builder.setLogLevel(Log.ERROR)
    }


    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Replacing the GlideUrl loader sends image fetches through OkHttp; if this
                // throws, the error is logged and reported, and the default loader stays in place.
                registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory())
            } catch (e: Exception) {
                Logger.i("####", "registerComponents glide " + e)
                CrashReporter.getInstance().log("registerComponents glide " + e)
                CrashReporter.getInstance().recordException(e)
            }

        }
    }

    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

}
