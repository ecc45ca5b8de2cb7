package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.neobazar.webcomics.R

/** Shown instead of the point tab while signed out; btnClose goes to the given listener. */
class PointPopupWindow(context: Context, listener: View.OnClickListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popup_point, null),
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
) {
    init {
        contentView!!.findViewById<View>(R.id.btnClose)!!.setOnClickListener {
            dismiss()
            listener.onClick(it)
        }
    }
}
