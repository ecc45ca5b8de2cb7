package unnamed

import androidx.fragment.app.FragmentManager

class WebPopupDialogFragment : BaseDialogFragment() {

    companion object {
        @JvmField
        val companion: Companion = this

        fun show(manager: FragmentManager, url: String, requestCode: Int) {
            WebPopupDialogFragment().show(manager, null)
        }
    }
}
