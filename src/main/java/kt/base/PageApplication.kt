package kt.base

import android.app.Activity
import android.graphics.Typeface
import com.neobazar.webcomics.R
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import kt.bi.AppEventWorker
import kt.service.EpisodeSyncWorker
import kt.service.ManageCacheWorker
import unnamed.ComponentHolder
import unnamed.Logger
import unnamed.DateTimeUtil

/** The app's Application. */
class PageApplication : BaseApplication("webcomics"), Configuration.Provider {

    // Filled by DefaultFontSetter with the system's sans-serif faces
    override val fontMap: MutableMap<String, Typeface> = LinkedHashMap()

    // WorkManager starts on first use with this configuration
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    /**
     * At every start: the read dates go to the server once online, the cache is tidied and the
     * page events left from before are sent.
     */
    override fun setupServices() {
        try {
            val workManager = WorkManager.getInstance(this)
            workManager.enqueueUniqueWork("episode_sync", ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.Builder(EpisodeSyncWorker::class.java)
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .build())
            workManager.enqueueUniqueWork("manage_cache", ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.Builder(ManageCacheWorker::class.java).build())
            AppEventWorker.scheduleBatch(this)
        } catch (e: RuntimeException) {
            Logger.i("####", "setupServices $e")
        }
    }

    // The texts of relative times ("5 minutes ago")
    override fun onInit() {
        DateTimeUtil.Companion(null).setResourceIds(R.plurals.time_years, R.plurals.time_months, R.plurals.time_days,
            R.plurals.time_hours, R.plurals.time_minutes, R.string.time_after, R.string.time_before,
            R.string.time_before_now, R.string.time_just_now, R.plurals.time_days_short,
            R.plurals.time_hours_short, R.plurals.time_minutes_short)
    }

    override fun onActivityReady(activity: Activity) {
        isReady = true
    }

    // A release build: no debug overlay or debug logging
    override fun shouldShowDebugInfo(): Boolean = false

    override fun createAppComponent(): ComponentHolder = ComponentHolder()

    override fun reset() {
        fontMap.clear()
    }
}
