package unnamed

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the app's list adapters: the items between headerCount header rows and footerCount
 * footer rows, one click listener shared by the rows, and the loading and page state of a list
 * that loads in pages.
 */
abstract class BaseListAdapter<T>(
    @JvmField val context: Context,
    @JvmField var recyclerView: RecyclerView?,
    @JvmField var clickListener: View.OnClickListener?,
    @JvmField var headerCount: Int,
    @JvmField var footerCount: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** A row's holder: finds its views, knows the adapter it is bound for. */
    open class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        val containerView: View? = itemView
        private var adapter: BaseListAdapter<*>? = null
        private var updating = false

        open fun findCachedViewById(id: Int): View? = containerView?.findViewById(id)

        fun setAdapter(adapter: BaseListAdapter<*>?) {
            this.adapter = adapter
        }

        fun getAdapter(): BaseListAdapter<*>? = adapter

        /** True while the row is refreshed in place rather than bound anew. */
        fun setUpdating(updating: Boolean) {
            this.updating = updating
        }

        fun isUpdating(): Boolean = updating

        open fun bind(item: T?) {
        }
    }

    @JvmField
    val items: MutableList<T> = ArrayList()

    /** True while the rows show check boxes to pick items. */
    @JvmField
    var selectMode: Boolean = false

    /** The last page loaded, or -1 when there is no further page. */
    var pageIndex: Int = 0

    @Volatile
    var isLoading: Boolean = false

    override fun getItemCount(): Int = items.size + headerCount + footerCount

    override fun getItemViewType(position: Int): Int = when {
        position < headerCount -> VIEW_TYPE_HEADER
        position >= headerCount + items.size -> VIEW_TYPE_FOOTER
        else -> VIEW_TYPE_ITEM
    }

    fun getDataCount(): Int = items.size

    /** The item at an adapter position (headers come first), or null for a header or footer. */
    fun getItem(position: Int): T? = items.getOrNull(position - headerCount)

    /** False while a load of this list runs; onLoadComplete or updatePageState ends it. */
    fun shouldLoad(): Boolean = !isLoading

    fun onLoadComplete() {
        isLoading = false
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun addItems(newItems: List<T>) {
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    companion object {
        const val VIEW_TYPE_HEADER = 626688
        const val VIEW_TYPE_FOOTER = 626689
        const val VIEW_TYPE_ITEM = 626690
    }
}
