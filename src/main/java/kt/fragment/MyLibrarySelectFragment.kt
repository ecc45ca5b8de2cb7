package kt.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.neobazar.webcomics.R
import com.trello.rxlifecycle3.android.FragmentEvent
import java.io.IOException
import kt.adapter.MyLibrarySelectAdapter
import kt.net.model.BResponse
import kt.net.model.LibraryContentData
import kt.view.EmptyView
import kt.view.GlRecyclerView
import kt.view.LoadingView
import unnamed.ApiClient
import unnamed.BaseFragment
import unnamed.Logger
import unnamed.SimpleListPopup

/**
 * A list of the library tab: loads its items, shows them, the empty view or an error, lets the
 * user sort it (when getOrderBy names an order) and select items to delete. A tap on an item
 * opens it, or in select mode selects it.
 */
abstract class MyLibrarySelectFragment<T> : BaseFragment(), View.OnClickListener {

    /** What deletes the selected items; onDeleteComplete follows when it is done. */
    abstract val onDeleteAction: () -> Unit

    val emptyView: EmptyView?
        get() = view?.findViewById(R.id.vMyLibEmpty)

    var sortPopup: SimpleListPopup? = null

    var categoryId: String = ""

    @JvmField
    var loading: Boolean = false

    var isLoading: Boolean
        get() = loading
        set(value) {
            loading = value
        }

    /** The progress shown while loading; dropped when a load is cancelled. */
    @JvmField
    var loadingDialog: LoadingView? = null

    private var currentOrderBy: String? = null

    private lateinit var listAdapter: MyLibrarySelectAdapter<T>

    override fun getLayoutId(): Int = R.layout.fragment_my_library

    /** The order the list starts with; empty for a list that cannot be sorted. */
    open fun getOrderBy(): String = ""

    open fun setupDefaults() {
    }

    open fun setupAdapter() {
    }

    open fun showSortPopup() {
    }

    open fun onItemClick(position: Int) {
    }

    /**
     * setupDefaults starts the first load, so the load that BaseFragment starts after setLayout
     * is left out.
     */
    @SuppressLint("MissingSuperCall")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)
        setLayout()
    }

    override fun setLayout() {
        val view = view ?: return
        view.findViewById<View>(R.id.tvMyLibOrderFilter)!!.apply {
            visibility = if (getOrderBy().isEmpty()) View.GONE else View.VISIBLE
            setOnClickListener(this@MyLibrarySelectFragment)
        }
        view.findViewById<View>(R.id.tvMyLibEdit)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.btnMyLibDelete)!!.setOnClickListener(this)
        setupAdapter()
        updateSelectViews()
        setupDefaults()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvMyLibOrderFilter -> {
                showSortPopup()
                sortPopup?.let {
                    v.isSelected = true
                    it.showAsDropDown(v)
                }
            }
            R.id.llSimpleItem -> sortPopup?.dismiss()
            R.id.tvMyLibEdit -> {
                if (isAdapterInitialized()) {
                    getListAdapter().selectMode = !getListAdapter().selectMode
                }
                updateSelectViews()
            }
            R.id.btnMyLibDelete -> {
                if (isAdapterInitialized() && getListAdapter().getSelectedItems().isNotEmpty()) {
                    showProgress(true)
                    onDeleteAction()
                }
            }
        }
    }

    /** Sets the order; a change from an order already shown loads the list again. */
    fun setCurrentOrderBy(orderBy: String) {
        val changed = currentOrderBy != null && currentOrderBy != orderBy
        currentOrderBy = orderBy
        if (changed) {
            loadData()
        }
    }

    fun getCurrentOrderBy(): String? = currentOrderBy

    fun getListAdapter(): MyLibrarySelectAdapter<T> = listAdapter

    fun setListAdapter(adapter: MyLibrarySelectAdapter<T>) {
        listAdapter = adapter
    }

    fun isAdapterInitialized(): Boolean = ::listAdapter.isInitialized

    /** A tap on the item at an adapter position: selects it in select mode, else opens it. */
    fun selectItem(position: Int) {
        if (position < 0 || !isAdapterInitialized()) return
        if (getListAdapter().selectMode) {
            getListAdapter().toggle(position)
            updateSelectViews()
        } else {
            onItemClick(position)
        }
    }

    /** Leaves select mode with nothing selected. */
    fun resetSelect() {
        if (isAdapterInitialized()) {
            getListAdapter().selectMode = false
        }
        updateSelectViews()
    }

    fun showProgress(show: Boolean) {
        val progress = view?.findViewById<LoadingView>(R.id.vMyLibLoading)
        if (show) {
            loadingDialog = progress
            progress?.visibility = View.VISIBLE
        } else {
            progress?.hide()
            loadingDialog = null
        }
    }

    /** A new list replaces the old one, so the old selection no longer applies. */
    fun handleLibraryResponse(response: BResponse<LibraryContentData>) {
        Logger.debug(logTag, "library response ${response.resultCode} ${response.result.libraryContentList?.size}")
        resetSelect()
    }

    fun setErrorState(error: Boolean) {
        view?.findViewById<View>(R.id.tvMyLibError)?.visibility = if (error) View.VISIBLE else View.GONE
    }

    fun setEmptyVisible(visible: Boolean) {
        emptyView?.visibility = if (visible) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.rvMyLibrary)?.visibility = if (visible) View.GONE else View.VISIBLE
        if (visible && isAdapterInitialized()) {
            getListAdapter().clear()
        }
    }

    /** Shows the loaded list, or the empty view when it has nothing; a null list changes nothing. */
    fun showList(list: List<T>?) {
        setErrorState(false)
        list ?: return
        if (list.isEmpty()) {
            setEmptyVisible(true)
        } else {
            setEmptyVisible(false)
            getListAdapter().clear()
            getListAdapter().addAll(list)
        }
        onDataUpdated()
    }

    /** A loaded library list: shows it, or the server's error. */
    @Suppress("UNCHECKED_CAST")
    fun onLibraryLoaded(response: BResponse<LibraryContentData>) {
        if (context == null) return
        isLoading = false
        showProgress(false)
        if (!ApiClient.isSuccess(response)) {
            showError(true, getString(R.string.error_server_popup))
            return
        }
        handleLibraryResponse(response)
        showList(response.result.libraryContentList as List<T>?)
    }

    fun onLibraryError(e: Throwable) {
        if (context == null) return
        isLoading = false
        showProgress(false)
        showError(true, getString(if (e is IOException) R.string.error_network_popup else R.string.error_server_popup))
        Logger.debug(logTag, "library error $e")
    }

    open fun onDataUpdated() {
        updateSelectViews()
    }

    fun showError(show: Boolean, message: String) {
        view?.findViewById<TextView>(R.id.tvMyLibError)?.text = message
        setErrorState(show)
    }

    /** The selected items are gone: select mode ends and the list is loaded again. */
    fun onDeleteComplete() {
        showProgress(false)
        resetSelect()
        loadData()
    }

    private fun updateSelectViews() {
        val view = view ?: return
        val selectMode = isAdapterInitialized() && getListAdapter().selectMode
        view.findViewById<TextView>(R.id.tvMyLibEdit)!!.setText(if (selectMode) R.string.library_edit_done else R.string.library_edit)
        view.findViewById<View>(R.id.btnMyLibDelete)!!.apply {
            visibility = if (selectMode) View.VISIBLE else View.GONE
            isEnabled = selectMode
        }
    }
}
