/*
 * Posts the app's two kinds of notification. A push gets a channel created on demand, an image
 * fetched synchronously through Glide, and a tap that opens MainActivity with the push's link. A
 * wait-free notice uses its own channel and opens the page PageRouter builds, with the content id
 * added. Notification ids come from the push key's hash or the content id, so a second
 * notification with the same key or content replaces the first.
 */
package kt.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.bumptech.glide.Glide
import com.neobazar.webcomics.R
import java.util.concurrent.TimeUnit
import kt.activity.MainActivity
import kt.push.model.PushData
import unnamed.PageRouter
import unnamed.Logger

/** The app's notifications. */
object KGNotification {
    /**
     * Each channel is created before posting on Android 8 and later.
     */
    private const val CHANNEL_ID = "kg_push"
    private const val CHANNEL_WAIT_FREE = "wait_free"

    /**
     * Shows a push as a notification: its title and body, its image when it has one, and a tap
     * that opens its link on the main screen, which routes it like any other link.
     */
    @JvmStatic
    fun showNotification(context: Context, pushData: PushData) {
        // On Android 8 and later a notification needs an existing channel before it is posted.
        createChannel(context)
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of stacking a new one.
        // NEW_TASK is needed because context may not be an Activity.
        val intent = Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        if (!pushData.link.isNullOrEmpty()) {
            // The link goes in only when it is non-empty; without it, a tap just opens the main
            // screen.
            intent.putExtra("knurwu", pushData.link)
        }
        // The same id is used as the PendingIntent request code and the notification id, so each
        // push key gets its own tap intent and notification slot.
        val id = pushData.key.hashCode()
        // FLAG_UPDATE_CURRENT puts this push's extras into a PendingIntent that matches one
        // already made. FLAG_IMMUTABLE keeps the intent from being filled in by others.
        val contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // The title falls back to the app name, and BigTextStyle lets a long body expand.
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_push)
            .setContentTitle(pushData.title ?: context.getString(R.string.app_name))
            .setContentText(pushData.body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(pushData.body))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(contentIntent)
        // pushImage is tried before push640Image. With a bitmap, BigPictureStyle replaces the text
        // style and the body moves to the summary line.
        loadImage(context, pushData.pushImage ?: pushData.push640Image)?.let {
            builder.setLargeIcon(it)
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(it).setSummaryText(pushData.body))
        }
        try {
            NotificationManagerCompat.from(context).notify(id, builder.build())
        } catch (e: SecurityException) {
            // Notifications are not allowed for the app
            Logger.d("KGNotification", "notify denied $e")
        }
    }

    // Runs on the push worker's thread, so the image is fetched right here
    private fun loadImage(context: Context, url: String?): Bitmap? {
        if (url.isNullOrEmpty()) return null
        return try {
            // Blocks for up to 10 seconds. Any failure or timeout gives null, so the notification
            // is still posted, text only. The application context keeps the request off any
            // Activity's lifecycle.
            Glide.with(context.applicationContext).asBitmap().load(url).submit().get(10, TimeUnit.SECONDS)
        } catch (e: Exception) {
            Logger.d("KGNotification", "push image failed $url $e")
            null
        }
    }

    private fun createChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created only when it is absent, so later calls do not touch its
            // settings.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
        }
    }

    /** The next episode of a content is free to read now; a tap opens the content's series home. */
    @JvmStatic
    fun showWaitFreeNotification(context: Context, title: String?, contentId: Long?, representationId: String?, thumbnail: String?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every call; creating a channel that already exists changes nothing but
            // its name.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_WAIT_FREE,
                context.getString(R.string.waitfree_noti_channel), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // When no page intent comes back, the notification has no tap action.
        val intent = PageRouter.INSTANCE.createPageIntent(context, 1049376, null)
        intent?.putExtra("connodjr", contentId.toString())
        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT alone.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else 0)
        val notification = NotificationCompat.Builder(context, CHANNEL_WAIT_FREE)
            .setSmallIcon(R.drawable.tab_library)
            .setContentTitle(title)
            .setContentText(context.getString(R.string.waitfree_noti_message, title ?: ""))
            .setAutoCancel(true)
            .setContentIntent(intent?.let { PendingIntent.getActivity(context, (contentId ?: 0L).toInt(), it, flags) })
            .build()
        // The tag keeps these apart from push notifications that share an integer id. A null
        // contentId uses 0, and a Long keeps only its low 32 bits in toInt.
        NotificationManagerCompat.from(context).notify(CHANNEL_WAIT_FREE, (contentId ?: 0L).toInt(), notification)
    }
}
