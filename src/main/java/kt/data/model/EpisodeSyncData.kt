package kt.data.model

import com.google.gson.annotations.SerializedName
import kt.net.model.Vo

/** The read dates of one content's episodes, as the server's sync call takes them. */
class EpisodeSyncData(
    @SerializedName("contentId") val contentId: Long,
    @SerializedName("episodeReadDateList") val episodeReadDateList: List<EpisodeReadDate>
) : Vo()

class EpisodeReadDate(
    @SerializedName("episodeId") val episodeId: Long,
    @SerializedName("lastReadDt") val lastReadDtLong: Long
) : Vo()
