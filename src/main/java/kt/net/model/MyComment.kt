/*
 * Holds one comment as Gson reads it from JSON, each property filled from the key named in its
 * SerializedName annotation. It carries the text, spoiler and block values, the content and
 * episode it belongs to, its parent id, like and reply counts, flags, ordering value and created
 * and updated dates; it extends Vo.
 */
package kt.net.model

import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * Only the strings and dates are nullable, so a JSON null lands only there, while the Int and
 * Boolean properties are primitives.
 */
data class MyComment(
    @SerializedName(value = "block")                    val block: String?,
    @SerializedName(value = "comment")                  val comment: String?,
    @SerializedName(value = "contentId")                val contentId: Int,
    @SerializedName(value = "contentTitle")             val contentTitle: String?,
    @SerializedName(value = "created")                  val created: Date?,
    @SerializedName(value = "episodeId")                val episodeId: Int,
    @SerializedName(value = "episodeTitle")             val episodeTitle: String?,
    @SerializedName(value = "id")                       val id: Int,
    @SerializedName(value = "isBest")                   val isBest: Boolean,
    @SerializedName(value = "isLike")                   val isLike: Boolean,
    @SerializedName(value = "likeCount")                val likeCount: Int,
    @SerializedName(value = "orderValue")               val orderValue: Int,
    @SerializedName(value = "parentId")                 val parentId: Int,
    @SerializedName(value = "replyCount")               val replyCount: Int,
    @SerializedName(value = "spoiler")                  val spoiler: String?,
    @SerializedName(value = "updated")                  val updated: Date?,
    @SerializedName(value = "userId")                   val userId: String?
): Vo()
