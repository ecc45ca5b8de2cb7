package kt.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kt.main.model.MainItemData
import unnamed.MainAdapter

/** The app's RecyclerView. */
class GlRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Replaces the rows of this section list. Callable from any thread: the list is copied at
     * once and handed to the adapter on the main thread.
     */
    fun setItems(items: List<MainItemData<*>>) {
        val rows = ArrayList(items)
        mainHandler.post {
            (adapter as? MainAdapter)?.let {
                it.items.clear()
                it.addItems(rows)
                it.updatePageState()
            }
        }
    }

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

    private companion object {
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
