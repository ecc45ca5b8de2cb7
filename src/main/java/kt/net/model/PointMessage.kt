package kt.net.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/** A floating point message; id -1 is never recorded as read. */
data class PointMessage(
    @SerializedName("id") val id: Long = -1L,
    @SerializedName("message") val message: String? = null,
    @SerializedName("point") val point: Long = 0L,
    @SerializedName("type") val type: String? = null,
    @SerializedName("start_dt") val startDt: Date? = null,
    @SerializedName("end_dt") val endDt: Date? = null,
    @SerializedName("link") val link: String? = null
) : Vo()
