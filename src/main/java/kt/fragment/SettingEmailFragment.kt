/*
 * Lets the user change their account email address. setLayout reads the current address from the
 * arguments and wires the input and submit button. It must run before onClick, because it sets
 * originalEmail and the text listener. A tap validates the format, then sends the trimmed address
 * with the access token. Success shows a non-cancelable popup whose confirmation navigates up.
 * Failures are logged and mapped to a default error, an already-taken popup or the server's
 * message.
 */
package kt.fragment

import android.text.InputType
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.neobazar.webcomics.R
import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.IOException

import kt.base.BaseApplication
import kt.data.Account
import kt.fragment.dialog.CommonPopupDialogFragment
import kt.net.NetCode
import kt.net.ex.KGServerCodeException
import kt.net.ex.NoConnectivityException
import kt.net.model.BResponse
import kt.view.GlToolBar
import kt.view.KGEditTextView

import unnamed.ApiClient
import unnamed.BaseFragment
import unnamed.Logger
import unnamed.MessageHelper
import unnamed.getParentFragmentManagerSafe
import unnamed.navigateUpOrNull

class SettingEmailFragment : BaseFragment(), View.OnClickListener{

    /**
     * Null until setLayout runs, then the "email" argument or "" when absent, so without an
     * argument any non-empty entry enables submit.
     */
    private var originalEmail:String? = null

    override fun setLayout(){
        originalEmail = arguments?.getString("email") ?: ""
        requireView().findViewById<KGEditTextView>(R.id.etEmailInput).let {
            it.inputType = it.InputTypeOption(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

            it.setOnTextChangedListener { input ->
                setSubmitEnabled(!input.isNullOrEmpty() && input != originalEmail)
            }
        }

        // The button starts disabled and is only enabled later by the text listener.
        requireView().findViewById<TextView>(R.id.tvEmailSubmitBtn).let {
            it.isEnabled = false
            it.setOnClickListener(this)
        }
        setSubmitEnabled(false)
    }

    override fun getToolBar(): GlToolBar? {
        return context?.let {
            GlToolBar(it).apply {
                setOptions {
                    visibleMenu(GlToolBar.Item.Back, GlToolBar.Item.Title, GlToolBar.Item.Divider)
                    setTitle(getString(R.string.membership_change_email_title))
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvEmailSubmitBtn -> {
                // A null inputText becomes "", which fails the pattern check below and shows the
                // warning.
                val email = requireView().findViewById<KGEditTextView>(R.id.etEmailInput).inputText?.trim() ?: ""

                if (requireView().findViewById<KGEditTextView>(R.id.etEmailInput).matchesPattern(email, "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                    requireView().findViewById<KGEditTextView>(R.id.etEmailInput).let {
                        // On valid input, any earlier warning is cleared and hidden, using the
                        // warning view found inside the input widget.
                        it.findViewById<TextView>(R.id.tvInputWarning).let{
                            it.text = ""
                            it.visibility = View.GONE
                        }
                    }
                }
                else{
                    requireView().findViewById<KGEditTextView>(R.id.etEmailInput).let {
                        it.showWarning(getString(R.string.membership_email_error))
                    }
                    // Returning here keeps the request from being sent while the warning is shown.
                    return
                }
                val accessToken = Account.getAccessToken()

                val params = HashMap<String, String>().apply {
                    put("access_token", accessToken)
                    put("email", email)
                }

                // bindUntilEvent(DESTROY) ends the subscription when the fragment is destroyed.
                // observeOn moves both callbacks to the main thread, where they touch views and
                // show dialogs.
                ApiClient.getUser().sendEmail(params)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ApiClient.ApiCallback({ _: BResponse<String> ->

                        // Replace the input with its trimmed value
                        view?.findViewById<KGEditTextView>(R.id.etEmailInput)?.let {
                            it.findViewById<AppCompatEditText>(R.id.etInput).setText(it.inputText?.trim() ?: "")
                        }

                        // The guard skips navigating up when there is no manager, or it is already
                        // destroyed or with saved state, since the popup listener can fire after
                        // the fragment has left the screen.
                        val closeCallback = {
                            this@SettingEmailFragment.getParentFragmentManagerSafe()?.let {
                                if (!it.isDestroyed && !it.isStateSaved)
                                    this@SettingEmailFragment.navigateUpOrNull()
                            }
                        }

                        // With no parent manager, neither the popup nor the navigation happens,
                        // and the screen stays open.
                        this@SettingEmailFragment.getParentFragmentManagerSafe()?.let{
                            CommonPopupDialogFragment.Builder().run {
                                setTitle(BaseApplication.context.getString(R.string.membership_change_email_popup_title))
                                setContents(BaseApplication.context.getString(R.string.membership_change_email_popup_contents))
                                setCancelable(false)
                                // Confirming the popup is the only path that leaves this screen
                                // after a successful change.
                                setListener { closeCallback() }
                                build().show(it, null)
                            }
                        }
                    }, { t: Throwable ->

                        Logger.log(logTag, "sendVerifyEmail error=${t.message}")

                        // Branches are tried in order. Connectivity errors, IOException and any
                        // other throwable all end in the default error message.
                        when (t) {
                            is NoConnectivityException -> MessageHelper.showDefaultError(context)
                            is KGServerCodeException -> {
                                when (t.code) {
                                    // The already-taken popup has no listener, so the user stays
                                    // on this screen to try another address.
                                    NetCode.ApiResultCode.ALREADY_TAKEN_EMAIL.code -> {

                                        this@SettingEmailFragment.getParentFragmentManagerSafe()?.let {
                                            CommonPopupDialogFragment.Builder().run {
                                                setTitle(BaseApplication.context.getString(R.string.membership_email_verify_error_popup_title))
                                                setContents(BaseApplication.context.getString(R.string.membership_email_verify_error_popup_contents))
                                                setCancelable(false)
                                                build().show(it, null)
                                            }
                                        }
                                    }
                                    else -> MessageHelper.showMessage(context, t.message.toString())
                                }
                            }
                            is IOException -> MessageHelper.showDefaultError(context)
                            else -> MessageHelper.showDefaultError(context)
                        }
                    }))
            }
        }
    }

    /**
     * Safe call on view makes this a no-op once the view is gone.
     */
    private fun setSubmitEnabled(enabled:Boolean){
        view?.findViewById<TextView>(R.id.tvEmailSubmitBtn)?.let {
            it.isEnabled = enabled
        }
    }

    /**
     * setLayout looks up etEmailInput and tvEmailSubmitBtn inside this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.kg_fragment_setting_email
    }
}
