package kt.net.model

import com.google.gson.annotations.SerializedName

/** The ticker line of the main screen and the link it opens. */
data class TickerData(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("text") val text: String? = null,
    @SerializedName("link") val link: String? = null
) : Vo()
