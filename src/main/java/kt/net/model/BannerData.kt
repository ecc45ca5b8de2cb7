/*
 * The id, image and link of a banner that a section's banner row shows.
 */
package kt.net.model

import com.google.gson.annotations.SerializedName

data class BannerData(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("img") val img: String? = null,
    @SerializedName("link") val link: String? = null
) : Vo()
