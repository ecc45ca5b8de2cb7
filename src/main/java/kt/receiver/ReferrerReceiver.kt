/*
 * Logs each non-null extra of a received broadcast as key and value, and does nothing else with
 * them. A null intent or an intent without extras is ignored, and any exception while reading is
 * printed rather than thrown.
 */
package kt.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import unnamed.Logger

class ReferrerReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            try {
                it.extras?.let {
                    for (key in it.keySet()) {
                        // Bundle.get returns the value untyped, so every value is logged by its
                        // string form whatever its type.
                        val value = it.get(key)
                        if (value != null) {
                            if (value is String) {
                                Logger.debug("####", "ReferrerReceiver extras[$key] : $value")
                            } else {
                                Logger.debug("####", "ReferrerReceiver extras[$key] : $value")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
