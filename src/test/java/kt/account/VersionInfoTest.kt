/*
 * Checks VersionInfo's update flags against installed version code 1. A minimum code above it sets
 * both isForceUpdate and isLatestUpdate. A latest code above it, with the minimum met, sets only
 * isLatestUpdate. The defaults set neither.
 */
package kt.account

import kt.net.model.VersionInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VersionInfoTest {
    // The installed version code is 1.
    @Test
    fun updateChecksCompareWithTheInstalledVersion() {
        assertEquals(listOf(false, false), VersionInfo().let { listOf(it.isForceUpdate(), it.isLatestUpdate()) })
        assertEquals(listOf(true, true), VersionInfo(minCode = 2).let { listOf(it.isForceUpdate(), it.isLatestUpdate()) })
        assertEquals(listOf(false, true), VersionInfo(minCode = 1, latestCode = 3).let { listOf(it.isForceUpdate(), it.isLatestUpdate()) })
    }
}
