package kt.util

import android.content.Context
import android.widget.Toast
import com.neobazar.webcomics.R
import unnamed.SafeToast

object PopupDialogUtils {
    @JvmStatic
    fun showNetworkErrorPopup(context: Context?) {
        context ?: return
        SafeToast.makeText(context, context.getString(R.string.common_network_error), Toast.LENGTH_SHORT).show()
    }
}
