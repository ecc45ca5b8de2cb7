/*
 * Hosts the main screen: a navigation host with a five-button bottom tab bar, plus the point toast
 * queue, the point button state, a start-up popup sequence and a ticker. Tab taps, saved
 * destinations and deep-link page codes all go through routePageScheme and selectBottomTab, which
 * navigate the NavController and set which tab button is selected. onCreate registers the local
 * broadcast receiver and routes the intent, then starts showNextMainPopup, which walks loginState
 * from LoggedOut or LoggedIn through Welcome to Done. Point toasts are loaded and drained only
 * once the sequence reaches Done. loadPointToast fills the shared PointQueue.items, and
 * processPointToastQueue shows one queued message per pass, or asks for a ticker when the queue is
 * empty.
 */
package kt.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import com.trello.rxlifecycle3.android.ActivityEvent
import io.kakaopage.page.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kt.base.BaseActivity
import kt.base.BaseApplication
import kt.data.Account
import kt.main.MainPopupDialogFragment
import kt.main.PointFragment
import kt.net.model.BResponse
import kt.net.model.MainPopupData
import kt.net.model.PointMessage
import kt.net.model.PointMessageList
import kt.receiver.KGBroadcastReceiver
import kt.util.PopupDialogUtils
import kt.view.PointImageButton
import unnamed.ApiClient
import unnamed.ContextFragment
import unnamed.CrashReporter
import unnamed.DateDisplayFormat
import unnamed.DateTimeUtil
import unnamed.DeepLinkUrls
import unnamed.DoubleBackAppExitHelper
import unnamed.Logger
import unnamed.NetworkUtil
import unnamed.PageEventTracker
import unnamed.PageRouter
import unnamed.PointButtonStateRunnable
import unnamed.PointPopupWindow
import unnamed.PointQueue
import unnamed.PointToastView
import unnamed.PopupImageLoader
import unnamed.PrefsUtil
import unnamed.StringUtils
import unnamed.Ticker
import unnamed.TickerError
import unnamed.TickerLayoutConsumer
import unnamed.TickerLayoutNoOp
import unnamed.TickerSuccess
import unnamed.dpToPx
import unnamed.isContextGone

class MainActivity : BaseActivity() {

