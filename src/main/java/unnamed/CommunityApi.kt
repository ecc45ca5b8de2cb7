package unnamed

import kt.net.model.BResponse
import kt.net.model.CommentData
import kt.net.model.CommentResponseData
import kt.net.model.LibraryContentData
import kt.net.model.MyCommentData
import retrofit2.http.FieldMap as ke2
import retrofit2.http.FormUrlEncoded as le2
import retrofit2.http.GET as me2
import retrofit2.http.POST as ve2
import retrofit2.http.Query as pe2
import retrofit2.http.QueryMap as bf2

/**
 * Each call returns a stream of a BResponse whose payload type depends on the endpoint. queryMap
 * carries the remaining parameters as string pairs.
 */
interface CommunityApi {

    /**
     * The id of the written comment comes back as a Long.
     */
    @le2
    @ve2("api/community/v1/comment/write")
    fun writeComment(@pe2("userId") userId: String,
                     @ke2 queryMap: Map<String, String>): io.reactivex.Observable<BResponse<Long>>

    @le2
    @ve2("api/community/v1/comment/remove")
    fun removeComment(@pe2("userId") userId: String,
                      @ke2 queryMap: Map<String, String>): io.reactivex.Observable<BResponse<CommentResponseData>>

    /**
     * The payload is an Int.
     */
    @le2
    @ve2("api/community/v1/content/like")
    fun likeContent(@ke2 queryMap: Map<String, String>): io.reactivex.Observable<BResponse<Int>>

    @le2
    @ve2("api/community/v1/content/like/cancel/bulk")
    fun cancelLikeBulk(@ke2 queryMap: Map<String, String>): io.reactivex.Observable<BResponse<LibraryContentData>>

    @me2("api/community/v1/comment/list")
    fun getCommentList(@bf2 queryMap: Map<String, String>):
            io.reactivex.Observable<BResponse<CommentData>>

    @le2
    @ve2("api/community/v1/comment/like")
    fun likeComment(@pe2("userId") userId: String,
                    @ke2 queryMap: Map<String, String>): io.reactivex.Observable<BResponse<CommentResponseData>>

    @me2("/api/community/v1/content/list/mine")
    fun getMyContentList(@pe2("userId") userId: String,
                         @bf2 queryMap: Map<String, String>): io.reactivex.Observable<BResponse<LibraryContentData>>

    /**
     * The payload is untyped, so callers must cast the result.
     */
    @le2
    @ve2("api/community/v1/rating/mine")
    open fun getMyRating(@ke2 queryMap: Map<String, String>): io.reactivex.Observable<BResponse<Any>>

    @me2("api/community/v1/comment/list/mine")
    fun getMyCommentList(@bf2 queryMap: Map<String, String>):
            io.reactivex.Observable<BResponse<MyCommentData>>

    @le2
    @ve2("api/community/v1/comment/report")
    fun reportComment(@pe2("userId") userId: String,
                      @ke2 queryMap: Map<String, String>): io.reactivex.Observable<BResponse<CommentResponseData>>

}
