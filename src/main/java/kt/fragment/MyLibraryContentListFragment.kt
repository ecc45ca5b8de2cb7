/*
 * Base for the library lists of contents: it sets up one MyLibraryPurchaseAdapter and sends a tap
 * on an item to selectItem.
 */
package kt.fragment

import android.view.View
import com.neobazar.webcomics.R
import kt.adapter.MyLibraryPurchaseAdapter
import kt.net.model.Content
import unnamed.PageRouter
import unnamed.getAdapterPositionOf

/** A library sub-tab that lists contents: a tap opens the content's series home. */
abstract class MyLibraryContentListFragment : MyLibrarySelectFragment<Content>() {

    override fun setupAdapter() {
        val rv = requireView().findViewById<kt.view.GlRecyclerView>(R.id.rvMyLibrary)!!
        // The adapter is built only once; a new view binds the same adapter again.
        if (!isAdapterInitialized()) {
            setListAdapter(MyLibraryPurchaseAdapter(requireContext(), rv).apply {
                // selectItem drops a negative position, so a tap on a view that has no position
                // does nothing.
                itemClickListener = View.OnClickListener { selectItem(rv.getAdapterPositionOf(it)) }
            })
        }
        rv.bindAdapter(getListAdapter(), this, true)
    }

    override fun onItemClick(position: Int) {
        // A position with no item opens nothing.
        getListAdapter().getItem(position)?.let { PageRouter.INSTANCE.goSeriesHome(context, it.contentId.toString()) }
    }
}
