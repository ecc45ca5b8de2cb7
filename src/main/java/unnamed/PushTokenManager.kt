/*
 * Stores the latest push token in preferences on every update. When an account is signed in, it
 * also sends the token with the access token to the server on an IO thread and logs the outcome.
 * One shared instance is exposed through instance.
 */
package unnamed

import io.reactivex.schedulers.Schedulers
import kt.base.BaseApplication
import kt.data.Account

/**
 * Keeps the device's push token and registers it with the app's server for the signed-in account.
 */
class PushTokenManager private constructor() {

    fun updateToken(token: String) {
        // Saved before the sign-in check, so the token is kept even when nothing is sent.
        PrefsUtil.putString(BaseApplication.getInstance(), KEY_PUSH_TOKEN, token)
        if (!Account.isLoggedIn()) {
            Logger.d(TAG, "push token kept until sign-in")
            return
        }
        ApiClient.getApp().registerPushToken(token, Account.getAccessToken())
            .subscribeOn(Schedulers.io())
            .subscribe(
                ApiClient.ApiCallback(
                    onSuccess = { _ -> Logger.d(TAG, "push token registered") },
                    onError = { e -> StringUtils.logError("push token error ", e, TAG) }
                )
            )
    }

    companion object {
        private const val TAG = "PushTokenManager"
        private const val KEY_PUSH_TOKEN = "push_token"

        @JvmStatic
        val instance = PushTokenManager()
    }
}
