/*
 * A dialog whose RatingBar is first filled from its arguments, then overwritten by the account's
 * own rating if the server reports one. The request is observed on the main thread because its
 * result writes to the bar. newInstance puts the score and ids in the arguments bundle and sets
 * the listener as a plain field.
 */
package unnamed

import android.os.Bundle
import android.widget.RatingBar
import androidx.fragment.app.DialogFragment
import com.neobazar.webcomics.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kt.net.model.BResponse

/**
 * The rating popup: five stars in halves (a score of 1..10), starting at the given score or, once
 * the server answers, at the account's own rating. Save hands the popup to the listener.
 */
class RatingFragment : BaseDialogFragment() {
    var listener: ((DialogFragment) -> Unit)? = null

    val logTag: String
        get() = className

    override fun getLayoutId(): Int = R.layout.dialog_rating

    override fun initView() {
        val view = contentView ?: return
        val args = arguments ?: Bundle()
        val bar = view.findViewById<RatingBar>(R.id.rbRating)
        // Scores run in half-star steps, so 7 shows as 3.5 stars; missing arguments fall back to
        // an empty bundle and a score of 0.
        bar.rating = args.getInt(ARG_INITIAL) / 2f
        view.findViewById<android.view.View>(R.id.tvRatingSave).setOnClickListener {
            // The listener receives the dialog itself, not the bar's value, and runs before
            // dismiss.
            listener?.invoke(this)
            dismiss()
        }
        view.findViewById<android.view.View>(R.id.tvRatingCancel).setOnClickListener { dismiss() }
        val params = HashMap<String, String>()
        params["contentId"] = args.getLong(ARG_CONTENT_ID).toString()
        params["episodeId"] = args.getLong(ARG_EPISODE_ID).toString()
        ApiClient.getCommunity().getMyRating(params)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response: BResponse<Any> ->
                val mine = response.result as? Map<*, *>
                // Only a Boolean true counts as rated.
                if (ApiClient.isSuccess(response) && mine?.get("isUserRated") == true) {
                    // The same halving applies: a userRating of 8 shows 4 stars, and a missing or
                    // non-numeric value shows 0.
                    bar.rating = ((mine["userRating"] as? Number)?.toFloat() ?: 0f) / 2f
                }
            }, RatingErrorHandler<Any>(this))
            .addToDisposables()
    }

    companion object {
        private const val ARG_INITIAL = "initial"
        private const val ARG_CONTENT_ID = "content_id"
        private const val ARG_EPISODE_ID = "episode_id"

        fun newInstance(initial: Int, contentId: Long, episodeId: Long, listener: (DialogFragment) -> Unit): RatingFragment =
            RatingFragment().also {
                it.arguments = Bundle().apply {
                    putInt(ARG_INITIAL, initial)
                    putLong(ARG_CONTENT_ID, contentId)
                    putLong(ARG_EPISODE_ID, episodeId)
                }
                // The listener lives outside the bundle, so a dialog re-created by the system has
                // none and Save only dismisses.
                it.listener = listener
            }
    }
}
