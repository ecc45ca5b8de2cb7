package kt.sticker.model

import com.google.gson.annotations.SerializedName
import kt.net.model.Vo

/** One sticker of a pack: its file name in the pack and where the server keeps it. */
class StickerFile(
    @SerializedName("name") val name: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("emojis") val emojis: List<String>? = null
) : Vo()
