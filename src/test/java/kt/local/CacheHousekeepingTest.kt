/*
 * Checks the periodic cache housekeeping and the expiry rule for downloaded episodes, using a test
 * WorkManager that has no scheduler. Before each test, setUp installs that WorkManager and signs
 * in an account, and tearDown removes the WorkManager afterwards. download stores an episode row
 * as finished with a back-dated download date and writes one page file under its download path.
 * storedIds reads back the downloaded episode ids of content 101. The first test starts the app
 * services and runs the queued work by hand, then polls, because part of the removal runs off the
 * test thread.
 */
package kt.local

import java.io.File
import java.util.Date
import kt.base.BaseApplication
import kt.base.PageApplication
import kt.data.KGDataSource
import kt.data.KGDownloadState
import kt.net.model.Episode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.DataCleanUtils
import unnamed.EpisodeFilePathUtil
import unnamed.StoragePathHelper

@RunWith(RobolectricTestRunner::class)
class CacheHousekeepingTest {
    private val app get() = BaseApplication.getInstance()
    /**
     * Milliseconds in one day; download multiplies the fractional daysAgo by it, so 2.9 days back
     * is 250,560,000 ms before now.
     */
    private val day = 86_400_000L

    @Before
    fun setUp() {
        LocalTestSupport.freshWorkManager()
        LocalTestSupport.signIn()
    }

    @After
    fun tearDown() = LocalTestSupport.dropWorkManager()

    private fun download(id: Long, free: Boolean, daysAgo: Double): Episode {
        val episode = Episode(episodeId = id, contentId = 101, episodeOrder = id.toInt(), isFree = free).apply {
            downloadState = KGDownloadState.DOWNLOAD_FINISHED
            downloadDate = Date(System.currentTimeMillis() - (daysAgo * day).toLong())
        }
        KGDataSource.insertEpisode(app, episode).blockingGet()
        // A page file is written so the tests can check that the download directory is deleted
        // along with the row; the path is built for acc-1001, the account signIn saves.
        File(EpisodeFilePathUtil.getDownloadFilePaths(episode, "acc-1001")[0], "001.zip").apply { parentFile!!.mkdirs(); writeText("page") }
        return episode
    }

    private fun storedIds() = KGDataSource.getDownloadedEpisodes(app, 101).blockingGet().map { it.episodeId }

    @Test
    fun housekeepingRemovesExpiredDownloadsAndKeepsTheTwoNewestCachedEpisodes() {
        val expiredFree = download(1, true, 4.0)
        val keptPaid = download(2, false, 4.0)
        val expiredPaid = download(3, false, 11.0)
        val content = File(StoragePathHelper.getStoragePath(app, 0), "content")
        // Four cached folders under two content folders, stamped one minute apart in list order,
        // so 201/a is oldest and 202/d newest; only 202/c and 202/d are expected to survive.
        val cached = listOf("201/a", "201/b", "202/c", "202/d").mapIndexed { i, path ->
            File(content, path).apply { mkdirs(); File(this, "p.jpg").writeText("x"); setLastModified(1_700_000_000_000L + i * 60_000L) }
        }
        // A loose file directly under the content folder is expected to be removed too.
        val stray = File(content, "stray.tmp").apply { writeText("x") }

        (app as PageApplication).setupServices()
        LocalTestSupport.runWork("manage_cache")
        // The expired downloads go on their own thread
        val end = System.currentTimeMillis() + 5000
        // Polls for up to five seconds until only episode 2 is left, then goes on to the
        // assertions either way.
        while (storedIds() != listOf(2L) && System.currentTimeMillis() < end) Thread.sleep(50)

        assertEquals(listOf(2L), storedIds())
        assertFalse(File(EpisodeFilePathUtil.getDownloadFilePaths(expiredFree, "")[0]).exists())
        assertFalse(File(EpisodeFilePathUtil.getDownloadFilePaths(expiredPaid, "")[0]).exists())
        assertTrue(File(EpisodeFilePathUtil.getDownloadFilePaths(keptPaid, "")[0]).exists())
        assertEquals(listOf(false, false, true, true), cached.map { it.exists() })
        assertFalse(stray.exists())
        assertFalse(File(content, "201").exists())
        assertFalse(File(content.parentFile, "TrashBox").exists())
    }

    @Test
    fun freeDownloadsExpireAfterThreeDaysOthersAfterTenAndOnlyForAnAccount() {
        // The episodes straddle each limit by a tenth of a day: free 11 at 2.9 days and 12 at 3.1,
        // paid 13 at 9.9 and 14 at 10.1; episode 15 has its download date set to null.
        val list = arrayListOf(download(11, true, 2.9), download(12, true, 3.1), download(13, false, 9.9), download(14, false, 10.1),
            download(15, false, 1.0).apply { downloadDate = null })
        // With an empty account saved, the removal call leaves every row, including the expired 12
        // and 14.
        kt.data.Account.save("", "", 0)
        DataCleanUtils.instance.removeExpiredDownloads(list)
        assertEquals(listOf(11L, 12L, 13L, 14L, 15L), storedIds())

        LocalTestSupport.signIn()
        DataCleanUtils.instance.removeExpiredDownloads(list)
        // Signed in again, the same call removes 12 and 14, and also 15 with its null download
        // date.
        assertEquals(listOf(11L, 13L), storedIds())
    }
}
