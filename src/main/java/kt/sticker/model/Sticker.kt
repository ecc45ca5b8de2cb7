package kt.sticker.model

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import kt.net.model.BannerData
import kt.net.model.Vo
import java.util.Date

/** A sticker pack: its name, tray picture, the date it can be used until, banners and stickers. */
class Sticker(
    @SerializedName("sticker_id") val stickerId: Long = 0,
    @SerializedName("sticker_name") val stickerName: String? = null,
    @SerializedName("sticker_thumbnail") val stickerThumbnail: String? = null,
    @SerializedName("sticker_valid_dt") val stickerValidDt: Date? = null,
    @SerializedName("publisher") val publisher: String? = null,
    @SerializedName("banners") val banners: List<BannerData>? = null,
    @SerializedName("sticker_files") val stickerFiles: List<StickerFile>? = null
) : Vo() {
    companion object {
        /** The pack in json (as toJson writes it), or null when it is not a pack. */
        fun fromJson(json: String): Sticker? = try {
            Gson().fromJson(json, Sticker::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }
}
