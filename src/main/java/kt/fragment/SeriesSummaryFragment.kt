/*
 * Fills the summary tab's two texts from the series Content that the holder activity shares, which
 * the series home has already loaded.
 */
package kt.fragment

import android.content.Context
import android.widget.TextView
import com.neobazar.webcomics.R
import unnamed.BaseFragment
import unnamed.SeriesFragmentHolder

/** The summary tab: the series' summary and authors, from what the series home loaded. */
class SeriesSummaryFragment : BaseFragment() {
    private var holder: SeriesFragmentHolder? = null

    override fun getLayoutId(): Int = R.layout.kg_fragment_series_summary

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the activity is not a SeriesFragmentHolder, and then setLayout sets nothing.
        holder = context as? SeriesFragmentHolder
    }

    override fun setLayout() {
        val view = view ?: return
        val content = holder?.seriesContent() ?: return
        view.findViewById<TextView>(R.id.tvSummary).text = content.summary
        // Authors are joined with ", "; a null list leaves the text empty.
        view.findViewById<TextView>(R.id.tvSummaryAuthors).text = content.authors?.joinToString(", ")
    }
}
