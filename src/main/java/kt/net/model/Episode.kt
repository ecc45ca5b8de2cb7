/*
 * An episode as the server's JSON carries it, plus fields kept only on the device: download date,
 * download state and last read time. It can be built from a viewer EpisodeMeta, and updateFromMeta
 * and update merge newer data in place. Ids, order, flags, image count and size are always
 * overwritten, while title, representationId and, in update, aid, downloadDate and downloadState
 * change only when the source has a value. Neither method touches expireAt, lastReadDt,
 * lastReadPage or startSaleDt.
 */
package kt.net.model

import com.google.gson.annotations.SerializedName
import java.util.Date
import kt.data.KGDownloadState

/** One episode of a series. */
open class Episode(
    @SerializedName("episode_id") var episodeId: Long = 0,
    @SerializedName("content_id") var contentId: Long = 0,
    @SerializedName("title") var title: String? = null,
    @SerializedName("episode_order") var episodeOrder: Int = 0,
    @SerializedName("free") var isFree: Boolean = false,
    @SerializedName("start_sale_dt") var startSaleDt: Date? = null
) : Vo() {
    /** Megabytes of the episode's files. */
    @SerializedName("size") var size: Float = 0f
    /** The end of a rental; null for an episode that is free or kept. */
    @SerializedName("expire_at") var expireAt: Date? = null
    // Kept on the device only
    var downloadDate: Date? = null
    @Transient var downloadState: KGDownloadState? = null
    var lastReadDt: Date? = null
    @SerializedName("representation_id") var representationId: String? = null
    /** Whether the signed-in account owns the episode. */
    @SerializedName("purchased") var isPurchased: Boolean = false
    @SerializedName("image_count") var imageCount: Int = 0
    /** The server's encrypted key of the episode's page files. */
    @SerializedName("aid") var aid: String? = null
    @SerializedName("last_read_page") var lastReadPage: Int = 0

    /**
     * Starts from the defaults and then copies the meta, so fields the meta lacks, such as aid,
     * stay empty.
     */
    constructor(meta: EpisodeMeta) : this() {
        updateFromMeta(meta)
    }

    fun updateFromMeta(meta: EpisodeMeta?) {
        // A null meta leaves the episode unchanged.
        meta ?: return
        episodeId = meta.episodeId
        contentId = meta.contentId
        meta.title?.let { title = it }
        meta.representationId?.let { representationId = it }
        episodeOrder = meta.episodeOrder
        isFree = meta.isFree
        isPurchased = meta.isPurchased
        imageCount = meta.imageCount
        size = meta.size
    }

    fun update(other: Episode) {
        episodeId = other.episodeId
        contentId = other.contentId
        other.title?.let { title = it }
        other.representationId?.let { representationId = it }
        episodeOrder = other.episodeOrder
        isFree = other.isFree
        isPurchased = other.isPurchased
        imageCount = other.imageCount
        size = other.size
        other.aid?.let { aid = it }
        other.downloadDate?.let { downloadDate = it }
        other.downloadState?.let { downloadState = it }
    }

    override fun toString(): String = "Episode($episodeId, $contentId, $episodeOrder, $title, $downloadState)"
}
