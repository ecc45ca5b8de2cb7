package kt.util

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.neobazar.webcomics.R
import unnamed.SafeToast

object PopupDialogUtils {
    /** A popup that says the network is unreachable; outside a screen, a toast. */
    @JvmStatic
    fun showNetworkErrorPopup(context: Context?) {
        context ?: return
        if (context is Activity) {
            if (context.isFinishing) return
            AlertDialog.Builder(context)
                .setTitle(R.string.network_error_title)
                .setMessage(R.string.common_network_error)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        } else {
            SafeToast.makeText(context, context.getString(R.string.common_network_error), Toast.LENGTH_SHORT).show()
        }
    }
}
