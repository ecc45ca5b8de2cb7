/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. A message with a non-empty key is
 * copied field by field into a PushData and queued for PushJobIntentService as JobIntentService
 * work, so notification and point handling run outside the messaging callback. A new token goes
 * first to AppsFlyer and then to PushTokenManager.
 */
package kt.push

import android.content.Intent
import androidx.core.app.JobIntentService
import com.appsflyer.AppsFlyerLib
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kt.base.BaseApplication
import kt.push.model.PushData
import unnamed.Logger
import unnamed.PushTokenManager

/**
 * 서버발신 푸시
 */

class FCMMessageListenerService: FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        if(!BaseApplication.getInstance().isRelease()) {
            Logger.debug("####", "Push onMessageReceived >> ${message.data}")
        }
        val data = message.data
        // Messages that carry this key are dropped before any work is queued.
        if (data.containsKey("af-uinstall-tracking")) return

        data["key"]?.let {
            if (it.isNotEmpty()) {
                applicationContext.run {
                    // 2019 is the job id, and JobIntentService expects the same id on every
                    // enqueue for the same service class.
                    JobIntentService.enqueueWork(this, PushJobIntentService::class.java, 2019, Intent(this, PushJobIntentService::class.java).apply {
                        putExtra("pushtypeData", PushData(it).apply {
                            body = data["body"]
                            pushImage = data["pushImage"]
                            push640Image = data["push640Image"]
                            link = data["link"]
                            title = data["title"]
                            type = data["type"]
                            // parseBoolean returns false for a missing value or anything other
                            // than a case-insensitive true, so silent is off by default.
                            silent = java.lang.Boolean.parseBoolean(data["silent"])
                            action = data["action"]
                            point = data["point"]
                            episode = data["episode"]
                            missionFullyCompleted = data["missionFullyCompleted"]
                            constraintsTicket = data["constraints.ticket"]
                        })
                    })
                }
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Logger.debug("####", "Push onNewToken >> $token")
        // A RuntimeException from AppsFlyer is swallowed so that the token still reaches
        // PushTokenManager.
        try {
            AppsFlyerLib.getInstance().updateServerUninstallToken(BaseApplication.getInstance(), token)
        } catch (e: RuntimeException) {
        }
        PushTokenManager.instance.updateToken(token)
    }
}
