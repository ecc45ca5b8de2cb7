/*
 * Click and RxJava handlers for the episode end page. A tapped best comment opens its thread
 * through the end view. A rating post either stores the returned rate info and refreshes the page,
 * or shows a generic error toast.
 */
package unnamed

import android.view.View
import android.widget.Toast
import com.neobazar.webcomics.R
import io.reactivex.functions.Consumer
import kt.net.model.BResponse
import kt.net.model.Comment
import kt.net.model.RateInfo
import kt.viewer.ViewerEndViewFirst

/** A best comment on the end page was tapped: its thread opens. */
class CommentItemClickListener(
    private val view: View,
    private val comment: Comment,
    private val index: Int,
    private val endView: ViewerEndViewFirst,
    private val list: List<Comment>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        Logger.debug("ViewerEndViewFirst", "best comment $index of ${list.size}: ${comment.id}")
        endView.openComments(comment, false)
    }
}

/** The rating was kept: the end page shows the episode's new rating. */
class RatingPostedConsumer(private val view: ViewerEndViewFirst) : Consumer<BResponse<RateInfo>> {
    override fun accept(response: BResponse<RateInfo>) {
        if (!ApiClient.isSuccess(response)) {
            // A non-success answer is wrapped in a server-code exception and passed to the failure
            // handler, so both paths show the same toast.
            RatingPostFailedConsumer(view).accept(kt.net.ex.KGServerCodeException(response.resultCode, response.resultMessage))
            return
        }
        // With no data loaded the rate info is dropped, but the page is still refreshed and the
        // toast still shown.
        view.data?.rateInfo = response.result
        view.updateContent(null)
        SafeToast.makeText(view.context, view.context.getString(R.string.viewer_rating_done), Toast.LENGTH_SHORT).show()
    }
}

class RatingPostFailedConsumer(private val view: ViewerEndViewFirst) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Logger.d("ViewerEndViewFirst", "rating failed $e")
        SafeToast.makeText(view.context, view.context.getString(R.string.common_error_popup_contents), Toast.LENGTH_SHORT).show()
    }
}
