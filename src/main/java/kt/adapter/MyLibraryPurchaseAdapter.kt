/*
 * Makes and binds Content rows for MyLibrarySelectAdapter, which adds the select-all row and the
 * position offset.
 */
package kt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.neobazar.webcomics.R
import kt.net.model.Content

/** The contents of a library list; a row's tap goes to itemClickListener with the row's view (clMyLibContainer). */
class MyLibraryPurchaseAdapter(context: Context, recyclerView: RecyclerView) : MyLibrarySelectAdapter<Content>(context, recyclerView) {

    override fun onCreateItemHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_library, parent, false)
        // itemClickListener is read at tap time, so a listener set after the row was made still
        // gets the tap.
        view.setOnClickListener { itemClickListener?.onClick(it) }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder, item: Content, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvMyLibTitle)!!.text = item.title
        holder.itemView.findViewById<CheckBox>(R.id.cbMyLibSelect)!!.apply {
            visibility = if (selectMode) View.VISIBLE else View.GONE
            // position is the adapter position: the row at position 3 shows item 2 and checks
            // selected index 2, and every row is checked while allSelected is set.
            isChecked = isSelected(position)
        }
    }
}
