/*
 * Application base that stores itself as a static instance, counts started activities, installs a
 * crash-reporting uncaught exception handler and builds a localized context with a font scale of
 * 1. onCreate runs in a fixed order: it registers the callbacks, initialises the component list,
 * wraps the exception handler and creates the localized context, then calls setupServices and
 * onInit before setting the default font. The companion exposes the instance and a context that is
 * rebuilt whenever its weak reference has been cleared. Subclasses supply the version, channel,
 * region, fonts and services.
 */
package kt.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.webkit.CookieSyncManager
import androidx.multidex.MultiDexApplication
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.ref.WeakReference
import java.util.Locale
import kt.net.model.PageEventData
import kt.util.GLocale
import unnamed.AppComponent
import unnamed.AppContextWrapper
import unnamed.ComponentHolder
import unnamed.CrashReporter
import unnamed.DefaultFontSetter
import unnamed.Logger
import unnamed.PageEventTracker
import unnamed.PageTracker
import unnamed.RxUtils

abstract class BaseApplication(val serviceCode: String) : MultiDexApplication(), Application.ActivityLifecycleCallbacks {

    open val versionName: String = "1.0.0"
    open val versionCode: Int = 1
    open val buildNumber: Int = 1
    open val channel: String = "NO"
    open val region: String = "NO"

    /**
     * Held weakly, so the localized context can be collected; the companion's context getter
     * rebuilds it on demand.
     */
    private var contextRef: WeakReference<Context>? = null

    open val pageEventTracker: PageTracker = DefaultPageTracker()

    abstract val fontMap: Map<String, Typeface>

    /**
     * Captured before the replacement handler is installed, so crashes still reach it afterwards.
     */
    private var defaultExceptionHandler: Thread.UncaughtExceptionHandler? = null

    // Started activities; above 0 while the app is in the foreground
    @Volatile
    var startedActivityCount: Int = 0
        private set

    fun createLocalizedContext(): Context {
        // Starts as the application itself and stays that way if applying the configuration
        // throws.
        var ctx: Context = instance

        val locale = GLocale.locale
        try {
            val configuration = instance.resources.configuration
            val conf = Configuration(configuration)
            conf.fontScale = 1f
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val localeList = LocaleList(locale)
                // On API 24 and above this changes the process-wide default locale list.
                LocaleList.setDefault(localeList)
                conf.setLocales(localeList)
                ctx = instance.createConfigurationContext(conf)
            } else {
                conf.setLocale(locale)
                ctx = instance.createConfigurationContext(conf)
            }
        } catch (ignore: Exception) {

        }

        return AppContextWrapper(ctx)
    }


    override fun onCreate() {
        super.onCreate()
        // Set first so everything later in onCreate, including the companion's context getter, can
        // reach the instance.
        instance = this
        registerActivityLifecycleCallbacks(this)

        // Both flags are reset on every process start.
        isDebugMode = false

        isReady = false

        try {
            val componentHolderList = AppComponent.getApps()
            // Initialises only when no component is registered yet; a RuntimeException here is
            // logged and startup continues.
            if (componentHolderList.isEmpty()) {
                AppComponent.initialize(this)
            }
        } catch (e: RuntimeException) {
            Logger.i("####", "Crashlytics " + e)
        }

        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(object : Thread.UncaughtExceptionHandler {
            override fun uncaughtException(t: Thread, e: Throwable) {
                Logger.i("UCE", "$t,$e")
                // Writes the stack trace into a string and sends it, with the exception, to the
                // crash reporter; the crash is then passed on to the previous handler.
                StringWriter().use { stringWriter ->
                    PrintWriter(stringWriter).use { printWriter -> e.printStackTrace(printWriter) }
                    CrashReporter.getInstance().log("UCE " + stringWriter)
                    CrashReporter.getInstance().recordException(e)
                }

                defaultExceptionHandler?.uncaughtException(t, e)
            }
        })

        Logger.i("####", "initLocale1 " + Locale.getDefault())
        // The two log lines bracket this call because it can change Locale.getDefault.
        contextRef = WeakReference(createLocalizedContext())
        Logger.i("####", "initLocale2 " + Locale.getDefault())

        setupServices()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this)
        }

        onInit()

        DefaultFontSetter.INSTANCE.setDefaultFont()

    }

    abstract fun setupServices()

    open fun onInit() {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        // Paired with the decrement in onActivityStopped, so the count is the number of activities
        // currently started.
        startedActivityCount++
    }

    override fun onActivityResumed(activity: Activity) {

    }

    abstract fun onActivityReady(activity: Activity)

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        startedActivityCount--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    open fun shouldShowDebugInfo(): Boolean {
        return false
    }

    /**
     * Release means the debug overlay in BaseActivity is off.
     */
    fun isRelease(): Boolean = !shouldShowDebugInfo()

    abstract fun createAppComponent(): ComponentHolder

    abstract fun reset()


    class DefaultPageTracker : PageTracker {
        override fun createPageEvent(pageViewName: String): PageEventData {
            return RxUtils.defaultPageEvent(this, pageViewName)
        }

        override fun trackPageEvent(data: PageEventData, shouldEvaluateWiseOS: Boolean) {
            // Kept on the device and sent with the next batch
            PageEventTracker.INSTANCE.enqueue(data, false)
        }
    }

    companion object {
        /**
         * For example, versionCode 1 gives " StoryReader/1"; the leading space lets it be appended
         * to another agent string.
         */
        val agentSuffix: String
            get() = String.format(" %s/%s", "StoryReader", BaseApplication.instance.versionCode)

        /**
         * Readable only after onCreate has run; earlier access throws because it is lateinit.
         */
        @Volatile
        lateinit var instance: BaseApplication
            @JvmName("instanceValue") get
            private set

        @JvmStatic
        fun getInstance(): BaseApplication = instance

        @JvmStatic
        fun getApp(): BaseApplication = instance

        @JvmStatic
        fun getAppContext(): Context = context

        var isDebugMode: Boolean = false
        var isReady = false

        @JvmStatic
        fun getContext(): Context = context

        val context: Context
            @JvmName("contextValue") get() {
                // A reference that was cleared or never set leads to a new localized context,
                // which is again cached weakly.
                var context: Context? = instance.contextRef?.get()
                if (context == null) {
                    context = instance.createLocalizedContext()
                    instance.contextRef = WeakReference(context)
                }
                return context
            }

        /**
         * Appends agentSuffix to the system http.agent property.
         */
        @JvmStatic
        val userAgent: String
            get() = System.getProperty("http.agent") + BaseApplication.agentSuffix
    }
}
