/*
 * Takes an e-mail, signs in through SignInStandIn and stores the returned token and ids with
 * Account.login. It then closes and runs the optional onLogin callback. show is the entry point
 * that attaches the callback before the dialog appears. Server code errors show the server's
 * message, and any other error shows the default error.
 */
package kt.fragment.dialog

import android.widget.EditText
import androidx.fragment.app.FragmentManager
import com.neobazar.webcomics.R
import io.reactivex.android.schedulers.AndroidSchedulers
import kt.data.Account
import kt.net.ex.KGServerCodeException
import kt.net.model.BResponse
import stubs.signin.SignInStandIn
import unnamed.ApiClient
import unnamed.BaseDialogFragment
import unnamed.MessageHelper

/**
 * Asks the user to sign in; on success the app holds the account the server signed in, and the
 * job that asked for the sign-in goes on.
 */
class LoginDialogFragment : BaseDialogFragment() {
    /**
     * A plain field set only by show. When it is null, nothing runs after sign-in.
     */
    private var onLogin: (() -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_login

    override fun initView() {
        contentView?.findViewById<android.view.View>(R.id.btnLoginSubmit)?.setOnClickListener {
            // A missing field or text becomes an empty string, and the input is trimmed before it
            // is sent.
            val email = contentView?.findViewById<EditText>(R.id.etLoginEmail)?.text?.toString()?.trim() ?: ""
            SignInStandIn.signIn(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ApiClient.ApiCallback({ r: BResponse<SignInStandIn.SignedIn> ->
                    Account.login(r.result.accessToken, r.result.accountId, r.result.userId)
                    // Account is updated before the dismiss and the callback, so the callback sees
                    // the signed-in state.
                    dismiss()
                    onLogin?.invoke()
                }, { t: Throwable ->
                    if (t is KGServerCodeException) MessageHelper.showMessage(context, t.message.toString())
                    else MessageHelper.showDefaultError(context)
                }))
        }
    }

    companion object {
        @JvmOverloads
        fun show(manager: FragmentManager, tag: String?, onLogin: (() -> Unit)? = null) {
            LoginDialogFragment().also { it.onLogin = onLogin }.show(manager, tag)
        }
    }
}
