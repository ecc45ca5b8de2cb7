/*
 * Base screen for the app's activities that ties Android lifecycle callbacks to an Rx lifecycle
 * stream, a disposable holder and a single tracked fragment. onCreate inflates the layout returned
 * by getLayoutResId, and setContentView then calls onContentViewSet and initViews, so subclasses
 * build their views there. Each lifecycle method pushes an ActivityEvent into lifecycleSubject,
 * which bindUntilEvent uses to end Rx chains, and onDestroy disposes everything collected through
 * addToDisposables. attachBaseContext applies the app locale and a font scale of 1, while finish
 * and startActivity add vertical slide transitions.
 */
package kt.base

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.CheckResult
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import com.podotree.kakaoslide.R
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import kt.util.GLocale
import kt.view.LoadingView
import unnamed.ActivityHooks
import unnamed.AppContextWrapper
import unnamed.BaseFragment
import unnamed.DebugFlags
import unnamed.DeviceInfo
import unnamed.DisposableHolder
import unnamed.LifecycleCallbacks
import unnamed.LifecycleTransformer
import unnamed.Logger
import unnamed.RxUtils

abstract class BaseActivity : AppCompatActivity(), LifecycleCallbacks, View.OnClickListener, ActivityHooks {
    /**
     * True only between the end of onResume and the start of onPause: it is set after the RESUME
     * event is emitted and cleared before PAUSE.
     */
    var isActivityResumed: Boolean = false
    var loadingView: LoadingView? = null

    /**
     * Collects subscriptions registered through addToDisposables; its composite is disposed in
     * onDestroy.
     */
    val disposables: DisposableHolder = DisposableHolder()
    /**
     * Receives CREATE, START, RESUME, PAUSE, STOP and DESTROY from the matching lifecycle methods;
     * as a BehaviorSubject it hands each new subscriber, such as a bindUntilEvent transformer, the
     * latest event at once.
     */
    val lifecycleSubject: BehaviorSubject<ActivityEvent> = BehaviorSubject.create()
    /**
     * Incremented on every permission result, whatever the request code or outcome.
     */
    var permissionRequestCount: Int = 0

    var activityContext: Context? = null
    /**
     * Run by onRequestPermissionsResult for the two request codes it recognises; nothing here
     * clears it after it runs, so a later result can run it again.
     */
    var pendingPermissionCallback: (() -> Unit)? = null

    /**
     * Set by addFragment to the fragment it just committed, and consulted by onBackPressed so that
     * fragment gets the back press first.
     */
    var currentFragment: BaseFragment? = null

    open fun hideLoading() {
        loadingView?.hide()
    }

    /**
     * -1 means no layout: onCreate then skips setContentView, and the subclass must call it
     * itself, which still triggers initViews.
     */
    open fun getLayoutResId(): Int = -1

    fun applyLayout() {
        setContentView(getLayoutResId())
    }

    open fun onContentViewSet() {
    }

    abstract fun initViews()

    override val compositeDisposable: CompositeDisposable
        get() = disposables.getDisposables()

    open fun showLoading() {
        loadingView?.visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {

    }

    override fun onReady() {
    }

    override fun onRefresh() {
    }

    open fun addToDisposables(d: Disposable) {
        disposables.addToDisposables(d)
    }

    override fun onStart2() {
    }

    override fun onStop2() {
    }

    // Light status bar: dark icons on the white bar
    fun setLightStatusBar() {
        // Calls showStatusBar first so the bar is white before the light flag turns its icons
        // dark.
        showStatusBar()
        window?.decorView?.let { it.systemUiVisibility = it.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR }
    }

    fun showStatusBar() {
        Logger.i("####", "StatusBar showStatusBar ")

        val window = window
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = ContextCompat.getColor(window.context, R.color.white)
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            // Adds IMMERSIVE_STICKY and LAYOUT_STABLE and clears LAYOUT_FULLSCREEN, so content is
            // laid out below the status bar rather than behind it; any other flags already set are
            // kept.
            window.decorView.systemUiVisibility = (window.decorView.systemUiVisibility or (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)) and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv()
        }
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        // Passes the base context's own configuration instead of the one supplied, which keeps the
        // locale and font scale set up by attachBaseContext.
        super.applyOverrideConfiguration(baseContext.resources.configuration)
    }

    override fun attachBaseContext(newBase: Context?) {

        val locale = GLocale.locale

        var ctx = newBase
        if (newBase != null) {
            try {
                val configuration = newBase.resources.configuration
                val conf = Configuration(configuration)
                // A font scale of 1 makes text sizes ignore the system font-size setting.
                conf.fontScale = 1f
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val localeList = LocaleList(locale)
                    // On API 24 and above this also changes the process-wide default locale list,
                    // not just this context.
                    LocaleList.setDefault(localeList)
                    conf.setLocales(localeList)
                    ctx = newBase.createConfigurationContext(conf)
                } else {
                    conf.setLocale(locale)
                    ctx = newBase.createConfigurationContext(conf)
                }
            } catch (ignore: Exception) {

            }

        }
        // If building the configured context throws, ctx is still newBase, so the activity keeps
        // the system locale and font scale; a null base is passed on as null.
        val finalCtx = if (ctx != null) AppContextWrapper(ctx) else null

