/*
 * Shows the user's purchased library contents in a list loaded from the membership API. The user
 * can re-sort the list by purchase date or title through a popup, open an item's series home, or
 * delete the selected items. setupDefaults sets the purchase-date order and calls loadData, which
 * builds request parameters from categoryId and the current order, then fills the adapter when the
 * returned list is non-empty. Popup row clicks arrive in onClick, which maps the row's resource id
 * to a server order value, stores it, sends a tracking event and updates the label.
 */
package kt.fragment

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.trello.rxlifecycle3.android.FragmentEvent
import io.kakaopage.page.R
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.IOException
import kt.adapter.MyLibraryPurchaseAdapter
import kt.base.BaseApplication
import kt.net.ex.KGServerCodeException
import kt.net.ex.NoConnectivityException
import kt.net.model.BResponse
import kt.net.model.Content
import kt.net.model.LibraryContentData
import kt.view.GlRecyclerView
import kt.view.GlToolBar
import unnamed.ApiClient
import unnamed.PageEventTracker
import unnamed.PageRouter
import unnamed.PurchaseLoadingCanceller
import unnamed.SafeToast
import unnamed.SimpleListPopup
import unnamed.StringUtils
import unnamed.getAdapterPositionOf

class MyLibraryPurchaseFragment : MyLibrarySelectFragment<Content>() {
    /**
     * Each entry pairs the string sent as the orderBy request parameter with the string resource
     * shown in the sort popup; onClick maps popup resource ids back to these pairs.
     */
    enum class OrderBy(internal val serverValue: String, val resId: Int) {
        PURCHASED_DT("PurchasedDt", R.string.library_order_purchase),
        TITLE("Title", R.string.common_sort_title)
    }

    /**
     * Looked up through requireView on every access, so reading it before the view exists or after
     * it is destroyed throws.
     */
    private val rvMyLibrary: GlRecyclerView
        get() = requireView().findViewById<GlRecyclerView>(R.id.rvMyLibrary)!!
    private val tvMyLibOrderFilter: TextView
        get() = requireView().findViewById<TextView>(R.id.tvMyLibOrderFilter)!!

    override fun getToolBar(): GlToolBar? = null

    /**
     * The order is set before loadData because loadData reads getCurrentOrderBy to build its
     * request.
     */
    override fun setupDefaults() {
        super.setupDefaults()

        // 초기값은 구매일욱 최신순
        emptyView?.run {
            setDescription(getString(R.string.library_purchase_no_contents_all))
        }
        setCurrentOrderBy(OrderBy.PURCHASED_DT.serverValue)

        loadData()
    }

    /**
     * Always returns the purchase-date value, whatever was picked in the popup; loadData reads
     * getCurrentOrderBy instead.
     */
    override fun getOrderBy(): String {
        return OrderBy.PURCHASED_DT.serverValue
    }

