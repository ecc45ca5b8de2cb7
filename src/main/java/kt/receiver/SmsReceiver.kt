/*
 * Takes the SMS Retriever's result broadcast and passes the first six-digit run found in the
 * message to the GlWebview it was built with, but only while that page has SMS verification turned
 * on. The companion holds at most one registered receiver: register unregisters any earlier one,
 * then builds a receiver for the given page and records it, and unregister removes and forgets it.
 * Timeouts are only logged, and other status codes are ignored.
 */
package kt.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import kt.webview.GlWebview
import unnamed.Logger

class SmsReceiver(private val webView: GlWebview) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
            val extra = intent?.extras
            // A missing extra or one that is not a Status gives a null status, which falls to the
            // else branch and does nothing.
            val status = extra?.getParcelable(SmsRetriever.EXTRA_STATUS) as? Status
            when (status?.statusCode) {
                CommonStatusCodes.SUCCESS -> {

                    val message = extra?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as? String
                    Logger.debug("SmsReceiver", "onReceive SUCCESS")

                    // The verification code is the first run of six digits in the message
                    val regex = Regex("([0-9]{6})")
                    var number = ""
                    message?.let {
                        val match = regex.find(it)
                        Logger.debug("SmsReceiver", "findNumber matches ${match != null}")
                        // Example: for the text "code 1234567" the match is "123456", the first
                        // six consecutive digits; with no such run, number stays empty and nothing
                        // is passed on.
                        number = match?.value ?: ""
                        Logger.debug("SmsReceiver", "findNumber length ${number.length}")
                    }

                    if (number.isNotEmpty()) {
                        if (webView.smsVerificationEnabled)
                            webView.setSmsVerificationCode(number)
                    }
                }
                CommonStatusCodes.TIMEOUT -> {
                    Logger.debug("SmsReceiver", "onRecieve TIMEOUT")
                }
                else -> {
                }
            }
        }
    }

    companion object {

        private var instance: SmsReceiver? = null

        /** Held by the sender of SmsRetriever.SMS_RETRIEVED_ACTION, Play services. */
        private const val SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND"

        /**
         * Listens for the message the SMS Retriever hands over, for the given page. A receiver
         * held before is unregistered first.
         */
        fun register(activity: Activity, webView: GlWebview) {
            unregister(activity)
            val receiver = SmsReceiver(webView)
            val filter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
            // Android 13 and above needs an export flag; exporting lets the Play services
            // broadcast reach the receiver, while SEND_PERMISSION limits senders to holders of
            // that permission.
            if (Build.VERSION.SDK_INT >= 33) {
                activity.registerReceiver(receiver, filter, SEND_PERMISSION, null, Context.RECEIVER_EXPORTED)
            } else {
                activity.registerReceiver(receiver, filter, SEND_PERMISSION, null)
            }
            instance = receiver
        }

        fun unregister(activity: Activity) {
            Logger.debug("SmsReceiver", "unRegisterReceiver")
            // unregisterReceiver throws IllegalArgumentException, a RuntimeException, for a
            // receiver that is not registered; it is caught, and instance is cleared either way.
            try {
                instance?.let {
                    activity.unregisterReceiver(it)
                }
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
            instance = null
        }
    }
}
