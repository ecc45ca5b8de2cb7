/*
 * Companion helpers send in-process broadcasts through LocalBroadcastManager. Each builds an
 * Intent that names this abstract receiver class and sets a fixed action string. The view-point
 * variant also adds two string extras. Only receivers registered with the same
 * LocalBroadcastManager instance for that action get the broadcast.
 */
package kt.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import unnamed.Logger

abstract class KGBroadcastReceiver : BroadcastReceiver() {

    companion object {

        fun sendAction(context: Context?) {
            // A null context makes sendAction do nothing, and no broadcast is sent.
            context?.let {
                val localBroadcastManager = LocalBroadcastManager.getInstance(it)
                val intent = Intent(context, KGBroadcastReceiver::class.java)
                intent.action = "logabzlckrinwwzzsdf"
                localBroadcastManager.sendBroadcast(intent)
            }
        }

        fun sendViewPoint(context: Context, viewPointId: String?, message: String?) {
            Logger.debug("KGBroadcast", "sendViewPointFloating $viewPointId $message")
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            val intent = Intent(context, KGBroadcastReceiver::class.java)
            intent.action = "intent_view_point"
            // Either extra may be null and is put as it is; the log line above prints the same two
            // values.
            intent.putExtra("knmepntzmd", viewPointId)
            intent.putExtra("knmepntdzmsg", message)
            localBroadcastManager.sendBroadcast(intent)
        }
    }
}
