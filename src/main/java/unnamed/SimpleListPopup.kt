package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.neobazar.webcomics.R

/**
 * A drop-down list of labels (string resources). A tap on a row goes to listener with the row's
 * view (id llSimpleItem); getPosition tells which row it was.
 */
class SimpleListPopup(context: Context, listener: View.OnClickListener, private val items: Array<Int>) :
    PopupWindow(LinearLayout(context).apply { orientation = LinearLayout.VERTICAL },
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    private val rows = ArrayList<View>()
    private val texts = items.map { context.getString(it) }

    init {
        val list = contentView as LinearLayout
        list.setBackgroundResource(R.color.white)
        val inflater = LayoutInflater.from(context)
        items.forEachIndexed { index, _ ->
            val row = inflater.inflate(R.layout.item_simple_list, list, false)
            row.findViewById<TextView>(R.id.tvSimpleItem)!!.text = texts[index]
            row.setOnClickListener(listener)
            list.addView(row)
            rows.add(row)
        }
    }

    /** Marks one row as the chosen one. */
    fun selectItem(position: Int) {
        rows.forEachIndexed { index, row -> row.isSelected = index == position }
    }

    /** The row index of a tapped row view, or -1. */
    fun getPosition(view: View): Int = rows.indexOf(view)

    fun getItemResId(position: Int): Int? = items.getOrNull(position)

    fun getItemText(position: Int): String = texts.getOrNull(position) ?: ""
}
