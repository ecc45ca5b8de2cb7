package kt.data.model

import com.google.gson.annotations.SerializedName
import kt.net.model.Vo

/** A wait-free timer of one content: when its next episode becomes free, for which user. */
class WaitFreeData(
    @SerializedName("content_id") val contentId: Long?,
    @SerializedName("title") val title: String?,
    @SerializedName("thumbnail") val thumbnail: String?,
    @SerializedName("representation_id") val representationId: String?,
    @SerializedName("destination_date") val destinationDate: Long,
    @SerializedName("user_id") val userId: Long
) : Vo()
