/*
 * Nests the Point and PointCampaign blocks inside the status; each block, and the boost, stays
 * null when the answer omits it.
 */
package kt.net.model

import com.google.gson.annotations.SerializedName

/** The account's points, the running gacha campaign and any point boost. */
data class PointStatus(
    @SerializedName("point") val point: Point? = null,
    @SerializedName("point_campaign") val pointCampaign: PointCampaign? = null,
    @SerializedName("point_boost") val pointBoost: Boost? = null
) : Vo() {
    /**
     * remainAmount is 0 when the key is missing.
     */
    data class Point(@SerializedName("remain_amount") val remainAmount: Long = 0) : Vo()

    data class PointCampaign(
        @SerializedName("is_active") val isActive: Boolean = false,
        @SerializedName("prize_price") val prizePrice: Long = 0
    ) : Vo()
}
