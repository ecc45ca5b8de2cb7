package kt.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.neobazar.webcomics.R
import unnamed.PageRouter

/** The app's notifications. */
object KGNotification {
    private const val CHANNEL_WAIT_FREE = "wait_free"

    /** The next episode of a content is free to read now; a tap opens the content's series home. */
    @JvmStatic
    fun showWaitFreeNotification(context: Context, title: String?, contentId: Long?, representationId: String?, thumbnail: String?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_WAIT_FREE,
                context.getString(R.string.waitfree_noti_channel), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val intent = PageRouter.INSTANCE.createPageIntent(context, 1049376, null)
        intent?.putExtra("connodjr", contentId.toString())
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else 0)
        val notification = NotificationCompat.Builder(context, CHANNEL_WAIT_FREE)
            .setSmallIcon(R.drawable.tab_library)
            .setContentTitle(title)
            .setContentText(context.getString(R.string.waitfree_noti_message, title ?: ""))
            .setAutoCancel(true)
            .setContentIntent(intent?.let { PendingIntent.getActivity(context, (contentId ?: 0L).toInt(), it, flags) })
            .build()
        NotificationManagerCompat.from(context).notify(CHANNEL_WAIT_FREE, (contentId ?: 0L).toInt(), notification)
    }
}
