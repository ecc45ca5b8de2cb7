/*
 * Lists the contents that have finished downloads and removes them on delete. loadData reads every
 * content with downloaded episodes from KGDataSource, the last downloaded first, and shows them.
 * The delete action, on an io thread, walks each selected content's downloaded episodes, deletes
 * their files, collects their ids and then removes all their rows in one call. onDeleteComplete
 * then loads the list again.
 */
package kt.fragment

import android.view.View
import com.neobazar.webcomics.R
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kt.data.Account
import kt.data.KGDataSource
import kt.net.model.Content
import unnamed.DeleteErrorConsumer
import unnamed.EpisodeFilePathUtil

/** The contents with episodes on the device; deleting removes those episodes' files and rows. */
class MyLibraryDownloadContentFragment : MyLibraryContentListFragment() {

    override fun setupDefaults() {
        super.setupDefaults()
        emptyView?.setDescription(getString(R.string.library_download_no_contents))
        // The first load starts here, because the base class leaves out BaseFragment's own load.
        loadData()
    }

    override val onDeleteAction: () -> Unit
        get() = {
            val contents = getListAdapter().getSelectedItems()
            val context = requireContext().applicationContext
            addDisposable(Single.fromCallable {
                val episodeIds = ArrayList<Long>()
                for (content in contents) {
                    // blockingGet is run inside the io-thread callable; a content with no id gives
                    // -1, which selects the downloaded episodes of every content.
                    for (episode in KGDataSource.getDownloadedEpisodes(context, content.contentId ?: -1L).blockingGet()) {
                        for (path in EpisodeFilePathUtil.getDownloadFilePaths(episode, Account.getAccountId())) {
                            // Removes a file or a whole directory under the path.
                            File(path).deleteRecursively()
                        }
                        episodeIds.add(episode.episodeId)
                    }
                }
                // The rows are removed only after every file has been deleted, in one delete for
                // all collected ids.
                KGDataSource.removeEpisodes(context, episodeIds)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onDeleteComplete() }, { e ->
                    showProgress(false)
                    // The progress is hidden before the error is handled.
                    DeleteErrorConsumer<Any>(this).accept(e)
                }))
        }

    override fun loadData() {
        isLoading = true
        showProgress(true)
        // -1 lists every content.
        addDisposable(KGDataSource.getDownloadedContents(requireContext(), -1L)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({ list ->
                isLoading = false
                showProgress(false)
                // A new list replaces the old one, so select mode ends.
                resetSelect()
                showList(list)
            }, { onLibraryError(it) }))
    }
}
