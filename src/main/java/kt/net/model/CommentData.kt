package kt.net.model

import java.util.Date

/** One comment, or a reply when parentId is set; block "N" is shown, "" is deleted. */
class Comment : Vo() {
    var id: Long = 0
    var userId: Long = 0
    var contentId: Long = 0
    var episodeId: Long = 0
    var parentId: Long = 0
    var nickname: String? = null
    var comment: String? = null
    var episodeTitle: String? = null
    var block: String? = null
    var created: Date? = null
    var isBest: Boolean = false
    var isLike: Boolean = false
    var likeCount: Int = 0
    var replyCount: Int = 0

    override fun equals(other: Any?): Boolean = other is Comment && other.id == id

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "Comment($id, $parentId, $block, $comment)"
}

class CommentData : Vo() {
    var totalCount: Int = 0
    var bestComments: List<Comment>? = null
    var comments: List<Comment>? = null
}

/** A comment's state after a like or a removal. */
class CommentResponseData : Vo() {
    var commentId: Long = 0
    var isLike: Boolean = false
    var likeCount: Int = 0
    var block: String? = null
}

class MyCommentData : Vo() {
    var comments: List<MyComment>? = null
}
