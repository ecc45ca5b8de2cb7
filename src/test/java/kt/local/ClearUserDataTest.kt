/*
 * Fills every store that clearAllUserData is expected to empty, calls it once, and then checks
 * each store. The stores are a page file under the cache, external cache and external files
 * directories, content and episode rows, a provider row and a signed-in account. The checks query
 * the provider table by table and then look at the preferences and the login state.
 */
package kt.local

import android.content.ContentValues
import java.io.File
import kt.base.BaseApplication
import kt.data.KGDataSource
import kt.net.model.Content
import kt.net.model.Episode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.DataCleanUtils
import unnamed.PrefsUtil
import unnamed.ProviderUris

@RunWith(RobolectricTestRunner::class)
class ClearUserDataTest {
    @Test
    fun clearingUserDataEmptiesCachesFilesProviderRowsAndPrefs() {
        val app = BaseApplication.getInstance()
        val files = listOf(app.cacheDir, app.externalCacheDir!!, app.getExternalFilesDir(null)!!).map {
            File(it, "content/1/2/p.jpg").apply { parentFile!!.mkdirs(); writeText("x") }
        }
        KGDataSource.insertContent(app, Content(contentId = 101, title = "Blue Harbor")).blockingGet()
        KGDataSource.insertEpisode(app, Episode(episodeId = 9, contentId = 101)).blockingGet()
        // This row goes in straight through the content resolver at the provider's root URI, not
        // through KGDataSource.
        app.contentResolver.insert(ProviderUris.contentUri, ContentValues().apply { put("data", "{}") })
        LocalTestSupport.signIn()
        assertTrue(files.all { it.exists() })

        DataCleanUtils.instance.clearAllUserData()

        assertTrue(files.none { it.exists() })
        // page_event and wait_free are queried as well, although the test fills neither; the table
        // name is the failure message.
        for (table in listOf("content", "episode", "page_event", "wait_free")) {
            app.contentResolver.query(ProviderUris.contentUri.buildUpon().appendPath(table).build(), null, null, null, null)!!.use {
                assertEquals(table, 0, it.count)
            }
        }
        assertTrue(PrefsUtil.getPreferences(app).all.isEmpty())
        assertFalse(kt.data.Account.isLoggedIn())
    }
}
