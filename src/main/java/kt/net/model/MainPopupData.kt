package kt.net.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/** A start-up popup of the main screen: its image, the link it opens and when it shows. */
data class MainPopupData(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("img") val img: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("start_dt") val startDt: Date? = null,
    @SerializedName("end_dt") val endDt: Date? = null
) : Vo()
