package unnamed

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kt.fragment.SeriesCommentsFragment
import kt.net.ex.KGServerCodeException
import kt.net.model.BResponse

/** The server took the comment (its answer is the new comment's id), or refused it. */
class CommentPostResultConsumer<T>(private val fragment: SeriesCommentsFragment) : Consumer<BResponse<Long>> {
    override fun accept(response: BResponse<Long>) {
        if (ApiClient.isSuccess(response)) {
            fragment.onCommentPosted(response)
        } else {
            CommentReplyErrorConsumer<Any>(fragment).accept(KGServerCodeException(response.resultCode, response.resultMessage))
        }
    }
}

/** The post is over: the fragment may post again. */
class CommentPostCompleteAction(private val fragment: SeriesCommentsFragment) : Action {
    override fun run() {
        fragment.setSubmitting(false)
    }
}
