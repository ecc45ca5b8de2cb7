package unnamed

import kt.net.model.Content

/** The host of a series' tabs: the series they show and the event its event tab shows. */
interface SeriesFragmentHolder {
    fun contentId(): String

    fun seriesContent(): Content

    fun setEventId(eventId: String)
}
