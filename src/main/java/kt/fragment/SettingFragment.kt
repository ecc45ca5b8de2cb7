/*
 * Shows whether the account is signed in, with sign-in and sign-out buttons, and opens the e-mail
 * setting screen for a signed-in account. setLayout wires the buttons and registers a local
 * receiver for the login and logout broadcasts. Each broadcast clears the cached email and runs
 * loadData again. loadData switches the two buttons and draws the account text at once. When
 * signed in, it then asks the server for the user and draws the text again with the returned
 * address. onDestroyView unregisters the receiver that setLayout registered.
 */
package kt.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.neobazar.webcomics.R
import io.reactivex.android.schedulers.AndroidSchedulers
import kt.data.Account
import kt.fragment.dialog.LoginDialogFragment
import kt.net.model.BResponse
import kt.net.model.UserInfoData
import unnamed.ApiClient
import unnamed.ContextFragment
import unnamed.Logger
import unnamed.findFragmentManager
import unnamed.navigateQuietly

/** The More tab: the account (sign in or out) and the setting screens. */
class SettingFragment : ContextFragment() {

    /** The account's e-mail address as the server last gave it. */
    private var email = ""

    private val accountReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Clearing first keeps the previous account's address off screen while the new user
            // request runs. Until it answers, showAccount shows the plain signed-in text.
            email = ""
            loadData()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_setting

    override fun setLayout() {
        val view = requireView()
        view.findViewById<View>(R.id.tvSettingEmail).setOnClickListener {
            Account.requireLogin(context) {
                // Passes the email cached at tap time, which is empty if the user request has not
                // answered yet.
                navigateQuietly(R.id.settingEmailFragment, Bundle().apply { putString("email", email) }, null)
            }
        }
        view.findViewById<View>(R.id.btnLogin).setOnClickListener {
            context.findFragmentManager()?.let { LoginDialogFragment.show(it, null) }
        }
        view.findViewById<View>(R.id.btnLogout).setOnClickListener { Account.logout() }
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(accountReceiver, IntentFilter("intent_login").also { it.addAction("intent_logout") })
    }

    override fun onDestroyView() {
        // Pairs with the registration in setLayout, which runs again for every new view.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(accountReceiver)
        super.onDestroyView()
    }

    override fun loadData() {
        val loggedIn = Account.isLoggedIn()
        val view = view ?: return
        view.findViewById<View>(R.id.btnLogin).visibility = if (loggedIn) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.btnLogout).visibility = if (loggedIn) View.VISIBLE else View.GONE
        showAccount()
        if (!loggedIn) return
        addDisposable(ApiClient.getUser().getUser(Account.getAccessToken())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ r: BResponse<UserInfoData> ->
                if (ApiClient.isSuccess(r) && Account.isLoggedIn()) {
                    // The isLoggedIn check above stops a reply that lands after a logout from
                    // bringing back the old address. A null address becomes empty, which shows the
                    // plain signed-in text.
                    email = r.result.emailAddress ?: ""
                    showAccount()
                }
            }, { t -> Logger.log(logTag, "getUser error=${t.message}") }))
    }

    private fun showAccount() {
        // Example: when signed out, the signed-out text shows whatever email holds. When signed in
        // with an empty email, the plain text shows. Otherwise the address is formatted into the
        // string.
        view?.findViewById<TextView>(R.id.tvAccount)?.text = when {
            !Account.isLoggedIn() -> getString(R.string.account_signed_out)
            email.isEmpty() -> getString(R.string.account_signed_in_plain)
            else -> getString(R.string.account_signed_in, email)
        }
    }
}
