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
}
