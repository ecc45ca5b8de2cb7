package kt.activity

import android.content.Intent
import com.neobazar.webcomics.R
import kt.base.BaseActivity
import kt.fragment.SeriesEpisodesFragment
import kt.fragment.SeriesHomeFragment
import kt.net.model.Content
import unnamed.Logger
import unnamed.SeriesFragmentHolder

/**
 * A series' home: the series named by the extra "connodjr", or by the last part of its link,
 * shown by SeriesHomeFragment with its tabs.
 */
class SeriesHomeActivity : BaseActivity(), SeriesFragmentHolder {
    private val content = Content()
    private var eventId: String? = null

    override fun getLayoutResId(): Int = R.layout.kg_activity_fragment_frame

    override fun initViews() {
        val id = intent.getStringExtra("connodjr") ?: intent.data?.lastPathSegment
        content.contentId = id?.toLongOrNull()
        Logger.d(getActivityName(), "series $id")
        showFragment(SeriesHomeFragment())
    }

    /** A ticket bought from the episodes tab: the tab reads its episodes again, so the row shows it owned. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 32776 && resultCode == RESULT_OK) {
            currentFragment?.childFragmentManager?.fragments?.filterIsInstance<SeriesEpisodesFragment>()?.forEach { it.loadData() }
        }
    }

    override fun contentId(): String = content.contentId?.toString() ?: ""

    override fun seriesContent(): Content = content

    override fun setEventId(eventId: String) {
        this.eventId = eventId
    }
}
