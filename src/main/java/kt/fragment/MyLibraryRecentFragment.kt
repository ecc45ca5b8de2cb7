/*
 * Lists the contents the account read lately. loadData fetches them from the membership service
 * and keeps the subscription in recentLoader. Each loaded content whose wait-free charge time is
 * still ahead gets a WaitFreeNotiWorker reminder before the list is shown. Deleting removes the
 * selected contents from the recent library, and onDeleteComplete then loads the list again.
 */
package kt.fragment

import android.view.View
import com.neobazar.webcomics.R
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kt.net.model.BResponse
import kt.net.model.Content
import kt.net.model.LibraryContentData
import kt.service.WaitFreeNotiWorker
import unnamed.ApiClient
import unnamed.RecentLoadingCanceler

/**
 * The contents read lately, the last read first. A content whose wait-free timer runs gets a
 * reminder for when its next episode is free.
 */
class MyLibraryRecentFragment : MyLibraryContentListFragment() {

    /** The running load; dropped when the load is cancelled. */
    @JvmField
    var recentLoader: Disposable? = null

    override fun setupDefaults() {
        super.setupDefaults()
        emptyView?.setDescription(getString(R.string.library_recent_no_contents))
        loadData()
    }

    override val onDeleteAction: () -> Unit
        get() = {
            val params = HashMap<String, String>()
            params["contentIds"] = getListAdapter().getSelectedItems().joinToString(",") { it.contentId.toString() }
            params["libraryType"] = "RECENT"
            addDisposable(ApiClient.getMembership().deleteLibraryContents(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onDeleteComplete() }, { e ->
                    showProgress(false)
                    // A failed delete shows the same error as a failed load.
                    onLibraryError(e)
                }))
        }

    override fun loadData() {
        isLoading = true
        showProgress(true)
        // The call stops at DESTROY; doFinally runs RecentLoadingCanceler with this fragment once
        // the load ends in any way.
        recentLoader = ApiClient.getMembership().getRecentContents(HashMap())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(RecentLoadingCanceler(this))
            .subscribe({ onRecentLoaded(it) }, { onLibraryError(it) })
    }

    private fun onRecentLoaded(response: BResponse<LibraryContentData>) {
        // A detached fragment neither schedules reminders nor shows the list.
        val context = context ?: return
        val now = System.currentTimeMillis()
        response.result?.libraryContentList?.forEach { content ->
            content.waitfreeChargeTime?.let { if (it > now) WaitFreeNotiWorker.scheduleWaitFree(context, content, it) }
        }
        onLibraryLoaded(response)
    }
}
