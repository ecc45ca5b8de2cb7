package kt.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GlRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    /**
     * Shows the adapter in a vertical (or horizontal) list; a recreated view gets the same adapter
     * again. listener takes the taps on the list outside its rows.
     */
    fun bindAdapter(adapter: Adapter<*>, listener: OnClickListener?, vertical: Boolean) {
        if (layoutManager == null) {
            layoutManager = LinearLayoutManager(context, if (vertical) VERTICAL else HORIZONTAL, false)
        }
        setOnClickListener(listener)
        if (this.adapter !== adapter) {
            this.adapter = adapter
        }
    }
}
