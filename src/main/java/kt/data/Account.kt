package kt.data

import kt.base.BaseApplication
import unnamed.PrefsUtil

/** The signed-in account: the server's access token and ids, kept in prefs across restarts. */
object Account {
    private const val KEY_ACCESS_TOKEN = "account_access_token"
    private const val KEY_ACCOUNT_ID = "account_id"
    private const val KEY_USER_ID = "account_user_id"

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
}