    /**
     * A new lambda is returned on each read; each run sends one delete request for all selected
     * items, e.g. selected ids 12 and 40 become contentIds "12,40" with libraryType PURCHASE, and
     * the subscription is registered through addDisposable.
     */
    override val onDeleteAction: () -> Unit
        get() = {
            val contentIds = getListAdapter().getSelectedItems().map { it.contentId }
            val params = HashMap<String, String>()
            params["contentIds"] = contentIds.joinToString(",")
            params["libraryType"] = "PURCHASE"
            val disposable = ApiClient.getMembership().deleteLibraryContents(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onDeleteComplete()
                }, { error: Throwable ->
                    StringUtils.logError("error=", error, "purchase delete api")
                    // Failures while showing the error toast are ignored.
                    try {
                        val messageResId = com.podotree.kakaoslide.R.string.common_error_popup_contents
                        // Falls back to the application context when the fragment is detached, so
                        // the error toast can still be built.
                        val toastContext: Context = context ?: BaseApplication.getAppContext()
                        // On API level 25 the text is resolved from resources and passed to
                        // SafeToast; other levels give the resource id to the platform Toast.
                        val toast = if (Build.VERSION.SDK_INT == 25) {
                            SafeToast.makeText(
                                toastContext,
                                toastContext.resources.getText(messageResId),
                                Toast.LENGTH_SHORT
                            )
                        } else {
                            Toast.makeText(toastContext, messageResId, Toast.LENGTH_SHORT)
                        }
                        toast.show()
                    } catch (e: Resources.NotFoundException) {
                    } catch (e: Exception) {
                    }
                })
            addDisposable(disposable)
        }

    override fun setupAdapter() {
        context?.run {
            // The adapter is created once; later calls reuse it and only rebind it to the recycler
            // view.
            if (!isAdapterInitialized()) {
                val adapterItem = MyLibraryPurchaseAdapter(
                    this,
                    rvMyLibrary
                ).apply {
                    // Every item click goes to onClick first; a click on the container view also
                    // selects the item at that view's adapter position.
                    itemClickListener = View.OnClickListener {
                        onClick(it)
                        if (it.id == com.neobazar.webcomics.R.id.clMyLibContainer) {
                            val position = rvMyLibrary.getAdapterPositionOf(it)
                            selectItem(position)
                        }
                    }
                }
                setListAdapter(adapterItem)
            }
            rvMyLibrary.bindAdapter(getListAdapter(), this@MyLibraryPurchaseFragment, true)
        }
    }

    override fun showSortPopup() {
        context?.let {
            val popup = SimpleListPopup(
                it,
                this,
                arrayOf(
                    OrderBy.PURCHASED_DT.resId,
                    OrderBy.TITLE.resId
                )
            )
            popup.setOnDismissListener {
                tvMyLibOrderFilter.isSelected = false
            }
            // Only on the first build does the label show the purchase-date text with row 0
            // marked; later builds keep the current label and mark.
            if (sortPopup == null) {
                tvMyLibOrderFilter.text = getString(OrderBy.PURCHASED_DT.resId)
                popup.selectItem(0)
            }
            // Kept so onClick can resolve which popup row was tapped and so later calls skip the
            // default setup above.
            sortPopup = popup
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null && v.id == R.id.llSimpleItem) {
            sortPopup?.let { p ->
                val checkedItemPosition = p.getPosition(v)
                // A negative position is ignored, leaving order, label and selection unchanged.
                if (checkedItemPosition >= 0) {
                    // An unrecognised resource id falls back to the purchase-date order, e.g. the
                    // title row's id gives "Title" and any other id gives "PurchasedDt"; a null id
                    // leaves the order unchanged but still updates the label and row mark.
                    val orderBy = p.getItemResId(checkedItemPosition)?.let {
                        when (it) {
                            OrderBy.PURCHASED_DT.resId -> OrderBy.PURCHASED_DT.serverValue
                            OrderBy.TITLE.resId -> OrderBy.TITLE.serverValue
                            else -> OrderBy.PURCHASED_DT.serverValue
                        }
                    }
                    orderBy?.let {
                        setCurrentOrderBy(it)
                        // The tracking event carries the value read back after setting it, and is
                        // skipped when that read returns null.
                        val option = getCurrentOrderBy()
                        option?.let {
                            PageEventTracker.INSTANCE.sendEvent(
                                "library",
                                "sorting",
                                "click",hashMapOf("sorting_option" to option)
                            )
                        }
                    }

                    tvMyLibOrderFilter.text = p.getItemText(checkedItemPosition)
                    p.selectItem(checkedItemPosition)
                    resetSelect()
                }
            }

            emptyView?.run {
                setDescription(getString(R.string.library_purchase_no_contents_all))
            }
        }
    }

    override fun onItemClick(position: Int) {
        val content = getListAdapter().getItem(position)
        // Nothing happens when the adapter has no item at the position.
        content?.let {
            PageRouter.INSTANCE.goSeriesHome(
                context,
                it.contentId.toString()
            )
        }
    }

    override fun loadData() {
        val categoryId = categoryId
        val orderBy = getCurrentOrderBy()
        val params = HashMap<String, String>()
        // categoryId is only sent when non-empty, orderBy only when set.
        if (categoryId.isNotEmpty()) {
            params["categoryId"] = categoryId
        }
        orderBy?.let { params["orderBy"] = it }
        // The loading flag and progress indicator are set before the request; both callbacks clear
        // them, but only while the fragment still has a context.
        isLoading = true
        showProgress(true)
        // bindUntilEvent ends the request at fragment DESTROY, results are delivered on the main
        // thread, and PurchaseLoadingCanceller runs on success, error or disposal.
        ApiClient.getMembership().getLibraryContents(params)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(PurchaseLoadingCanceller(this))
            .subscribe(
                ApiClient.ApiCallback(
                    { response: BResponse<LibraryContentData> ->
                        if (context != null) {
                            isLoading = false
                            showProgress(false)
                            handleLibraryResponse(response)
                            setErrorState(false)
                            // A null list leaves the adapter and empty view untouched; an empty
                            // list shows the empty view but keeps the items already in the
                            // adapter.
                            response.result.libraryContentList?.let { list ->
                                //리스트비었음에 대한 empty페이지 호출
                                if (list.isEmpty()) {
                                    setEmptyVisible(true)
                                } else {
                                    setEmptyVisible(false)
                                    getListAdapter().clear() // 클리어해줌
                                    getListAdapter().addAll(list) // 다시채워줌.
                                }
                            }
                            // Runs after every successful response with a context, whether or not
                            // a list was returned.
                            onDataUpdated()
                        }
                    },
                    { e: Throwable ->
                        if (context != null) {
                            isLoading = false
                            showProgress(false)
                            // Only a connectivity failure gets the network message; every other
                            // error type shows the server message.
                            when (e) {
                                is NoConnectivityException -> showError(true, getString(R.string.error_network_popup))
                                is KGServerCodeException -> showError(true, getString(R.string.error_server_popup))
                                is IOException -> showError(true, getString(R.string.error_server_popup))
                                else -> showError(true, getString(R.string.error_server_popup))
                            }
                            StringUtils.logError("error=", e, "purchase api")
                        }
                    }
                )
            )

    }

}
