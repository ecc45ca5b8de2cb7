package kt.net.model

import com.google.gson.annotations.SerializedName

/** An episode's ticket for the signed-in account: its price, the balance and whether it is bought. */
class PurchaseInfo(
    @SerializedName("episode") val episode: Episode? = null,
    @SerializedName("price") val price: Long = 0,
    @SerializedName("balance") val balance: Long = 0,
    @SerializedName("owned") val owned: Boolean = false
) : Vo()

/** The account's balance and the cash packs the store sells. */
class CashProducts(
    @SerializedName("balance") val balance: Long = 0,
    @SerializedName("products") val products: List<CashProduct>? = null
) : Vo()

class CashProduct(
    @SerializedName("product_id") val productId: String = "",
    @SerializedName("cash") val cash: Long = 0,
    @SerializedName("price") val price: String? = null
) : Vo()

/** A gift in the account's gift box. */
class Gift(
    @SerializedName("gift_id") val giftId: Long = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("ticket_count") val ticketCount: Int = 0,
    @SerializedName("expire_dt") val expireDt: String? = null
) : Vo()
