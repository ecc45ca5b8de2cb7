/*
 * Lists the downloaded episodes of the content whose id comes in the arguments, lets the user
 * select them, and deletes the selection from the device. setLayout builds the
 * MultiDownloadAdapter and wires the select-all box and the delete button. loadData reads the
 * downloaded episodes on an io thread and hands the result, or any error, to consumer classes that
 * are given this fragment. The companion's static helpers let those consumers reach the adapter,
 * the summary and the empty or content view. refreshSelection keeps the box, the button and the
 * summary in step with the adapter's selected count and size.
 */
package kt.fragment

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.neobazar.webcomics.R
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kt.data.KGDataSource
import unnamed.BaseFragment
import unnamed.DownloadedEpisodesConsumer
import unnamed.FileSizeFormatter
import unnamed.LocalDeleteErrorConsumer
import unnamed.MultiDownloadAdapter
import unnamed.StorageDeleteConsumer

/** The downloaded episodes of one content, to select and delete from the device. */
class StorageDeleteFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set in setLayout. Anything that reads it earlier, refreshSelection included, throws because
     * the property is not yet initialized.
     */
    lateinit var mListAdapter: MultiDownloadAdapter

    /**
     * Gives -1 when there are no arguments or no id. newInstance is what stores the id.
     */
    private val contentId: Long
        get() = arguments?.getLong("contentId", -1L) ?: -1L

    override fun getLayoutId(): Int = R.layout.fragment_storage_delete

    fun findCachedView(id: Int): View? = view?.findViewById(id)

    override fun setLayout() {
        val rv = findCachedView(R.id.rvStorageEpisodes) as RecyclerView
        mListAdapter = MultiDownloadAdapter(requireContext(), MultiDownloadAdapter.AdapterType.ListType.INSTANCE, rv, this)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = mListAdapter
        findCachedView(R.id.cbSelectAll)?.setOnClickListener(this)
        findCachedView(R.id.btnStorageDelete)?.setOnClickListener(this)
        // Runs once here so the controls start from an empty selection: a count of 0 resets
        // selectAll and totalSize, unchecks the box and disables the button.
        refreshSelection()
    }

    override fun loadData() {
        showProgress()
        addDisposable(KGDataSource.getDownloadedEpisodes(requireContext(), contentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DownloadedEpisodesConsumer<Any>(this), LocalDeleteErrorConsumer<Any>(this)))
    }

    /**
     * Any view id other than the two controls only refreshes the selection state.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cbSelectAll -> {
                // The box's checked state after the tap decides whether everything is selected or
                // cleared. The whole list is redrawn because every row's check can change.
                mListAdapter.setSelectAll((v as CheckBox).isChecked)
                mListAdapter.notifyDataSetChanged()
                refreshSelection()
            }
            R.id.btnStorageDelete -> deleteSelected()
            else -> refreshSelection()
        }
    }

    /** Deletes the selected episodes' rows, then their files (mode 0), then updates the list (mode 1). */
    private fun deleteSelected() {
        // With nothing selected, this returns before the loading overlay shows and before any work
        // starts.
        val ids = mListAdapter.getSelectedEpisodes().map { it.episodeId }
        if (ids.isEmpty()) return
        // The application context outlives this fragment, so the io work holds no reference to it.
        val context = requireContext().applicationContext
        showLoading()
        // Order: removeEpisodes runs on io, and consumer 0 runs with its result on that same io
        // thread. Consumer 1 then runs on the main thread. The binding ends the chain if the view
        // is destroyed first.
        addDisposable(Single.fromCallable { KGDataSource.removeEpisodes(context, ids) }
            .subscribeOn(Schedulers.io())
            .doOnSuccess(StorageDeleteConsumer<Any>(0, this))
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent<Int>(FragmentEvent.DESTROY_VIEW))
            .subscribe(StorageDeleteConsumer<Any>(1, this), LocalDeleteErrorConsumer<Any>(this)))
    }

    /** Brings the select-all box, the delete button and the summary in line with the selection. */
    fun refreshSelection() {
        // With no selection left, selectAll and totalSize are reset so that a stale flag or size
        // does not survive the last deselect.
        if (mListAdapter.selectedCount == 0) {
            mListAdapter.selectAll = false
            mListAdapter.totalSize = 0f
        }
        (findCachedView(R.id.cbSelectAll) as? CheckBox)?.isChecked = mListAdapter.isAllSelected
        findCachedView(R.id.btnStorageDelete)?.isEnabled = mListAdapter.selectedCount > 0
        updateStorageSummary(this)
    }

    fun refreshContent() {
        mListAdapter.notifyDataSetChanged()
        refreshSelection()
    }

    fun showProgress() {
        findCachedView(R.id.vLoading)?.visibility = View.VISIBLE
    }

    fun hideProgress() {
        findCachedView(R.id.vLoading)?.visibility = View.GONE
    }

    /**
     * Both names drive the same vLoading view.
     */
    fun showLoading() = showProgress()

    fun hideLoading() = hideProgress()

    companion object {
        // The only place here that puts contentId into the arguments.
        fun newInstance(contentId: Long) = StorageDeleteFragment().apply {
            arguments = Bundle().apply { putLong("contentId", contentId) }
        }

        // These static helpers let code outside the fragment reach its adapter and views, given
        // the fragment.
        @JvmStatic
        fun getEpisodeAdapter(f: StorageDeleteFragment): MultiDownloadAdapter = f.mListAdapter

        @JvmStatic
        fun updateStorageSummary(f: StorageDeleteFragment) {
            (f.findCachedView(R.id.tvStorageSummary) as? TextView)?.text =
                f.getString(R.string.storage_delete_summary, f.mListAdapter.selectedCount, FileSizeFormatter.formatSize(f.mListAdapter.totalSize))
        }

        @JvmStatic
        fun showEmptyView(f: StorageDeleteFragment) {
            // The empty text and the list are always switched together, so exactly one of them is
            // visible.
            f.findCachedView(R.id.tvStorageEmpty)?.visibility = View.VISIBLE
            f.findCachedView(R.id.rvStorageEpisodes)?.visibility = View.GONE
        }

        @JvmStatic
        fun showContentView(f: StorageDeleteFragment) {
            f.findCachedView(R.id.tvStorageEmpty)?.visibility = View.GONE
            f.findCachedView(R.id.rvStorageEpisodes)?.visibility = View.VISIBLE
        }
    }
}
