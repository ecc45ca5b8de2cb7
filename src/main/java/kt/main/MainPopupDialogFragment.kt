/*
 * Shows one popup image from a MainPopupData argument, loaded with Glide, together with a close
 * button. A tap on the image also dismisses the dialog and then routes to the data's link when one
 * is set. However the dialog goes away, onDismiss runs dismissAction once and then clears it.
 * findPopupData chooses which data to show.
 */
package kt.main

import android.content.DialogInterface
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.neobazar.webcomics.R
import kt.net.model.MainPopupData
import unnamed.BaseDialogFragment
import unnamed.DateTimeUtil
import unnamed.PageRouter

/** The start-up popup of the main screen (argument "kmaxinatccstnt"). */
class MainPopupDialogFragment : BaseDialogFragment() {

    var dismissAction: (() -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_main_popup

    override fun initView() {
        val data = arguments?.getSerializable("kmaxinatccstnt") as? MainPopupData ?: return
        contentView?.findViewById<ImageView>(R.id.ivPopup)?.let {
            Glide.with(this).load(data.img).into(it)
            // A tap closes the popup, which continues the start-up sequence, and opens its link
            it.setOnClickListener {
                // The activity is read before dismiss, while the fragment is still attached.
                val context = activity
                dismiss()
                if (!data.link.isNullOrEmpty()) {
                    PageRouter.INSTANCE.goPageFromServer(context, data.link, null, -1)
                }
            }
        }
        contentView?.findViewById<android.view.View>(R.id.btnClose)?.setOnClickListener { dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissAction?.invoke()
        // Cleared so that a second onDismiss does not run the action again.
        dismissAction = null
    }

    fun dialogTag(): String = "MainPopupDialogFragment"

    companion object {
        /** The first popup whose show window holds now. */
        @JvmStatic
        fun findPopupData(list: List<MainPopupData>?): MainPopupData? {
            val now = DateTimeUtil.now()
            // Example: a null start with an end after now qualifies. A start equal to now
            // qualifies, but an end equal to now does not. A null list gives null.
            return list?.firstOrNull { (it.startDt == null || !it.startDt.after(now)) && (it.endDt == null || it.endDt.after(now)) }
        }
    }
}
