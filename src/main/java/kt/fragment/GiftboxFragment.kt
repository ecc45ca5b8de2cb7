/*
 * Shows the signed-in account's gifts as one text row each. loadData asks the service for them
 * with the access token on an io thread, delivers the answer on the main thread and hands it to a
 * GiftboxRequestObserver built with this fragment. The subscription ends when the view is
 * destroyed. showGifts draws a list into the layout, and showErrorMessage shows a message in a
 * dialog.
 */
package kt.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.neobazar.webcomics.R
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kt.data.Account
import kt.net.model.BResponse
import kt.net.model.Gift
import unnamed.ApiClient
import unnamed.BaseFragment
import unnamed.GiftboxRequestObserver
import unnamed.SpanFormatter

/** The gift box: the signed-in account's gifts, from the server. */
class GiftboxFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_giftbox

    override fun loadData() {
        ApiClient.getService().getGifts(Account.getAccessToken())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent<BResponse<List<Gift>>>(FragmentEvent.DESTROY_VIEW))
            .subscribe(GiftboxRequestObserver(this))
    }

    fun showGifts(gifts: List<Gift>?) {
        val context = context ?: return
        val list = view?.findViewById<LinearLayout>(R.id.llGifts) ?: return
        // Clears earlier rows, so a second call replaces the list instead of adding to it.
        list.removeAllViews()
        // The empty text shows for a null list as well as an empty one.
        view?.findViewById<View>(R.id.tvEmpty)?.visibility = if (gifts.isNullOrEmpty()) View.VISIBLE else View.GONE
        gifts?.forEach { gift ->
            list.addView(TextView(context).apply {
                setTextColor(context.getColor(R.color.black))
                // The row's text fills R.string.giftbox_item with the title (empty when null), the
                // ticket count and a ticket icon span.
                text = SpanFormatter.instance.getSpannable(context, R.string.giftbox_item, gift.title ?: "", gift.ticketCount.toString(),
                    SpanFormatter.instance.getImageSpannable(context, 0, 0, R.drawable.ic_ticket))
            })
        }
    }

    companion object {
        /** The gift box's request failed: a popup tells so. */
        @JvmStatic
        fun showErrorMessage(fragment: GiftboxFragment, message: String?) {
            // A fragment no longer attached has no context, and then no dialog is shown.
            val context = fragment.context ?: return
            AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.common_close, null).show()
        }
    }
}
