/*
 * Lists the contents the account likes. loadData fetches them for the account id on the main
 * thread and shows them through onLibraryLoaded, keeping the subscription in loadingDisposable.
 * Deleting sends the selected contents' ids to cancelLikeBulk in one call.
 */
package kt.fragment

import android.view.View
import com.neobazar.webcomics.R
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kt.data.Account
import kt.net.model.Content
import unnamed.ApiClient
import unnamed.CancelLikeAction
import unnamed.LikeErrorConsumer

/** The contents the account likes; deleting unlikes them. */
class MyLibraryLikeFragment : MyLibraryContentListFragment() {

    /** The running load; dropped when the load is cancelled. */
    @JvmField
    var loadingDisposable: Disposable? = null

    override fun setupDefaults() {
        super.setupDefaults()
        emptyView?.setDescription(getString(R.string.library_like_no_contents))
        loadData()
    }

    override val onDeleteAction: () -> Unit
        get() = {
            val params = HashMap<String, String>()
            params["contentIds"] = getListAdapter().getSelectedItems().joinToString(",") { it.contentId.toString() }
            addDisposable(ApiClient.getCommunity().cancelLikeBulk(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    // The answer is the list that is left
                    onLibraryLoaded(response)
                }, { e ->
                    showProgress(false)
                    // The progress is hidden before the error is handled.
                    LikeErrorConsumer<Any>(this).accept(e)
                }))
        }

    override fun loadData() {
        isLoading = true
        showProgress(true)
        // The call stops at DESTROY; doFinally runs CancelLikeAction with this fragment when the
        // load succeeds, fails or is disposed.
        loadingDisposable = ApiClient.getCommunity().getMyContentList(Account.getAccountId(), HashMap())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(CancelLikeAction(this))
            .subscribe({ onLibraryLoaded(it) }, { onLibraryError(it) })
    }
}
