package kt.util

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.neobazar.webcomics.R
import kt.fragment.dialog.CommonPopupDialogFragment
import unnamed.RatingFragment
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

    /** Tells that the episode was rated already; confirming goes on to the rating popup. */
    @JvmStatic
    fun showContentAlreadyRatedPopup(manager: FragmentManager, next: () -> Unit) {
        val context = kt.base.BaseApplication.getContext()
        CommonPopupDialogFragment.Builder()
            .setContents(context.getString(R.string.viewer_rating_already))
            .setNegativeText(context.getString(R.string.common_cancel))
            .setListener(next)
            .build()
            .show(manager, null)
    }

    /** The rating popup, starting at a score of 1..10; save hands the popup to onSave. */
    @JvmStatic
    fun showContentRatingPopup(manager: FragmentManager, initial: Int, contentId: Long = 0, episodeId: Long = 0, onSave: (DialogFragment) -> Unit) {
        RatingFragment.newInstance(initial, contentId, episodeId, onSave).show(manager, null)
    }
}
