package kt.net.model

import com.google.gson.annotations.SerializedName

/**
 * One section of a main tab as the server sends it: its rows (contents or banners) or, for a
 * section made of parts, the parts in order. total counts the contents the section covers.
 */
class SectionItem(
    @SerializedName("key") val key: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("total") val total: Int = 0,
    @SerializedName("contents") val contents: List<Content>? = null,
    @SerializedName("banners") val banners: List<BannerData>? = null,
    @SerializedName("children") val children: List<SectionItem>? = null
) : Vo()
