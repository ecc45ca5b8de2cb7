package kt.data

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.functions.Consumer
import kt.base.BaseApplication
import kt.fragment.dialog.LoginDialogFragment
import kt.net.model.BResponse
import unnamed.ApiClient
import unnamed.AuthRefreshErrorConsumer
import unnamed.AuthRefreshScope
import unnamed.LogoutResponseConsumer
import unnamed.PrefsUtil
import unnamed.StringUtils
import unnamed.findFragmentManager

/**
 * The signed-in account: the server's access token and ids, kept in prefs across restarts.
 * Signing in sends the local broadcast "intent_login", signing out "intent_logout".
 */
object Account {
    private const val KEY_ACCESS_TOKEN = "account_access_token"
    private const val KEY_ACCOUNT_ID = "account_id"
    private const val KEY_USER_ID = "account_user_id"

    @JvmField
    val tag = "Account"

    @JvmStatic
    fun isLoggedIn(): Boolean = getAccessToken().isNotEmpty()

    @JvmStatic
    fun getAccessToken(): String = PrefsUtil.getString(BaseApplication.getInstance(), KEY_ACCESS_TOKEN, null) ?: ""

    @JvmStatic
    fun getAccountId(): String = PrefsUtil.getString(BaseApplication.getInstance(), KEY_ACCOUNT_ID, null) ?: ""

    @JvmStatic
    fun getUserId(): Long = PrefsUtil.getLong(BaseApplication.getInstance(), KEY_USER_ID, 0L)

    /** Keeps the account the server signed in. */
    @JvmStatic
    fun save(accessToken: String, accountId: String, userId: Long) {
        val context = BaseApplication.getInstance()
        PrefsUtil.putString(context, KEY_ACCESS_TOKEN, accessToken)
        PrefsUtil.putString(context, KEY_ACCOUNT_ID, accountId)
        PrefsUtil.putLong(context, KEY_USER_ID, userId)
    }

    /** Holds the account the sign-in gave and tells the app. */
    @JvmStatic
    fun login(accessToken: String, accountId: String, userId: Long) {
        save(accessToken, accountId, userId)
        broadcast("intent_login")
    }

    /** Signs out on the server (its answer is only logged), forgets the account and tells the app. */
    @JvmStatic
    fun logout() {
        val token = getAccessToken()
        if (token.isEmpty()) return
        ApiClient.getUser().logout(token)
            .subscribe(LogoutResponseConsumer.INSTANCE, Consumer { e -> StringUtils.logError("account.logout ", e, tag) })
        val context = BaseApplication.getInstance()
        PrefsUtil.remove(context, KEY_ACCESS_TOKEN, null)
        PrefsUtil.remove(context, KEY_ACCOUNT_ID, null)
        PrefsUtil.remove(context, KEY_USER_ID, null)
        broadcast("intent_logout")
    }

    /** Runs the block when signed in; otherwise asks the user to sign in and runs it once signed in. */
    @JvmStatic
    fun requireLogin(context: Context?, block: () -> Unit) {
        if (isLoggedIn()) {
            block()
        } else {
            context.findFragmentManager()?.let { LoginDialogFragment.show(it, null, block) }
        }
    }

    /** Trades the access token for a new one; a failure is logged and the token kept. */
    @JvmStatic
    fun authRefreshToken() {
        val token = getAccessToken()
        if (token.isEmpty()) return
        val onError = AuthRefreshErrorConsumer<Throwable>(AuthRefreshScope(this))
        ApiClient.getUser().refreshToken(mapOf("access_token" to token))
            .subscribe(ApiClient.ApiCallback({ r: BResponse<String> ->
                // A sign-out or sign-in meanwhile keeps its own token.
                if (!r.result.isNullOrEmpty() && getAccessToken() == token) {
                    PrefsUtil.putString(BaseApplication.getInstance(), KEY_ACCESS_TOKEN, r.result)
                }
            }, onError::accept))
    }

    private fun broadcast(action: String) {
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(Intent(action))
    }
}
