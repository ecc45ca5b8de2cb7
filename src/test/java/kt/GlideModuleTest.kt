/*
 * Checks that Glide, started from the app under Robolectric, fetches GlideUrl models through the
 * OkHttp integration's loader alone.
 */
package kt

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import kt.base.BaseApplication
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlideModuleTest {
    @Test
    fun glideStartsWithTheAppModule() {
        val glide = Glide.get(BaseApplication.getInstance())
        val loaders = glide.registry.getModelLoaders(GlideUrl("http://127.0.0.1/a.png"))
        // The emptiness check matters because all would pass on an empty list.
        assertTrue(loaders.isNotEmpty() && loaders.all { it is OkHttpUrlLoader })
    }
}
