package kt.fragment.dialog

import androidx.fragment.app.FragmentManager
import unnamed.BaseDialogFragment

class LoginDialogFragment : BaseDialogFragment() {

    companion object {
        @JvmField
        val companion: Companion = this

        fun show(manager: FragmentManager, tag: String?) {
            LoginDialogFragment().show(manager, tag)
        }
    }
}