        super.attachBaseContext(finalCtx)
    }

    override fun finish() {
        super.finish()
        // Applied after super.finish: the screen below gets no enter animation, and this one
        // slides down.
        overridePendingTransition(0, R.anim.slide_down)
    }

    override fun isFinishing(): Boolean {
        // Also reports true once the activity is destroyed, so callers that check isFinishing skip
        // work on a dead activity.
        return super.isFinishing() || isDestroyed
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.i("####", "onActivityResult " + getActivityName() + " " + requestCode + " " + resultCode + " " + data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (currentFragment != null) {
            // A fragment that is not attached to the manager cannot handle back, so the default
            // behaviour runs.
            if (currentFragment?.isAdded == false) {
                super.onBackPressed()
                return
            }
            // If handleBackPressed returns true, the press is consumed. Otherwise the back stack
            // is popped only when it holds more than one entry: with 2 entries one is popped and
            // the activity stays, and with 1 or 0 entries super.onBackPressed runs.
            if (!currentFragment!!.handleBackPressed()) {
                var shouldPop = false
                if (supportFragmentManager.backStackEntryCount > 1) {
                    supportFragmentManager.popBackStack()
                    shouldPop = true
                }
                if (!shouldPop) {
                    super.onBackPressed()
                }
            }
        } else {
            super.onBackPressed()
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityContext = this
        // Inflation happens after super.onCreate, so initViews runs before the CREATE event is
        // emitted.
        if (getLayoutResId() != -1) {
            applyLayout()
        }
        lifecycleSubject.onNext(ActivityEvent.CREATE)
    }

    @CallSuper
    override fun onDestroy() {
        // DESTROY is emitted before disposal, so chains bound to that event end first.
        lifecycleSubject.onNext(ActivityEvent.DESTROY)
        disposables.getDisposables().dispose()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that getIntent returns the new one inside onIntentChanged.
        setIntent(intent)
        onIntentChanged()
    }

    open fun onIntentChanged() {

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val actionBar = supportActionBar
                // Home finishes the activity when there is no action bar or when the up arrow is
                // enabled; with an action bar lacking DISPLAY_HOME_AS_UP, the item goes to super.
                if (actionBar == null || ActionBar.DISPLAY_HOME_AS_UP == actionBar.displayOptions and ActionBar.DISPLAY_HOME_AS_UP) {
                    finish()
                    return true
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    @CallSuper
    override fun onPause() {
        isActivityResumed = false
        lifecycleSubject.onNext(ActivityEvent.PAUSE)
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        ++permissionRequestCount
        // For this code the callback runs whatever the grant results are.
        if (requestCode == 32788) {
            pendingPermissionCallback?.invoke()
            return
        }
        // An empty grantResults array passes the loop below, so the callback still runs.
        if (requestCode == 32789) {
            // The callback only runs when every requested permission was granted.
            for (permissionResult in grantResults) {
                if (PackageManager.PERMISSION_GRANTED != permissionResult) {
                    return
                }
            }
            pendingPermissionCallback?.invoke()
            return
        }
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(ActivityEvent.RESUME)
        isActivityResumed = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(ActivityEvent.START)
    }

    @CallSuper
    override fun onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP)
        super.onStop()
    }

    open fun addFragment(fragment: BaseFragment, isBackstack: Boolean, tag: String?): Boolean {
        val fragmentManager = supportFragmentManager

        // replace removes whatever fragment is in mainFragmentFrame; with isBackstack the
        // transaction is recorded under the same tag, so back can undo it.
        val fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.mainFragmentFrame, fragment, tag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        if (isBackstack)
            fragmentTransaction.addToBackStack(tag)
        fragmentTransaction.commit()

        currentFragment = fragment
        // Runs the commit synchronously so the fragment is attached on return; the result is true
        // only if there were pending transactions to execute.
        return fragmentManager.executePendingTransactions()
    }

    fun showFragment(fragment: BaseFragment, tag: String? = null): Boolean {
        // Never adds to the back stack, so back does not return to the replaced fragment.
        return addFragment(fragment, false, tag)
    }

    override fun setContentView(layoutResID: Int) {
        // Every call to this overload, whether from onCreate or from a subclass, runs
        // onContentViewSet and then initViews once the views exist.
        super.setContentView(layoutResID)
        onContentViewSet()
        initViews()

        // Debug builds overlay a magenta label at the bottom centre of the content view showing
        // region, channel, language code, model, screen size, density and build number. Exceptions
        // are swallowed, so the overlay cannot break screen setup.
        if (BaseApplication.instance.shouldShowDebugInfo()) {
            try {
                val rootView = window
                        .decorView.findViewById<ViewGroup>(android.R.id.content)
                if (rootView != null) {
                    val debugTextView = TextView(rootView.context)
                    val metrics = debugTextView.context
                            .resources.displayMetrics
                    // Divides by density before the value is set in sp: density 2.0 gives 15 / 2 =
                    // 7.5, truncated to 7.
                    val textSize = (15 / metrics.density).toInt()
                    debugTextView.textSize = textSize.toFloat()
                    debugTextView.setTextColor(Color.MAGENTA)

                    val sb = StringBuilder()
                    sb.append(BaseApplication.instance.region).append('_').append(BaseApplication.instance.channel)
                            .append('_').append(GLocale.dbCode).append('_')
                    DebugFlags.isDebug()
                    sb.append(Build.MODEL).append('_').append(DeviceInfo.getScreenSize(debugTextView.context))
                            .append('(').append(DeviceInfo.getDensity(debugTextView
                                    .context)).append(") #").append(BaseApplication.instance.buildNumber)
                    debugTextView.text = sb.toString()

                    val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    rootView.addView(debugTextView, layoutParams)
                }
            } catch (e: Exception) {
            }

        }
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)

        // The new screen slides up while this one plays the holder animation.
        overridePendingTransition(R.anim.slide_up, R.anim.holder)

    }

    @CheckResult
    fun <T> bindUntilEvent(event: ActivityEvent): LifecycleTransformer<T> {
        // The returned transformer ends the stream when lifecycleSubject emits the given event.
        return RxUtils.bindUntilEvent(lifecycleSubject, event)
    }

    open fun getActivityName(): String = javaClass.simpleName
}
