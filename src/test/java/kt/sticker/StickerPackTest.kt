/*
 * Checks the sticker pack screen reached through the router from a sticker link, against a
 * per-test stub server. openPack drives the router on the main activity, builds the sticker
 * activity it started and lets pending work settle. The tests then read the header, banners and
 * sticker grid, and tap a banner and a sticker. They also query the sticker content provider to
 * compare its files with what the server serves.
 */
package kt.sticker

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.neobazar.webcomics.R
import kt.AppTestSupport
import kt.activity.SeriesHomeActivity
import kt.base.BaseApplication
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import unnamed.PageRouter
import unnamed.ProviderUris
import unnamed.dpToPx
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StickerPackTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppTestSupport.startServer()
    }

    @After
    fun tearDown() = server.stop()

    /** Opens the sticker link as the router does and shows the screen it starts. */
    private fun openPack(): WStickerActivity {
        val main = AppTestSupport.launchMain().get()
        // The link is handed to the router as if it came from the server, with the remaining
        // arguments as they stand.
        PageRouter.INSTANCE.goPageFromServer(main, "idn.comicreader://whatsapp-stickers/7", null, -1)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(WStickerActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(WStickerActivity::class.java, intent).setup().get()
        // Lets the pack load finish, so the header, adapter and stored files are in place before
        // the tests read them.
        AppTestSupport.settle()
        return activity
    }

    /**
     * Looked up on each call rather than cached, so it always reads the activity's current view.
     */
    private fun list(activity: WStickerActivity) = activity.requireViewById<RecyclerView>(R.id.rvSticker)

    @Test
    fun stickerLinkOpensPackWithHeaderBannersAndStickers() {
        val activity = openPack()
        assertEquals("Cheerful Cats", activity.requireViewById<TextView>(R.id.tvPackTitle).text.toString())
        // The expiry line starts with a tilde and carries the end year of the pack.
        assertTrue(activity.requireViewById<TextView>(R.id.tvPackExpiry).text.startsWith("~"))
        assertTrue(activity.requireViewById<TextView>(R.id.tvPackExpiry).text.contains("2030"))
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.vDivider).visibility)
        assertEquals(2, activity.adapter.bannerAdapter.itemCount)
        // The adapter counts one header row at position 0 plus four stickers.
        assertEquals(1 + 4, activity.adapter.itemCount)
        val grid = list(activity).layoutManager!!
        val header = list(activity).findViewHolderForAdapterPosition(0)!!.itemView
        val sticker = list(activity).findViewHolderForAdapterPosition(1)!!.itemView
        // The header spans the full list width with no left inset, while each sticker cell gets a
        // 4 dp left decoration. With SPAN_COUNT columns, a sticker's decorated width is the list
        // width divided by SPAN_COUNT, allowed 1 px off for rounding.
        assertEquals(0, grid.getLeftDecorationWidth(header))
        assertEquals(4.dpToPx(activity), grid.getLeftDecorationWidth(sticker))
        assertEquals(grid.width, grid.getDecoratedMeasuredWidth(header))
        assertEquals(grid.width / WStickerActivity.SPAN_COUNT.toFloat(), grid.getDecoratedMeasuredWidth(sticker).toFloat(), 1f)
    }

    @Test
    fun bannerTapOpensLinkAndStickerTapHandsPackToMessenger() {
        val activity = openPack()
        val banners = activity.requireViewById<RecyclerView>(R.id.rvSectionContainer)
        banners.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(SeriesHomeActivity::class.java.name, opened.component!!.className)
        assertEquals("idn.comicreader://content/moonlit-garden/101", opened.dataString)

        // Registers a fake handler for the enable-pack action, so the package manager can resolve
        // the intent the sticker tap sends.
        val messenger = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "messenger.example"; name = "messenger.example.Add" }
        }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(WStickerActivity.ACTION_ENABLE_STICKER_PACK), messenger)
        // Position 2 is the second sticker, because position 0 is the header.
        list(activity).findViewHolderForAdapterPosition(2)!!.itemView.requireViewById<View>(R.id.clItemSticker).performClick()
        val handed = shadowOf(activity).nextStartedActivity
        assertEquals(WStickerActivity.ACTION_ENABLE_STICKER_PACK, handed.action)
        // The extras carry the pack id and the provider authority through which the receiving app
        // reads the pack.
        assertEquals("7", handed.getStringExtra("sticker_pack_id"))
        assertEquals(StickerContentProvider.AUTHORITY, handed.getStringExtra("sticker_pack_authority"))
    }

    @Test
    fun packIsStoredAndEachStickerFileReadableFromProvider() {
        val activity = openPack()
        val resolver = activity.contentResolver
        // The provider's pack listing must have this pack as its first row.
        resolver.query(ProviderUris.CONTENT_URI, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("7", it.getString(it.getColumnIndexOrThrow(StickerContentProvider.STICKER_PACK_IDENTIFIER)))
        }
        val names = activity.adapter.sticker.stickerFiles!!.map { it.name!! }
        val http = OkHttpClient()
        for (file in activity.adapter.sticker.stickerFiles!!) {
            // Each sticker must come out of the provider byte for byte as the server serves it at
            // the file's URL. It must also be kept under the app's files directory, in a folder
            // named by the pack id.
            val bytes = resolver.openInputStream(StickerContentProvider.buildStickerUri("7", file.name))!!.use { it.readBytes() }
            val served = http.newCall(Request.Builder().url(file.url!!).build()).execute().body()!!.bytes()
            assertArrayEquals(served, bytes)
            assertTrue(File(BaseApplication.getInstance().filesDir, "stickers/7/${file.name}").exists())
        }
        // Querying the pack's stickers path must return one row per sticker file.
        resolver.query(android.net.Uri.parse("content://${StickerContentProvider.AUTHORITY}/stickers/7"), null, null, null, null)!!.use {
            assertEquals(names.size, it.count)
        }
    }
}
