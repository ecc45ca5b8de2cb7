package kt.net.model

import com.google.gson.annotations.SerializedName

/** A series. */
open class Content(
    @SerializedName("content_id") var contentId: Long? = null,
    @SerializedName("representation_id") var representationId: String? = null,
    @SerializedName("title") var title: String? = null
) : Vo() {
    @SerializedName("thumbnail") var thumbnail: String? = null
    /** When the next episode is free again for a wait-free content being read; epoch ms. */
    @SerializedName("waitfree_charge_time") var waitfreeChargeTime: Long? = null
}
