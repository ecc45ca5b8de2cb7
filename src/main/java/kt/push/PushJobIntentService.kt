/*
 * Runs queued push work in the background by unpacking the PushData sent by
 * FCMMessageListenerService. It either shows a notification or, for silent pushes while an
 * activity is started, turns point events into in-app feedback. Reading events broadcast the
 * earned points and may schedule a delayed limit-reached message, while visit events become a
 * PointMessage placed at the front of PointQueue. RuntimeExceptions are logged and swallowed, so a
 * bad payload ends only this work item.
 */
package kt.push

import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.kakaopage.page.R
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import kt.base.BaseApplication
import kt.data.Account
import kt.net.model.PointMessage
import kt.push.model.PushData
import kt.receiver.KGBroadcastReceiver
import kt.util.KGNotification
import unnamed.Logger
import unnamed.PointQueue
import unnamed.withAmountUnit

class PushJobIntentService : JobIntentService() {
    public override fun onHandleWork(intent: Intent) {
        Logger.debug("####", "Push onHandleWork >> $intent")
        try {
            if (intent.hasExtra("pushtypeData")) {
                // An extra under this key that is not a PushData is ignored.
                when (val pushData = intent.getSerializableExtra("pushtypeData")) {
                    is PushData -> {
                        Logger.debug("####", "Push FCM >> $pushData")
                        // Silent pushes are handled in-app only while startedActivityCount is
                        // above zero; a push that is not silent, or a silent one with no started
                        // activity, becomes a system notification instead.
                        if (pushData.silent && BaseApplication.getInstance().startedActivityCount > 0) {
                            Logger.debug("####", "Push FCM silent Received")
                            when (pushData.action) {
                                "read_start", "read_complete" -> {
                                    // Both values are needed: point supplies the amount and
                                    // episode fills the format argument of the message string.
                                    if (pushData.episode != null && pushData.point != null) {
                                        KGBroadcastReceiver.sendViewPoint(BaseApplication.getContext(),
                                            pushData.point.withAmountUnit,
                                            BaseApplication.getContext().getString(if (pushData.action.equals("read_start", ignoreCase = false)) R.string.point_viewer_read else R.string.point_viewer_read_complete, pushData.episode))

                                    }

                                    // Runs for both read actions, whether or not the point
                                    // broadcast above was sent.
                                    pushData.missionFullyCompleted?.run {
                                        if (java.lang.Boolean.parseBoolean(this)) {
                                            // Delayed notice that the point limit was reached
                                            when (pushData.constraintsTicket) {
                                                "free" -> {
                                                    // Waits 4000 ms on RxJava's computation scheduler
                                                    // before PointMaxTitleConsumer fires, and
                                                    // NoOpErrorConsumer swallows any error.
                                                    Single.just(0).delay(4000, TimeUnit.MILLISECONDS).subscribe(PointMaxTitleConsumer.INSTANCE_ONE, NoOpErrorConsumer.INSTANCE_ONE)
                                                }
                                                "none" -> {
                                                    // A none ticket uses the same delay, while paid and
                                                    // any other ticket value schedule nothing.
                                                    Single.just(0).delay(4000, TimeUnit.MILLISECONDS).subscribe(PointMaxTitleConsumer.INSTANCE_ZERO, NoOpErrorConsumer.INSTANCE_ZERO)
                                                }
                                                "paid" -> {
                                                }
                                            }
                                        }
                                    }

                                }
                                "visit" -> {
                                    // The text joins the visit title and the formatted point line
                                    // with a single space.
                                    PointMessage(
                                        -1L,
                                        "${BaseApplication.getContext().getString(R.string.point_animation_visit)} ${BaseApplication.getContext().getString(R.string.point_animation_visit_point, pushData.point.withAmountUnit)}",
                                        0L,
                                        pushData.action,
                                        null,
                                        null,
                                        null
                                    )
                                        .run {
                                            // If no user is logged in, the message is discarded.
                                            if (Account.isLoggedIn()) {
                                                Logger.debug("PointFloatingUtils", "add point queue front $this")
                                                // addFirst places this message ahead of any items
                                                // already waiting in the queue.
                                                PointQueue.items.addFirst(this)
                                                // The main screen polls the queue on this broadcast
                                                LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(
                                                    Intent(BaseApplication.getContext(), KGBroadcastReceiver::class.java).setAction("logabzlckrinwwzzdddzxcv"))
                                            }
                                        }
                                }
                                else -> {
                                }
                            }
                        } else {
                            Logger.debug("####", "Push FCM Received")
                            KGNotification.showNotification(applicationContext, pushData)
                        }
                    }
                }

            }
        } catch (e: RuntimeException) {
            Logger.debug("####", "PushJobIntentService onHandleWork error $e")
            e.printStackTrace()
        }

    }


}
