package unnamed

import kt.net.model.Episode

/** What the account may do with an episode's content. */
object CdManager {
    /** Whether the episode is the account's to read: free, or bought. */
    @JvmStatic
    fun isBuyable(episode: Episode): Boolean = episode.isFree || episode.isPurchased
}