    /**
     * Lazily created map from view id to the view found for it. A null lookup result is not
     * distinguished from a cache miss, so ids that were not found are searched again on every
     * call.
     */
    var viewCache: HashMap<Int, View?>? = null
    /**
     * Returns the cached view for id, calling findViewById and storing the result only on a miss;
     * the unchecked cast trusts the caller's T to match the view's real type.
     */
    fun <T : View> findViewCached(@androidx.annotation.IdRes id: Int): T {
        var cache = viewCache
        if (cache == null) {
            cache = HashMap()
            viewCache = cache
        }
        @Suppress("UNCHECKED_CAST")
        var view = cache[id] as? T
        if (view == null) {
            view = findViewById<T>(id)
            cache[id] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    /**
     * Dialog shown in the Welcome step of showNextMainPopup; kept so that switching to another tab
     * can dismiss it through dismissMainPopup.
     */
    var mainPopupFragment: MainPopupDialogFragment? = null
    /**
     * Popup shown when a logged-out user taps the point button; the btnClose branch of onClick
     * clears this reference.
     */
    var pointPopup: PointPopupWindow? = null
    /**
     * Popup payload shown in the LoggedIn step; filled from the intent extra in onCreate or by
     * loadMainPopup.
     */
    var mainPopupData: MainPopupData? = null

    /**
     * showTicker treats any non-null value here as an available ticker, and only then lays it out.
     */
    var ticker: Ticker? = null

    /**
     * Most recent toast added by processPointToastQueue; onPause and the pause broadcast stop its
     * animations.
     */
    var pointToastView: PointToastView? = null

    /**
     * Set true when a queue pass is scheduled and false when that pass shows a toast; showTicker
     * lays out the ticker only while it is true, so a toast and the ticker do not come up from the
     * same pass.
     */
    var shouldShowTicker = false

    // Set when a point refresh is requested while the activity is in the background
    var pointRefreshPending = false

    /**
     * Recomputed by every point status response in loadPointStatus and reset to false on logout.
     */
    var isPointGachaAvailable = false

    // Uptime of the last point status request
    var lastPointCheckTime = 0L

    /**
     * Runs only when logged in. It fetches point messages on the io scheduler, bound to end at
     * DESTROY, and prunes expired entries from the read list kept in preferences. It keeps the
     * fetched messages that are inside their time window and not yet read, appends them to
     * PointQueue.items without duplicate ids, and then starts a queue pass. Errors are only
     * logged.
     */
    fun loadPointToast() {
        if (Account.isLoggedIn()) {
            ApiClient.getPoint().getPointMessages()
                .compose(bindUntilEvent<BResponse<List<PointMessage>>>(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .subscribe(
                    ApiClient.ApiCallback(
                        onSuccess = { p: BResponse<List<PointMessage>> ->
                            Logger.i(getActivityName(), StringUtils.builder("pointmsg list ").append(p.result).toString())
                            val pmRead = ArrayList<PointMessage>()
                            val needSaveCleaned = try {
                                // A null result means nothing was saved yet, so there is nothing
                                // to prune and nothing to save back.
                                val savedList = PrefsUtil.getObject(BaseApplication.getInstance(), "fpntxlflxoh", PointMessageList::class.java)
                                if (savedList == null) {
                                    false
                                } else {
                                    Logger.d("####", "getReadPFloating >> $savedList")
                                    pmRead.addAll(savedList.list)
                                    val expired = ArrayList<PointMessage>()
                                    // Compared in epoch milliseconds with each message's endDt.
                                    val now = DateTimeUtil.now().time

                                    savedList.list.forEach { msg ->
                                        val endDt = msg.endDt
                                        // Entries with no endDt never count as expired. For
                                        // example, endDt 1,000 and now 1,500 marks the entry
                                        // expired.
                                        if (endDt != null && now > endDt.time) {
                                            expired.add(msg)
                                        }
                                    }

                                    if (expired.isNotEmpty()) {
                                        pmRead.removeAll(expired)
                                    }
                                    // True only when pruning removed something. For example, 3
                                    // saved entries with 1 expired gives 2 != 3, so the cleaned
                                    // list is saved.
                                    pmRead.size != savedList.list.size
                                }
                            } catch (e: RuntimeException) {
                                e.printStackTrace()
                                false
                            }
                            if (needSaveCleaned) {
                                // Hands the pruned list to PointQueue.saveRead only when at least
                                // one entry was dropped.
                                PointQueue.saveRead(pmRead)
                            }
                            // filter unread items
                            val source = p.result
                            fun isReadableByTime(msg: PointMessage): Boolean {
                                val startDt = msg.startDt
                                if (startDt == null || !DateTimeUtil.now().after(startDt)) return false
                                val endDt = msg.endDt
                                if (endDt == null || !DateTimeUtil.now().before(endDt)) return false
                                return true
                            }

                            fun isAlreadyRead(msg: PointMessage): Boolean {
                                // Matches by id only, so a changed message with a known id still
                                // counts as read.
                                return pmRead.firstOrNull { it.id == msg.id } != null
                            }

                            val unreadList = source.filter { msg ->
                                isReadableByTime(msg) && !isAlreadyRead(msg)
                            }

                            if (Account.isLoggedIn()) {
                                // Locks the shared queue while merging. Each unread message is
                                // added only if no queued item has the same id, so refetching the
                                // same list twice leaves the queue unchanged.
                                synchronized(PointQueue.items) {
                                    for (i in unreadList) {
                                        var isExist = false
                                        for (j in PointQueue.items) {
                                            if (j.id == i.id) {
                                                isExist = true
                                                break
                                            }
                                        }
                                        if (!isExist) {
                                            PointQueue.items.add(i)
                                            Logger.d("PointFloatingUtils", "add point queue $i")
                                        }
                                    }
                                }
                            }

                            processPointToastQueue()
                        },
                        onError = { e: Throwable ->
                            StringUtils.logError("pointmsg error ", e, getActivityName())
                        }
                    )
                )
        }
    }

    /**
     * Handle of the pending 100 ms queue pass. While it is set and not disposed,
     * processPointToastQueue returns at once. onPause and the pause broadcast dispose it and set
     * it to null.
     */
    var pointDisposable: Disposable? = null


    /**
     * Dismisses the dialog only when it is visible, but always drops the reference.
     */
    fun dismissMainPopup() {
        mainPopupFragment?.let {
            if (it.isVisible) {
                it.dismiss()
            }
        }
        mainPopupFragment = null
    }

    // Steps of the start-up popup sequence, advanced by showNextMainPopup()
    sealed class MainPopup {
        /**
         * LoggedOut moves to LoggedIn after a broadcast, LoggedIn may load and show the popup,
         * Welcome moves to Done, and Done is final: showNextMainPopup does nothing further in it.
         */
        object LoggedOut : MainPopup()
        object LoggedIn : MainPopup()
        object Welcome : MainPopup()
        object Done : MainPopup()
    }

    /**
     * Set once when the activity is constructed, so a user who is already logged in skips the
     * LoggedOut step.
     */
    var loginState: MainPopup = if (Account.isLoggedIn()) MainPopup.LoggedIn else MainPopup.LoggedOut

    /**
     * Registered in onCreate for the seven actions handled below and unregistered in onDestroy.
     * Any exception while handling an action is caught and printed, so one bad broadcast does not
     * end the activity.
     */
    val broadcastReceiver = object : KGBroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                when (intent?.action) {
                    "intent_login" -> {
                        Logger.d(getActivityName(), "r login")
                        // Zeroing the check time bypasses the 5-second throttle, so the new
                        // account's status is fetched at once.
                        lastPointCheckTime = 0L
                        loadPointStatus()
                        // Before Done, toasts wait for the Welcome-to-Done step, which loads or
                        // polls the queue itself.
                        if (loginState == MainPopup.Done) {
                            if (PointQueue.items.isEmpty()) {
                                loadPointToast()
                            } else {
                                processPointToastQueue()
                            }
                        }
                    }
                    "intent_logout" -> {
                        Logger.d(getActivityName(), "r logout")
                        // Logout drops the gacha flag and every queued message. loadPointStatus,
                        // now seeing a logged-out user, only refreshes the button.
                        isPointGachaAvailable = false
                        PointQueue.items.clear()
                        loadPointStatus()
                    }
                    "logabzlckrinwwzzdddzxcv" -> {
                        Logger.d(getActivityName(), "pmq poll")
                        if (loginState == MainPopup.Done) {
                            processPointToastQueue()
                        }
                    }
                    "logabzlckrinwwzzsdf" -> {
                        Logger.d(getActivityName(), "pmq pause")
                        pointToastView?.clearAnimations()

                        pointDisposable?.dispose()
                        pointDisposable = null
                    }
                    "INTENT_ACTION_POINT_REFRESH" -> {
                        Logger.d(getActivityName(), "r point refresh")
                        // Only sets a flag. onResume reloads the current fragment when the point
                        // tab is showing and then clears the flag.
                        pointRefreshPending = true
                    }
                    "intent_view_point" -> {
                        // A point notice of a silent push goes first in the queue and shows as a
                        // toast like the server's messages.
                        val message = intent.getStringExtra("knmepntdzmsg")
                        Logger.d(getActivityName(), "r view point $message")
                        if (!message.isNullOrEmpty()) {
                            // addFirst puts this message ahead of server messages. Id -1 makes
                            // processPointToastQueue skip adding it to the saved read list.
                            PointQueue.items.addFirst(PointMessage(-1L, message, 0L, "silent_push", null, null, null))
                            if (loginState == MainPopup.Done) {
                                processPointToastQueue()
                            }
                        }
                    }
                    "kg_action_deferred_deep_link" -> {
                        Logger.d(getActivityName(), "onReceive PushActivity ACTION_DEFERRED_DEEP_LINK")
                        // Routes any deferred deep link that was stored after onCreate ran.
                        handleDeferredDeepLink()
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Resolved on first use, which has to come after the layout holding the nav host has been set.
     */
    val navController by lazy {
        Navigation.findNavController(this, R.id.nav_main_host_fragment)
    }

    fun getCurrentNavId(): Int {
        // DEFAULT_ID (0) when there is no current destination.
        return navController.currentDestination?.id ?: DEFAULT_ID
    }

    /**
     * Returns the host's primary navigation fragment, or null when there is none or it is not a
     * ContextFragment.
     */
    fun getCurrentNavFragment(): ContextFragment? {
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_main_host_fragment)
        val current = navHost?.childFragmentManager?.primaryNavigationFragment
        return current as? ContextFragment
    }

    /**
     * Moves the intent's data string (under "knurwu") and all its extras into a new bundle and
     * clears both from the intent. Each piece is therefore handed to one navigation only, and a
     * second call returns an empty bundle.
     */
    fun buildNavArgs(): Bundle {
        val bundle = Bundle()
        intent?.let { intent ->
            intent.data?.let {
                bundle.putString("knurwu", intent.dataString)
                intent.data = null
            }
            intent.extras?.let {
                bundle.putAll(intent.extras)
                intent.replaceExtras(null as Bundle?)
            }
        }

        return bundle
    }

    fun stopTicker() {
        ticker?.stop()
    }

    /**
     * True only on the home tab destination. Both the popup sequence and the toast queue require
     * this.
     */
    fun isMainHome(): Boolean {
        return getCurrentNavId() == R.id.navTabMain
    }

    /**
     * Slide-up and slide-down animations, used only for the landing destination in
     * routePageScheme.
     */
    val navOptions = NavOptions.Builder()
        .setEnterAnim(R.anim.slide_up)
        .setExitAnim(R.anim.holder)
        .setPopExitAnim(R.anim.slide_down)
        .build()

    /**
     * Maps a page code or a nav destination id to a tab. onCreate passes saved destination ids,
     * and onIntentChanged passes codes resolved from URLs. Returns false for anything unknown, so
     * the caller falls back to PageRouter.
     */
    fun routePageScheme(pageSchemeType: Int): Boolean {
        return when (pageSchemeType) {
            1048576,
            1048676,
            R.id.navTabMain -> {
                selectBottomTab(findViewCached<AppCompatImageButton>(R.id.btnMain))
                true
            }
            1048776,
            R.id.navTabCategory -> {
                selectBottomTab(findViewCached<AppCompatImageButton>(R.id.btnCate))
                true
            }
            1048876,
            R.id.navTabMylibrary -> {
                selectBottomTab(findViewCached<AppCompatImageButton>(R.id.btnLib))
                true
            }
            1049076,
            1049386,
            R.id.settingFragment -> {
                selectBottomTab(findViewCached<AppCompatImageButton>(R.id.btnMore))
                true
            }
            1049176,
            R.id.navTabPoint -> {
                selectBottomTab(findViewCached<PointImageButton>(R.id.btnPoint))
                true
            }
            // Navigates to the landing destination with the slide animations from navOptions and
            // marks the home button selected.
            1049409 -> {
                navController.navigate(R.id.landingFragment, buildNavArgs(), navOptions)
                findViewCached<AppCompatImageButton>(R.id.btnMain).isSelected = true
                true
            }
            // Selects the point tab first, then pushes the push-setting destination on top of it.
            1049422 -> {
                selectBottomTab(findViewCached<PointImageButton>(R.id.btnPoint))
                navController.navigate(R.id.navPointPushSetting)

                true
            }
            else -> false
        }
    }

    /**
     * Clears all five selections, then marks and handles the tapped button. If the matching
     * destination is not current, it refreshes point status for that destination and navigates
     * there; otherwise the current fragment gets onTabReselected. Every button except home also
     * dismisses the main popup and stops the ticker first.
     */
    fun selectBottomTab(v: View) {
        findViewCached<ImageButton>(R.id.btnMain).isSelected = false
        findViewCached<ImageButton>(R.id.btnCate).isSelected = false
        findViewCached<ImageButton>(R.id.btnLib).isSelected = false
        findViewCached<ImageButton>(R.id.btnMore).isSelected = false
        findViewCached<PointImageButton>(R.id.btnPoint).isSelected = false

        when (v.id) {
            com.neobazar.webcomics.R.id.btnMain -> {
                findViewCached<ImageButton>(R.id.btnMain).isSelected = true

                if (getCurrentNavId() != R.id.navTabMain) {
                    loadPointStatus(R.id.navTabMain)

                    // Single-top plus popUpTo(navTabMain, false) pops everything above home, so
                    // tabs never stack and home always stays underneath. onBackPressed relies on
                    // this layout.
                    navController.navigate(
                        R.id.navTabMain,
                        buildNavArgs(),
                        NavOptions.Builder()
                            .setLaunchSingleTop(true)
                            .setPopUpTo(R.id.navTabMain, false)
                            .build()
                    )
                } else {
                    getCurrentNavFragment()?.onTabReselected()
                }
            }

            com.neobazar.webcomics.R.id.btnCate -> {
                dismissMainPopup()
                stopTicker()
                findViewCached<ImageButton>(R.id.btnCate).isSelected = true

                if (getCurrentNavId() != R.id.navTabCategory) {
                    loadPointStatus(R.id.navTabCategory)

                    navController.navigate(
                        R.id.navTabCategory,
                        buildNavArgs(),
                        NavOptions.Builder()
                            .setLaunchSingleTop(true)
                            .setPopUpTo(R.id.navTabMain, false)
                            .build()
                    )
                } else {
                    getCurrentNavFragment()?.onTabReselected()
                }
            }

            com.neobazar.webcomics.R.id.btnLib -> {
                dismissMainPopup()
                stopTicker()
                findViewCached<ImageButton>(R.id.btnLib).isSelected = true

                if (getCurrentNavId() != R.id.navTabMylibrary) {
                    loadPointStatus(R.id.navTabMylibrary)

                    navController.navigate(
                        R.id.navTabMylibrary,
                        buildNavArgs(),
                        NavOptions.Builder()
                            .setLaunchSingleTop(true)
                            .setPopUpTo(R.id.navTabMain, false)
                            .build()
                    )
                } else {
                    getCurrentNavFragment()?.onTabReselected()
                }
            }
            com.neobazar.webcomics.R.id.btnMore -> {
                dismissMainPopup()
                stopTicker()
                findViewCached<ImageButton>(R.id.btnMore).isSelected = true

                // The reselect check compares with settingFragment, the same destination that
                // updateBottomTabSelection maps to this button.
                if (getCurrentNavId() != R.id.settingFragment) {
                    loadPointStatus(R.id.navTabMore)

                    navController.navigate(
                        R.id.navTabMore,
                        buildNavArgs(),
                        NavOptions.Builder()
                            .setLaunchSingleTop(true)
                            .setPopUpTo(R.id.navTabMain, false)
                            .build()
                    )
                } else {
                    getCurrentNavFragment()?.onTabReselected()
                }
            }

            // The point button works only while online; offline it shows the network error popup
            // and changes nothing else.
            com.neobazar.webcomics.R.id.btnPoint -> {
                if (NetworkUtil.isOnline()) {
                    dismissMainPopup()
                    stopTicker()
                    if (Account.isLoggedIn()) {
                        // Clears the activated state, which the logged-out branch below uses to
                        // mark its popup as open.
                        v.isActivated = false
                        findViewCached<PointImageButton>(R.id.btnPoint).isSelected = true

                        if (isPointTab().not()) {
                            // Preload the point page in the shared web view before navigating
                            if (PointFragment.isAvailable()) {
                                val webview = PointFragment.webview()
                                if (webview != null) {
                                    // The URL is preset and loaded only when PointFragment reports
                                    // itself available and has a web view; otherwise navigation
                                    // goes ahead without a preload.
                                    val url = DeepLinkUrls.companion.getUrlForPageCode(1049176)
                                    webview.setCurWebViewUrl(url)
                                    PointFragment.isUrlPreset = true
                                    val pointUrl = webview.currentUrl
                                    if (pointUrl.isNullOrEmpty().not() && NetworkUtil.isOnline()) {
                                        webview.loadUrl(webview.currentUrl, webview.header)
                                    }
                                }
                            }
                            // Passing navTabPoint makes loadPointStatus skip the request and only
                            // refresh the button.
                            loadPointStatus(R.id.navTabPoint)

                            navController.navigate(
                                R.id.navTabPoint,
                                buildNavArgs(), NavOptions.Builder()
                                    .setLaunchSingleTop(true)
                                    .setPopUpTo(R.id.navTabMain, false)
                                    .build()
                            )
                        } else {
                            getCurrentNavFragment()?.onTabReselected()
                        }
                    } else {
                        // Any earlier popup is dismissed. A new one opens only while the button is
                        // not activated, so a second tap just closes it. The activated state is
                        // cleared again only by the btnClose branch of onClick.
                        pointPopup?.dismiss()
                        if (!v.isActivated && !isFinishing) {
                            v.isActivated = true
                            val popup = PointPopupWindow(this, this)
                            if (!isContextGone()) {
                                try {
                                    // A show failure, such as a bad window token, is reported to
                                    // CrashReporter. The popup is still stored as pointPopup.
                                    popup.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                                } catch (e: RuntimeException) {
                                    CrashReporter.getInstance().log("PointPopupView show v:[$v] activity:[${isFinishing} // $this")
                                    CrashReporter.getInstance().logException(e)
                                }
                            }
                            pointPopup = popup
                        }
                    }
                } else {
                    PopupDialogUtils.showNetworkErrorPopup(activityContext)
                }
            }
        }
    }

    /**
     * Each tab sends its tracking event and then goes through selectBottomTab. In these branches v
     * is non-null because v?.id matched. btnClose drops the popup reference, clears the point
     * button's activated state and resyncs the tab selection from the current destination.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.neobazar.webcomics.R.id.btnMain -> {
                PageEventTracker.INSTANCE.sendEvent("tab_home", null, "click", null)
                selectBottomTab(v!!)
            }
            com.neobazar.webcomics.R.id.btnCate -> {
                PageEventTracker.INSTANCE.sendEvent("tab_category", null, "click", null)
                selectBottomTab(v!!)
            }
            com.neobazar.webcomics.R.id.btnLib -> {
                PageEventTracker.INSTANCE.sendEvent("tab_my", null, "click", null)
                selectBottomTab(v!!)
            }
            com.neobazar.webcomics.R.id.btnMore -> {
                PageEventTracker.INSTANCE.sendEvent("tab_more", null, "click", null)
                selectBottomTab(v!!)
            }
            com.neobazar.webcomics.R.id.btnPoint -> {
                PageEventTracker.INSTANCE.sendEvent("tab_point", null, "click", null)
                selectBottomTab(v!!)
            }
            R.id.btnClose -> {
                pointPopup = null
                findViewCached<PointImageButton>(R.id.btnPoint).isActivated = false
                updateBottomTabSelection()
            }
        }
    }

    /**
     * Schedules one pass that runs after 100 ms on the main thread. If the home tab is showing and
     * the activity is resumed, it polls one message and shows it as a floating toast, recording it
     * as read. If the queue is empty, it requests a ticker when none is available. Later messages
     * each need another call, such as the poll broadcast.
     */
    fun processPointToastQueue(): Unit {
        Logger.d(getActivityName(), "processPointToastQueue")

        // A pending pass makes this a no-op. Once the one-shot pass completes, its disposable
        // reports disposed and a new pass can start.
        if (pointDisposable != null && pointDisposable?.isDisposed?.not() == true) {
            return
        }

        shouldShowTicker = true
        pointDisposable = Observable.just(1)
            .delay(100, TimeUnit.MILLISECONDS, Schedulers.computation(), false)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { integer ->
                    Logger.d(getActivityName(), "pointMessage timer $integer")
                    // Off home or while paused, the pass does nothing and the messages stay
                    // queued.
                    if (isMainHome() && isActivityResumed) {
                        val item = PointQueue.items.poll()
                        if (item != null) {
                            Logger.d(getActivityName(), "pointMessage ${item.message} show")
                            shouldShowTicker = false
                            // If the context is gone, no view is made, and the message already
                            // polled is not put back.
                            pointToastView = if (isContextGone()) {
                                null
                            } else {
                                val toastView = PointToastView(this, pointMessage = item)
                                // Detaches any earlier floating view under id_point_floating,
                                // after stopping the animations of its text and icon, so toasts do
                                // not pile up.
                                val old: PointToastView? = findViewById(R.id.id_point_floating)
                                if (old != null) {
                                    try {
                                        old.findViewById<TextView?>(R.id.text)?.clearAnimation()
                                        old.findViewById<ImageView?>(R.id.ivPointIcon)?.clearAnimation()

                                        (old.parent as? ViewGroup)?.removeView(old)
                                    } catch (e: Exception) {
                                        Logger.d("PointToastView", e.toString())
                                    }
                                }

                                // Centred at the bottom of the content view, 9 dp above the edge.
                                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                    setMargins(0, 0, 0, 9.dpToPx(this@MainActivity))
                                }
                                this@MainActivity.addContentView(toastView, params)
                                // Every message except id -1 is appended to the read list in
                                // preferences. loadPointToast filters against that list, so the
                                // message is not queued again.
                                if (item.id != -1L) {
                                    // Remember the shown message so it is not queued again
                                    Logger.d("####", "putReadPFloating $item")
                                    try {
                                        val pmRead = PrefsUtil.getObject(BaseApplication.getInstance(), "fpntxlflxoh", PointMessageList::class.java)
                                            ?: PointMessageList(ArrayList())

                                        pmRead.list.add(item)
                                        Logger.d("####", "putReadPFloating >> ${pmRead.list}")
                                        PrefsUtil.putObject(BaseApplication.getInstance(), "fpntxlflxoh", pmRead)
                                    } catch (e: RuntimeException) {
                                        e.printStackTrace()
                                    }
                                }
                                toastView
                            }
                        } else {
                            // With an empty queue, a ticker is requested only when showTicker
                            // reports none available and the user is logged in.
                            Logger.d(getActivityName(), "loadTickers ${Account.isLoggedIn()}")
                            if (showTicker().not() && Account.isLoggedIn()) {
                                addToDisposables(
                                    ApiClient.getApp().getTicker()
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(
                                            TickerSuccess(this),
                                            TickerError(this)
                                        )
                                )
                            }
                        }
                    } else {
                        Logger.d(getActivityName(), "pointMessage skip")
                    }
                },
                { }
            )

        // Also registered through addToDisposables, alongside the pointDisposable field.
        pointDisposable?.let { addToDisposables(it) }
    }

    /**
     * Shows progress and fetches the popup list on io. In doOnNext it clears shouldLoadMainPopup,
     * picks one entry with findPopupData, starts preloading its image, pauses 200 ms and stores
     * the entry in mainPopupData. On the main thread it hides progress and calls
     * showNextMainPopup. Because the flag is already cleared, that call moves on to Welcome
     * instead of loading again.
     */
    @SuppressLint("CheckResult")
    fun loadMainPopup() {
        getCurrentNavFragment()?.showProgress()
        ApiClient.getCuration().getMainPopup()
            .subscribeOn(Schedulers.io())
            .doOnNext { p ->
                StringUtils.logWithResponse("loadMainPopup ", p, getActivityName())
                DateDisplayFormat.shouldLoadMainPopup = false
                if (ApiClient.isSuccess(p)) {
                    @Suppress("UNCHECKED_CAST")
                    val data = MainPopupDialogFragment.findPopupData(p.result as List<MainPopupData>)
                    if (data != null) {
                        // Preload the popup image before the popup is shown
                        PopupImageLoader(this@MainActivity).load(data.img).into(PopupImageLoader.PopupImageTarget())
                        // Blocks the io thread for 200 ms after starting the image load, before
                        // the data is published.
                        SystemClock.sleep(200)
                        mainPopupData = data
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { _ ->
                    getCurrentNavFragment()?.hideProgress()
                    showNextMainPopup()
                },
                { error: Throwable ->
                    StringUtils.logError("loadMainPopup error ", error, getActivityName())
                    // Also cleared on a failed load, so the LoggedIn step goes on instead of asking again.
                    DateDisplayFormat.shouldLoadMainPopup = false
                    getCurrentNavFragment()?.hideProgress()
                    showNextMainPopup()
                }
            )
            .let(this@MainActivity::addToDisposables)
    }

    /**
     * desId is the destination about to show. For the point tab or its push settings, the request
     * is skipped and only the button is refreshed. Otherwise a logged-in user's status is fetched,
     * unless it was fetched within 5 seconds and is still cached. Both success and error end by
     * posting PointButtonStateRunnable to the point button.
     */
    @SuppressLint("CheckResult")
    fun loadPointStatus(desId: Int = -1) {
        // The default of -1 matches neither destination, so a plain call is never excluded.
        val excludePointStatus = (desId == R.id.navTabPoint) or (desId == R.id.navPointPushSetting)
        if (Account.isLoggedIn() && !excludePointStatus) {

            // Skip the request if the status was fetched within the last 5 seconds
            if ((SystemClock.uptimeMillis() - lastPointCheckTime <= 5000) && PointFragment.pointStatusRef?.get() != null) {
                findViewCached<PointImageButton>(R.id.btnPoint).post(PointButtonStateRunnable(this, excludePointStatus))
                return
            }

            lastPointCheckTime = SystemClock.uptimeMillis()

            ApiClient.getPoint().getPointStatus()
                .subscribeOn(Schedulers.io())
                .doOnNext { body ->
                    try {
                        isPointGachaAvailable = false
                        if (body.result.point != null && body.result.pointCampaign != null) {
                            // The gacha is available when the campaign is active and the balance
                            // covers the prize. Remaining 500 with price 300 gives true; remaining
                            // 200 gives false. A missing field that throws lands in the catch and
                            // leaves the flag false.
                            isPointGachaAvailable = body.result.pointCampaign.isActive && body.result.point.remainAmount >= body.result.pointCampaign.prizePrice
                        }
                        // A missing boost stores 0. The whole result is cached softly for the
                        // throttle check and for PointFragment.
                        PointFragment.boostMagnification = body.result?.pointBoost?.magnification ?: 0
                        PointFragment.pointStatusRef = SoftReference(body.result)
                    } catch (e: RuntimeException) {
                        isPointGachaAvailable = false
                    }
                    Logger.d(
                        getActivityName(),
                        StringUtils.builder("login mIsPointGachaAvailable: ").append(isPointGachaAvailable)
                            .append(", isMainHome: ").append(isMainHome()).append(", currentTab: ")
                            .append(
                                when (getCurrentNavId()) {
                                    R.id.navTabMain -> "MAIN"
                                    R.id.navTabMore -> "MORE"
                                    R.id.navTabPoint -> "POINT"
                                    R.id.navTabCategory -> "CATEGORY"
                                    R.id.navTabMylibrary -> "LIB"
                                    else -> "UNKNOWN"
                                }
                            )
                            .append(", boost: ").append(body.result.pointBoost?.magnification).toString()
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { _ ->
                        findViewCached<PointImageButton>(R.id.btnPoint).post(PointButtonStateRunnable(this, excludePointStatus))
                    },
                    { _ ->
                        findViewCached<PointImageButton>(R.id.btnPoint).post(PointButtonStateRunnable(this, excludePointStatus))
                    }
                ).let { addToDisposables(it) }
        } else {
            // Logged out or excluded: no request, only the button refresh.
            findViewCached<PointImageButton>(R.id.btnPoint).post(PointButtonStateRunnable(this, excludePointStatus))
        }
    }

    /**
     * Does nothing while offline or away from home, so loginState stays put and a later call
     * resumes from the same step. LoggedOut broadcasts and recurses into LoggedIn. LoggedIn either
     * loads the popup, which calls back here, or moves to Welcome and shows the stored popup.
     * Welcome moves to Done and starts the toast queue.
     */
    fun showNextMainPopup() {
        Logger.d(getActivityName(), StringUtils.builder("welcomePopup ... ").append(loginState).toString())
        if (NetworkUtil.isOnline() && isMainHome()) {
            val state = loginState
            try {
                if (state == MainPopup.LoggedOut) {
                    loginState = MainPopup.LoggedIn
                    // Sends a broadcast through KGBroadcastReceiver.sendAction before moving
                    // straight on to the LoggedIn step.
                    KGBroadcastReceiver.sendAction(this)
                    showNextMainPopup()
                } else if (state == MainPopup.LoggedIn) {
                    if (DateDisplayFormat.shouldLoadMainPopup) {
                        loadMainPopup()
                    } else {
                        // Moves to Welcome before showing, so the dismiss callback, or the
                        // immediate recursion when there is no data, advances to Done.
                        loginState = MainPopup.Welcome

                        if (mainPopupData != null) {
                            val fm = supportFragmentManager
                            val bundle = Bundle().also {
                                it.putSerializable("kmaxinatccstnt", mainPopupData)
                            }
                            val popup = MainPopupDialogFragment().also {
                                it.arguments = bundle
                                it.dismissAction = {
                                    showNextMainPopup()
                                }
                            }
                            // showNow commits at once, so mainPopupFragment refers to a dialog
                            // that is already added.
                            popup.showNow(fm, popup.dialogTag())
                            mainPopupFragment = popup
                            // Removes the intent extra that onCreate reads into mainPopupData.
                            intent.removeExtra("kmaxinatccstnt")
                        } else {
                            showNextMainPopup()
                        }
                    }
                } else if (state == MainPopup.Welcome) {
                    loginState = MainPopup.Done
                    if (PointQueue.items.isEmpty()) {
                        loadPointToast()
                    } else {
                        LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(
                                Intent(this, KGBroadcastReceiver::class.java)
                                    .setAction("logabzlckrinwwzzdddzxcv")
                            )
                    }
                }
            } catch (e: RuntimeException) {
                // Failures are only logged, and the state may already have advanced. For example,
                // if showNow throws after Welcome is set, the next call goes on to Done.
                Logger.d("####", " 나중에..언젠가.... $e")
            }
        }
    }

    // Returns true when a ticker is available, whether or not it is shown now
    fun showTicker(): Boolean {
        Logger.d(getActivityName(), "showTicker // ${ticker?.toString()} // should show ticker ? $shouldShowTicker")
        val ticker = ticker
        if (ticker != null) {
            // Lays the ticker out only on home, when it is not closed, the user is logged in and
            // the current pass has not shown a toast.
            if (isMainHome() && !ticker.isClosed && Account.isLoggedIn() && shouldShowTicker) {
                val toolbar = findViewCached<LinearLayoutCompat>(R.id.bottomTab)
                val coordinator = toolbar.parent as? ConstraintLayout
                if (coordinator != null) {
                    // TickerLayoutConsumer does the layout on the main thread against the bottom
                    // tab's parent. When that parent is not a ConstraintLayout, nothing is laid
                    // out, yet true is still returned.
                    ticker.disposable = Single.just(ConstraintSet())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(TickerLayoutConsumer(ticker, coordinator, toolbar), TickerLayoutNoOp)
                }
            }

            return true
        } else {
            return false
        }
    }

    /**
     * onCreate hands the saved destination id to routePageScheme, which accepts tab destination
     * ids as well as page codes.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("pagenav", getCurrentNavId())
        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * Stands for no current destination; onActivityResult checks against it.
         */
        const val DEFAULT_ID = 0
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp()
    }

    override fun getLayoutResId(): Int {
        return R.layout.kg_activity_main_navhost
    }

    /**
     * The receiver is registered before the popup sequence starts, because the Welcome step sends
     * a local broadcast that this same receiver has to handle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseApplication.isDebugMode = true
        setLightStatusBar()

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver, IntentFilter("intent_login").also {
                it.addAction("intent_logout")
                it.addAction("logabzlckrinwwzzsdf")
                it.addAction("logabzlckrinwwzzdddzxcv")
                it.addAction("INTENT_ACTION_POINT_REFRESH")
                it.addAction("kg_action_deferred_deep_link")
                it.addAction("intent_view_point")
            })
        Account.authRefreshToken()

        // A saved id of 0 means a fresh start, so the intent's link is handled instead.
        val pageId = savedInstanceState?.getInt("pagenav") ?: 0
        intent?.let {
            if (it.hasExtra("kmaxinatccstnt")) {
                val serializable = it.getSerializableExtra("kmaxinatccstnt")
                mainPopupData = serializable as? MainPopupData
            }
        }
        Logger.d(getActivityName(), StringUtils.builder("onCreate ... ").append(savedInstanceState != null).append(" [").append(pageId).append(']').toString())
        if (pageId != 0) {
            routePageScheme(pageId)
        } else {
            onIntentChanged()
        }
        // Starts the popup sequence after routing, since it runs only when the home tab is
        // current.
        showNextMainPopup()

        handleDeferredDeepLink()
    }

    // Opens a deferred deep link stored in the preferences, once
    fun handleDeferredDeepLink() {
        Logger.d(getActivityName(), "PushActivity deferredDeepLinkHandling")
        val DEFERRED_DEEP_LINK_HANDLING_COMPLETED = ""
        val deepLinkData = PrefsUtil.getString(BaseApplication.getInstance(), "ddfufrr", DEFERRED_DEEP_LINK_HANDLING_COMPLETED) ?: ""
        // The stored link is removed right after it is read, so each one is routed at most once,
        // even though both onCreate and the broadcast call this method.
        PrefsUtil.remove(BaseApplication.getInstance(), "ddfufrr", null)
        Logger.d(getActivityName(), "PushActivity deferredDeepLinkHandling [$deepLinkData]")
        if (deepLinkData.isNotEmpty()) {
            PageRouter.INSTANCE.goPageFromServer(this, deepLinkData, null, -1)
        }
    }


    /**
     * Resyncs the tab buttons, then takes a URL from the "knurwu" extra that buildNavArgs writes,
     * or from the intent data. A URL that resolves to a tab code is handled by routePageScheme.
     * Anything else goes to PageRouter with buildNavArgs, which consumes the intent's data and
     * extras.
     */
    override fun onIntentChanged() {
        updateBottomTabSelection()

        intent?.let { intent ->
            Logger.d(getActivityName(), "deepLinkHandling $intent ${intent.extras}")
            val url = intent.extras?.getString("knurwu") ?: intent.dataString ?: ""
            if (routePageScheme(DeepLinkUrls.companion.resolvePageCodeFromString(url)).not()) {
                PageRouter.INSTANCE.goPageFromServer(this, url, buildNavArgs(), -1)
            }
        }
    }

    /**
     * Derives the selection from the current destination only. Destinations not listed, such as
     * the push-setting page, leave every button unselected.
     */
    fun updateBottomTabSelection() {
        findViewCached<ImageButton>(R.id.btnMain).isSelected = false
        findViewCached<ImageButton>(R.id.btnCate).isSelected = false
        findViewCached<ImageButton>(R.id.btnLib).isSelected = false
        findViewCached<ImageButton>(R.id.btnMore).isSelected = false
        findViewCached<PointImageButton>(R.id.btnPoint).isSelected = false

        when (getCurrentNavId()) {
            R.id.navTabCategory -> {
                findViewCached<ImageButton>(R.id.btnCate).isSelected = true
            }
            R.id.navTabMain -> {
                findViewCached<ImageButton>(R.id.btnMain).isSelected = true
            }
            R.id.navTabMylibrary -> {
                findViewCached<ImageButton>(R.id.btnLib).isSelected = true
            }
            R.id.navTabPoint -> {
                findViewCached<PointImageButton>(R.id.btnPoint).isSelected = true
            }
            R.id.settingFragment -> {
                findViewCached<ImageButton>(R.id.btnMore).isSelected = true
            }
        }
    }

    /**
     * The push-setting page counts as the point tab for navigation, the toast queue and reloads.
     */
    fun isPointTab(): Boolean {
        return getCurrentNavId() == R.id.navTabPoint || getCurrentNavId() == R.id.navPointPushSetting
    }

    /**
     * Shows the red dot when the server's notice stamp is newer than the locally stored one.
     * Server 5 against local 3 shows it; a missing server value defaults to -1 against 0 and does
     * not.
     */
    fun updateMoreRedDot() {
        findViewCached<AppCompatImageButton>(R.id.btnMore)?.let {
            val isRedNotice = PrefsUtil.getLong(BaseApplication.getInstance(), "notice_red_server", -1L) > PrefsUtil.getLong(BaseApplication.getInstance(), "notice_red", 0L)
            Logger.d("LastUpdateRedDot", "isRedNotice " + isRedNotice + " / " + PrefsUtil.getLong(BaseApplication.getInstance(), "notice_red", 0L) + " /" + PrefsUtil.getLong(BaseApplication.getInstance(), "notice_red_server", -1L))
            it.isActivated = isRedNotice
        }
    }

    /**
     * Every child of the bottom tab gets this activity as its click listener, which is how taps
     * reach onClick.
     */
    override fun onContentViewSet() {
        findViewCached<LinearLayoutCompat>(R.id.bottomTab).let {
            for (i in 0 until it.childCount) {
                (findViewCached<LinearLayoutCompat>(R.id.bottomTab).getChildAt(i))?.setOnClickListener(this)
            }
        }
        updateMoreRedDot()
    }

    override fun onResume() {
        super.onResume()
        updateMoreRedDot()

        // Zeroing the check time makes each resume fetch fresh status.
        lastPointCheckTime = 0L
        loadPointStatus()

        // A pending refresh applies only while the point tab is showing; otherwise the flag waits
        // for a later resume on that tab.
        if (pointRefreshPending && isPointTab()) {
            getCurrentNavFragment()?.reloadData()
            pointRefreshPending = false
        }
    }

    override fun initViews() {
    }

    /**
     * Stops toast animations and cancels the pending pass. Queued messages remain in PointQueue
     * for later passes.
     */
    override fun onPause() {
        Logger.d(getActivityName(), "onPause")
        pointToastView?.clearAnimations()
        pointDisposable?.dispose()
        pointDisposable = null
        super.onPause()
    }

    /**
     * Unregisters the receiver registered in onCreate and passes this activity to
     * PointFragment.release.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        PointFragment.release(this)
        super.onDestroy()
    }

    /**
     * Handles three request codes before always forwarding the result to the current fragment.
     * 32771 resumes the popup sequence, at once on success or after 100 ms otherwise. 32773
     * reloads the current fragment on success when there is a destination. 32784 opens or reloads
     * the point tab on success.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.v(getActivityName(), "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data)
        when (requestCode) {
            32771 -> {
                if (resultCode == RESULT_OK) {
                    showNextMainPopup()
                } else {
                    // Waits 100 ms on io and then continues the popup sequence on the main thread;
                    // errors are ignored.
                    Single.just(0)
                        .delay(100, TimeUnit.MILLISECONDS, Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                showNextMainPopup()
                            },
                            { }
                        )
                }
            }
            32773 -> {
                if (resultCode == RESULT_OK) {
                    if (getCurrentNavId() != DEFAULT_ID) {
                        getCurrentNavFragment()?.reloadData()
                    }
                }
            }
            32784 -> {
                if (resultCode == RESULT_OK) {
                    if (isPointTab().not()) {
                        navController.navigate(R.id.navTabPoint, buildNavArgs())
                    } else {
                        getCurrentNavFragment()?.reloadData()
                    }
                }
            }
        }
        getCurrentNavFragment()?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * On home, the double-back exit helper handles the press. Other tab roots go back to home
     * through selectBottomTab, and everything else uses the default back handling.
     */
    override fun onBackPressed() {
        when (getCurrentNavId()) {
            R.id.navTabMain -> {
                backPressHelper.consumeBackPressed()
            }
            R.id.navTabCategory, R.id.navTabMylibrary, R.id.navTabPoint, R.id.settingFragment -> {
                selectBottomTab(findViewCached<AppCompatImageButton>(R.id.btnMain))
            }
            else -> {
                super.onBackPressed()
            }
        }
    }

    /**
     * Created during construction with this activity, so it exists before any back press.
     */
    val backPressHelper = DoubleBackAppExitHelper(this)
}
