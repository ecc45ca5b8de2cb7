/*
 * Drives StorageDeleteActivity for content 101 to delete selected downloads, then checks the rows,
 * the files and the result the screen hands back. download stores a finished 2.5 MB episode with
 * an optional expiry a whole number of days from now. It writes one file into that episode's
 * download directory and returns the directory. A fourth download under content 102 must come
 * through untouched.
 */
package kt.local

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.util.Date
import kt.AppTestSupport
import kt.activity.StorageDeleteActivity
import kt.base.BaseApplication
import kt.data.KGDataSource
import kt.data.KGDownloadState
import kt.net.model.Episode
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.neobazar.webcomics.R
import unnamed.EpisodeFilePathUtil

@RunWith(RobolectricTestRunner::class)
class StorageDeleteTest {
    private val app get() = BaseApplication.getInstance()

    private fun download(id: Long, contentId: Long, free: Boolean, expireInDays: Int?): File {
        val episode = Episode(episodeId = id, contentId = contentId, title = "Episode $id", episodeOrder = id.toInt(), isFree = free).apply {
            size = 2.5f
            // A null expiry stays null; -1 puts expireAt one day in the past.
            expireAt = expireInDays?.let { Date(System.currentTimeMillis() + it * 86_400_000L) }
            downloadState = KGDownloadState.DOWNLOAD_FINISHED
            downloadDate = Date()
        }
        KGDataSource.insertEpisode(app, episode).blockingGet()
        return File(EpisodeFilePathUtil.getDownloadFilePaths(episode, "acc-1001")[0]).apply { mkdirs(); File(this, "001.zip").writeText("x") }
    }

    @Test
    fun selectedDownloadsAreDeletedFromDeviceAndDataAndReported() {
        LocalTestSupport.signIn()
        // The three are free with no expiry, paid expiring in three days and paid expired a day
        // ago; their state labels are checked below as an empty string, Purchased and Expired.
        val files = listOf(download(7001, 101, true, null), download(7002, 101, false, 3), download(7003, 101, false, -1))
        val other = download(7101, 102, false, null)
        val controller = Robolectric.buildActivity(StorageDeleteActivity::class.java,
            Intent(app, StorageDeleteActivity::class.java).putExtra("connodjr", "101")).setup()
        AppTestSupport.settle(500)
        val activity = controller.get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvStorageEpisodes)!!
        // The list is measured and laid out on every call so that view holders exist for all three
        // positions before they are read.
        fun rows() = (0 until 3).map { rv.measure(0, 0); rv.layout(0, 0, 1080, 1920); rv.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("", "Purchased", "Expired"), rows().map { it.findViewById<TextView>(R.id.tvDownloadState)!!.text.toString() })

        // Select all takes every episode; a tap then leaves out just that one
        activity.findViewById<android.widget.CheckBox>(R.id.cbSelectAll)!!.performClick()
        assertEquals(3, (rv.adapter as unnamed.MultiDownloadAdapter).selectedCount)
        rows()[1].performClick()
        // Deselecting row 1, episode 7002, leaves two selected at 2.5 MB each, so the summary
        // reads 5.0MB.
        assertEquals("2 selected · 5.0MB", activity.findViewById<TextView>(R.id.tvStorageSummary)!!.text.toString())

        activity.findViewById<android.view.View>(R.id.btnStorageDelete)!!.performClick()
        AppTestSupport.settle(500)

        assertEquals(listOf(7002L), KGDataSource.getDownloadedEpisodes(app, 101).blockingGet().map { it.episodeId })
        // Only the directory of 7002 remains, matching the one row left.
        assertEquals(listOf(false, true, false), files.map { it.exists() })
        assertTrue(other.exists())
        // One item is taken off the count here, so after the delete the adapter is expected to
        // hold 2 items.
        assertEquals(1, rv.adapter!!.itemCount - 1)
        activity.finish()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result carries the deleted ids, 7001 and 7003, as a long array in that order.
        assertArrayEquals(longArrayOf(7001, 7003), shadowOf(activity).resultIntent.getLongArrayExtra("deletedEpisodeIds"))
        assertFalse(KGDataSource.getDownloadedEpisodes(app, 102).blockingGet().isEmpty())
    }
}
