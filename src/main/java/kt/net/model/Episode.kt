package kt.net.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/** One episode of a series. */
open class Episode(
    @SerializedName("episode_id") var episodeId: Long = 0,
    @SerializedName("content_id") var contentId: Long = 0,
    @SerializedName("title") var title: String? = null,
    @SerializedName("episode_order") var episodeOrder: Int = 0,
    @SerializedName("free") var isFree: Boolean = false,
    @SerializedName("start_sale_dt") var startSaleDt: Date? = null
) : Vo()
