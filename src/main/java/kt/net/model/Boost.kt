/*
 * A point boost's start, end and magnification, each null when the server omits it.
 */
package kt.net.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Boost(
    @SerializedName("start_dt") val startDt: Date? = null,
    @SerializedName("end_dt") val endDt: Date? = null,
    @SerializedName("magnification") val magnification: Int? = null
) : Vo()
