/*
 * Checks that read dates of locally stored episodes reach the stub server through the queued
 * episode_sync work and are then kept as synced. setUp starts the server, installs the test
 * WorkManager and signs in; tearDown stops the server and removes the WorkManager. The test stores
 * two read episodes, starts the app services and runs the work once. It then inspects the server's
 * library routes for account acc-1001.
 */
package kt.local

import java.util.Date
import kt.AppTestSupport
import kt.base.BaseApplication
import kt.data.KGDataSource
import kt.net.model.Episode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.LibraryRoutes
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class EpisodeSyncTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppTestSupport.startServer()
        LocalTestSupport.freshWorkManager()
        LocalTestSupport.signIn()
    }

    @After
    fun tearDown() {
        server.stop()
        LocalTestSupport.dropWorkManager()
    }

    @Test
    fun readDatesGoToTheServerOnceAndAreKeptAsSynced() {
        val app = BaseApplication.getInstance()
        KGDataSource.insertEpisode(app, Episode(episodeId = 5001, contentId = 103, episodeOrder = 1).apply { lastReadDt = Date(1_800_000_000_000) }).blockingGet()
        KGDataSource.insertEpisode(app, Episode(episodeId = 5002, contentId = 103, episodeOrder = 2).apply { lastReadDt = Date(1_800_000_100_000) }).blockingGet()

        // The start of the app queues the sync; it runs once online
        (app as kt.base.PageApplication).setupServices()
        assertEquals(1, LocalTestSupport.waitingWork("episode_sync"))
        LocalTestSupport.runWork("episode_sync")

        val library = LibraryRoutes.of(server)
        // Both read dates arrive keyed by episode id, as the same epoch milliseconds that were
        // stored.
        assertEquals(mapOf(5001L to 1_800_000_000_000L, 5002L to 1_800_000_100_000L), library.readDates["acc-1001"])
        val recent = library.list("acc-1001", "RECENT").first { it.contentId == 103L }
        // The recent entry of content 103 carries the later of its two episodes' dates,
        // 1_800_000_100_000.
        assertEquals(1_800_000_100_000L, recent.date)
        // Stored as synced: nothing is left to send until the episode is read again
        assertTrue(KGDataSource.getEpisodeSyncData(app).blockingGet().isEmpty())

        // Storing 5001 again with a newer date makes only that episode pending; 5002 stays synced.
        KGDataSource.insertEpisode(app, Episode(episodeId = 5001, contentId = 103, episodeOrder = 1).apply { lastReadDt = Date(1_800_000_200_000) }).blockingGet()
        val pending = KGDataSource.getEpisodeSyncData(app).blockingGet()
        assertEquals(listOf(5001L), pending.single().episodeReadDateList.map { it.episodeId })
    }
}
