/*
 * A FrameLayout that inflates its layout into itself and fills its text views as it is told:
 * setData sets the series title, setAuthor the authors, and updateContent the state line. The
 * listener and episode are only held.
 */
package kt.viewer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.neobazar.webcomics.R
import kt.net.model.ContentState
import kt.net.model.Episode
import kt.net.model.ViewerEndData

/** The second end page: the series' title and authors, and whether it goes on. */
class ViewerEndViewLast @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    var listener: View.OnClickListener? = null
) : FrameLayout(context, attrs, defStyleAttr) {
    var episode: Episode? = null
    private var data: ViewerEndData? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.kg_viewer_end_last, this, true)
    }

    fun setData(data: ViewerEndData) {
        this.data = data
        // A missing content leaves the title empty.
        findViewById<TextView>(R.id.tvEndContentTitle).text = data.content?.title
    }

    fun setAuthor(author: String?) {
        findViewById<TextView>(R.id.tvEndAuthor).text = author
    }

    fun updateContent(state: ContentState?) {
        // A null state, or any state other than these two, shows as ongoing.
        findViewById<TextView>(R.id.tvEndContentState).setText(when (state) {
            ContentState.COMPLETED -> R.string.viewer_end_completed
            ContentState.STOPPING -> R.string.viewer_end_stopping
            else -> R.string.viewer_end_ongoing
        })
    }
}
