/*
 * Base class for dialog fragments. It guards show and dismiss against a destroyed or state-saved
 * FragmentManager and republishes each lifecycle callback on a BehaviorSubject. onCreateView saves
 * the host activity's system UI visibility and status bar color, and onDismiss writes them back.
 * The inflated view is kept in contentView and returned again on later onCreateView calls; its tag
 * marks reuse, so onViewCreated runs initView only for a freshly inflated view. Subclasses supply
 * the layout, page name, toolbar and back handling by overriding the open members.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.annotation.CallSuper
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.podotree.kakaoslide.R
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.subjects.BehaviorSubject

import kt.base.BaseActivity
import kt.base.BaseApplication
import kt.view.GlToolBar

abstract class BaseDialogFragment : DialogFragment(), LifecycleCallbacks, DisposableOwner {

    val disposableHolder = DisposableHolder()
    var contentView: View? = null
    /**
     * Stays -1 until onCreateView reads the activity window; onDismiss restores whatever value is
     * held here.
     */
    var savedSystemUiVisibility = -1
    var savedStatusBarColor = -1

    /**
     * A BehaviorSubject replays the latest event, so a late subscriber still learns the current
     * lifecycle state.
     */
    val lifecycleSubject: BehaviorSubject<FragmentEvent> = BehaviorSubject.create<FragmentEvent>()

    override fun show(manager: FragmentManager, tag: String?) {
        // Skips the show when the manager can no longer commit, or when a fragment with the same
        // tag is already added, so repeated calls don't stack duplicate dialogs.
        if (!manager.isDestroyed && !manager.isStateSaved &&
            (tag == null || manager.findFragmentByTag(tag) == null)
        ) {
            super.show(manager, tag)
        }
    }

    override fun dismiss() {
        try {
            // Dismissing after state is saved would throw, so the call is dropped instead.
            // parentFragmentManager itself throws IllegalStateException when the fragment is not
            // attached, and that also lands in the catch and is reported.
            if (!parentFragmentManager.isDestroyed && !parentFragmentManager.isStateSaved) {
                super.dismiss()
            }
        } catch (e: IllegalStateException) {
            CrashReporter.getInstance().logAndRecordException(e)
        }
    }

    /**
     * Uses the same guards as dismiss, except the state-saved check.
     */
    override fun dismissAllowingStateLoss() {
        try {
            if (!parentFragmentManager.isDestroyed) {
                super.dismissAllowingStateLoss()
            }
        } catch (e: IllegalStateException) {
            CrashReporter.getInstance().logAndRecordException(e)
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // Same guards as show, for the synchronous variant.
        if (!manager.isDestroyed && !manager.isStateSaved &&
            (tag == null || manager.findFragmentByTag(tag) == null)
        ) {
            super.showNow(manager, tag)
        }
    }

    @CallSuper
    override fun onAttach(context: Context) {
        super.onAttach(context)
        lifecycleSubject.onNext(FragmentEvent.ATTACH)
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val sdkInt = Build.VERSION.SDK_INT

        val window = getBaseActivity()?.window

        window?.let {
            val decorView = it.decorView
            // Saved so onDismiss can undo changes a subclass makes to the activity window; the
            // status bar color is read only on Lollipop and later, where the API has it.
            savedSystemUiVisibility = decorView.systemUiVisibility
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                savedStatusBarColor = it.statusBarColor
            }
        }

        dialog?.let {
            // Only ACTION_DOWN of the back key is routed to onBackPressed, so one press calls it
            // once; returning false lets the dialog's default back handling run.
            it.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                    return@setOnKeyListener onBackPressed()
                }
                false
            }
            (it.window ?: return@let).setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager
                    .LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }

        var fragmentView = contentView
        // A view kept from an earlier onCreateView is returned again, and tag true tells
        // onViewCreated not to rerun initView.
        if (fragmentView != null) {
            fragmentView.tag = true   // 다시 붙었을 때, 구분용 flag
        } else {
            try {
                // With the default getLayoutId of -1, this throws Resources.NotFoundException, a
                // RuntimeException, and ends in the catch below.
                fragmentView = inflater.inflate(getLayoutId(), container, false)
                contentView = fragmentView
                // A null tag marks a fresh inflation, so onViewCreated calls initView.
                fragmentView?.tag = null
            } catch (e: RuntimeException) {
                // On failure the error is logged, a short error toast is shown through the
                // application context, and the dialog is dismissed; fragmentView stays null and is
                // returned as null.
                CrashReporter.getInstance().log("BaseDialogFragment Inflater $e")
                CrashReporter.getInstance().logAndRecordException(e)
                // Any failure while building or showing the toast is swallowed, so dismiss below
                // always runs.
                try {
                    val errorMessage = R.string.common_error_popup_contents
                    try {
                        val applicationContext =
                            BaseApplication.getContext()
                        val toast: Toast
                        if (sdkInt == Build.VERSION_CODES.N_MR1) {
                            // Android 7.1 shows the message through the toast wrapper
                            toast = SafeToast.makeText(
                                applicationContext,
                                applicationContext.resources.getText(errorMessage),
                                Toast.LENGTH_SHORT
                            )
                        } else {
                            toast = Toast.makeText(
                                applicationContext,
                                errorMessage,
                                Toast.LENGTH_SHORT
                            )
                        }
                        toast.show()
                    } catch (e: Resources.NotFoundException) {
                    }

                } catch (exception: Exception) {
                }

                dismiss()
            }
        }

        return fragmentView
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(FragmentEvent.START)
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(FragmentEvent.RESUME)
    }

    @CallSuper
    override fun onPause() {
        // Teardown events are emitted before super, while setup events are emitted after super, so
        // subscribers see each change while the fragment is in the matching state.
        lifecycleSubject.onNext(FragmentEvent.PAUSE)
        super.onPause()
    }

    @CallSuper
    override fun onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP)
        super.onStop()
    }

    override fun onStart2() {

    }

    override fun onStop2() {

    }

    @CallSuper
    override fun onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW)
        super.onDestroyView()
        clearViews()
    }

    @CallSuper
    override fun onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY)
        super.onDestroy()
    }

    @CallSuper
    override fun onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH)
        super.onDetach()
    }

    open fun clearViews() {}

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)
        Logger.d("$className onViewCreated, fragmentView tag:${contentView?.tag}")

        if (contentView?.tag == null) {
            initView()
        }

        // Reads toolBar so that an overriding getter runs here, after the view exists.
        toolBar

        // Page events are sent only when a subclass sets a non-empty pageName.
        if (pageName.isNotEmpty()) {
            with(BaseApplication.getInstance().pageEventTracker) {
                sendPageEvent(createPageEvent(pageName))
            }
        }

    }

    @CallSuper
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        val window = getBaseActivity()?.window

        window?.let {
            val decorView = it.decorView

            // Writes the values saved in onCreateView back to the activity window, and the status
            // bar color only on M and later.
            decorView.systemUiVisibility = savedSystemUiVisibility
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                it.statusBarColor = savedStatusBarColor
            }
        }
    }

    open val pageName: String = ""

    open val className: String
        get() = javaClass.simpleName

    open fun initView() {
    }

    fun getBaseActivity(): BaseActivity? {
        return activity as? BaseActivity
    }

    /**
     * Return true to consume the back key press.
     */
    open fun onBackPressed() = false

    /**
     * Lets subclasses write subscribe(...).addToDisposables() to tie a subscription to this
     * fragment's holder.
     */
    fun io.reactivex.disposables.Disposable.addToDisposables() {
        disposableHolder.addToDisposables(this)
    }

    override fun getDisposables(): io.reactivex.disposables.CompositeDisposable = disposableHolder.getDisposables()

    @LayoutRes
    open fun getLayoutId(): Int {
        return -1
    }

    open val toolBar: GlToolBar?
        get() = null

    fun setStatusBar(
        @ColorRes colorRes: Int,
        isInverted: Boolean
    ) {
        val sdkInt = Build.VERSION.SDK_INT
        Logger.d(className, "setStatusBar $sdkInt $isInverted")
        // Acts on the dialog's own window, not on the activity window saved in onCreateView.
        val window = dialog?.window

        window?.let {

            // The translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added so
            // that statusBarColor takes effect.
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                it.statusBarColor =
                    ContextCompat.getColor(it.context, colorRes)
            }
            if (sdkInt >= Build.VERSION_CODES.M) {
                // isInverted sets the light status bar flag for dark icons; false clears only that
                // bit and keeps the others.
                if (isInverted) {
                    it.decorView.systemUiVisibility =
                        it.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    it.decorView.systemUiVisibility =
                        it.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }
        }
    }

}
