/*
 * Builds a popup from string arguments that Builder puts into a Bundle. initView reads them back
 * and shows or hides each text view depending on whether its string was set. The title, the
 * contents and the negative button are hidden when unset, while the positive button falls back to
 * a default label. The listener is a plain field set by build, not one of the arguments.
 */
package kt.fragment.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.neobazar.webcomics.R
import unnamed.BaseDialogFragment

/**
 * The app's plain popup: a title, contents and a confirm button, with an optional second button
 * that only closes it. The listener runs when the confirm button is tapped.
 */
class CommonPopupDialogFragment : BaseDialogFragment() {

    var listener: (() -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_common_popup

    override fun initView() {
        val view = contentView ?: return
        val args = arguments ?: Bundle()
        bindText(view.findViewById(R.id.tvPopupTitle), args.getString(ARG_TITLE))
        bindText(view.findViewById(R.id.tvPopupContents), args.getString(ARG_CONTENTS))
        view.findViewById<TextView>(R.id.btnPopupPositive).let {
            it.text = args.getString(ARG_POSITIVE) ?: getString(R.string.account_confirm)
            it.setOnClickListener {
                dismiss()
                listener?.invoke()
            }
        }
        // bindText returns null when there is no negative text, so the click listener is attached
        // only when that button is shown.
        bindText(view.findViewById<TextView>(R.id.btnPopupNegative), args.getString(ARG_NEGATIVE))
            ?.setOnClickListener { dismiss() }
    }

    /**
     * Returns the view only when text was given, so callers can chain a listener onto visible
     * views alone.
     */
    private fun bindText(view: TextView, text: String?): TextView? {
        view.text = text
        view.visibility = if (text == null) View.GONE else View.VISIBLE
        return if (text == null) null else view
    }

    class Builder {
        private val args = Bundle()
        /**
         * True by default, which leaves the dialog cancelable unless setCancelable(false) is
         * called.
         */
        private var cancelable = true
        private var listener: (() -> Unit)? = null

        fun setTitle(title: String) = apply { args.putString(ARG_TITLE, title) }

        fun setContents(contents: String) = apply { args.putString(ARG_CONTENTS, contents) }

        fun setPositiveText(text: String) = apply { args.putString(ARG_POSITIVE, text) }

        fun setNegativeText(text: String) = apply { args.putString(ARG_NEGATIVE, text) }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setListener(listener: () -> Unit) = apply { this.listener = listener }

        fun build(): CommonPopupDialogFragment = CommonPopupDialogFragment().also {
            // Copies args, so building twice or calling setters after build leaves an earlier
            // popup's arguments unchanged.
            it.arguments = Bundle(args)
            it.isCancelable = cancelable
            it.listener = listener
        }
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_CONTENTS = "contents"
        private const val ARG_POSITIVE = "positive"
        private const val ARG_NEGATIVE = "negative"
    }
}
