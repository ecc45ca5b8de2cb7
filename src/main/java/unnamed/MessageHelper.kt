package unnamed

import android.content.Context
import android.widget.Toast
import com.neobazar.webcomics.R

/** Short messages to the user as toasts. */
object MessageHelper {
    @JvmStatic
    fun showDefaultError(context: Context?) {
        context ?: return
        showMessage(context, context.getString(R.string.common_error_popup_contents))
    }

    @JvmStatic
    fun showMessage(context: Context?, message: String) {
        context ?: return
        SafeToast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
