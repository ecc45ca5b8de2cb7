package kt.net.model

import java.util.Date
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Each property is read from the JSON key named in its annotation, so renaming a property leaves
 * the wire name unchanged. Text and date fields may be null; ids, counts and flags are non-null.
 */
data class MyComment(
    @JsonKey(value = "block")                    val block: String?,
    @JsonKey(value = "comment")                  val comment: String?,
    @JsonKey(value = "contentId")                val contentId: Int,
    @JsonKey(value = "contentTitle")             val contentTitle: String?,
    @JsonKey(value = "created")                  val created: Date?,
    @JsonKey(value = "episodeId")                val episodeId: Int,
    @JsonKey(value = "episodeTitle")             val episodeTitle: String?,
    @JsonKey(value = "id")                       val id: Int,
    @JsonKey(value = "isBest")                   val isBest: Boolean,
    @JsonKey(value = "isLike")                   val isLike: Boolean,
    @JsonKey(value = "likeCount")                val likeCount: Int,
    @JsonKey(value = "orderValue")               val orderValue: Int,
    @JsonKey(value = "parentId")                 val parentId: Int,
    @JsonKey(value = "replyCount")               val replyCount: Int,
    @JsonKey(value = "spoiler")                  val spoiler: String?,
    @JsonKey(value = "updated")                  val updated: Date?,
    @JsonKey(value = "userId")                   val userId: String?
): Vo()
