package kt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.neobazar.webcomics.R
import unnamed.SelectAdapterCheckListener

/**
 * A library list whose items can be selected for deletion. Row 0 is the "select all" row, shown
 * only in select mode; the items follow it, so item i is at adapter position i + 1.
 */
abstract class MyLibrarySelectAdapter<T>(val context: Context, val recyclerView: RecyclerView) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val items = ArrayList<T>()
    private val selected = LinkedHashSet<Int>()

    /** "Select all" is checked: every item counts as selected. */
    @JvmField
    var allSelected = false

    /** Rows show their check boxes, and a tap selects instead of opening. */
    var selectMode = false
        set(value) {
            field = value
            if (!value) {
                allSelected = false
                selected.clear()
            }
            notifyDataSetChanged()
        }

    var itemClickListener: View.OnClickListener? = null

    abstract fun onCreateItemHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun onBindItem(holder: RecyclerView.ViewHolder, item: T, position: Int)

    override fun getItemCount(): Int = items.size + 1

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_SELECT_ALL else TYPE_ITEM

    fun getItem(position: Int): T? = items.getOrNull(position - 1)

    fun getDataCount(): Int = items.size

    fun clear() {
        items.clear()
        selected.clear()
        allSelected = false
        notifyDataSetChanged()
    }

    fun addAll(list: List<T>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun isSelected(position: Int): Boolean = allSelected || selected.contains(position - 1)

    /** Selects or unselects the item at an adapter position; with "select all" on, the others stay selected. */
    fun toggle(position: Int) {
        val index = position - 1
        if (index !in items.indices) return
        if (allSelected) {
            allSelected = false
            selected.addAll(items.indices)
        }
        if (!selected.remove(index)) {
            selected.add(index)
        }
        notifyDataSetChanged()
    }

    fun getSelectedItems(): List<T> = if (allSelected) ArrayList(items) else selected.sorted().map { items[it] }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_SELECT_ALL) {
            SelectViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_library_select_all, parent, false))
        } else {
            onCreateItemHolder(parent)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyLibrarySelectAdapter<*>.SelectViewHolder) {
            holder.bind()
        } else {
            getItem(position)?.let { onBindItem(holder, it, position) }
        }
    }

    inner class SelectViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField
        val adapter: MyLibrarySelectAdapter<T> = this@MyLibrarySelectAdapter
        private val checkBox: CheckBox = view.findViewById<CheckBox>(R.id.cbMyLibSelectAll)!!

        init {
            checkBox.setOnCheckedChangeListener(SelectAdapterCheckListener(this))
            // The listener has set the flag; the single picks make way for it
            checkBox.setOnClickListener {
                selected.clear()
                notifyDataSetChanged()
            }
        }

        fun bind() {
            itemView.layoutParams = itemView.layoutParams.apply {
                height = if (selectMode) ViewGroup.LayoutParams.WRAP_CONTENT else 0
            }
            checkBox.isChecked = allSelected
        }
    }

    companion object {
        const val TYPE_SELECT_ALL = 1
        const val TYPE_ITEM = 0
    }
}
