package kt.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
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

    private companion object {
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
