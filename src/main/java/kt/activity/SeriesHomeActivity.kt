package kt.activity

import com.neobazar.webcomics.R
import kt.base.BaseActivity
import kt.fragment.SeriesHomeFragment
import kt.net.model.Content
import unnamed.Logger2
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
        Logger2.d(getActivityName(), "series $id")
        showFragment(SeriesHomeFragment())
    }

    override fun contentId(): String = content.contentId?.toString() ?: ""

    override fun seriesContent(): Content = content

    override fun setEventId(eventId: String) {
        this.eventId = eventId
    }
}
