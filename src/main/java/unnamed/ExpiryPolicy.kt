package unnamed

import kt.net.model.Episode

object ExpiryPolicy {
    /** An episode kept for good: one with no rental end. */
    fun isOwned(episode: Episode): Boolean = episode.expireAt == null
}
