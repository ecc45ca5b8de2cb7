/*
 * Retrofit declarations for the community endpoints: comments, content likes, and the user's own
 * content, comments and rating. Each call returns an RxJava Observable of a BResponse wrapper, and
 * no request is sent until that Observable is subscribed. POST calls send their map as form
 * fields, and some of them also put userId in the query string.
 */
package unnamed

import kt.net.model.BResponse
import kt.net.model.CommentData
import kt.net.model.CommentResponseData
import kt.net.model.LibraryContentData
import kt.net.model.MyCommentData
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface CommunityApi {

    @FormUrlEncoded
    @POST("api/community/v1/comment/write")
    fun writeComment(@Query("userId") userId: String,
                     @FieldMap queryMap: Map<String, String>): io.reactivex.Observable<BResponse<Long>>

    @FormUrlEncoded
    @POST("api/community/v1/comment/remove")
    fun removeComment(@Query("userId") userId: String,
                      @FieldMap queryMap: Map<String, String>): io.reactivex.Observable<BResponse<CommentResponseData>>

    @FormUrlEncoded
    @POST("api/community/v1/content/like")
    fun likeContent(@FieldMap queryMap: Map<String, String>): io.reactivex.Observable<BResponse<Int>>

    @FormUrlEncoded
    @POST("api/community/v1/content/like/cancel/bulk")
    fun cancelLikeBulk(@FieldMap queryMap: Map<String, String>): io.reactivex.Observable<BResponse<LibraryContentData>>

    /**
     * A GET sends every map entry as a query parameter.
     */
    @GET("api/community/v1/comment/list")
    fun getCommentList(@QueryMap queryMap: Map<String, String>):
            io.reactivex.Observable<BResponse<CommentData>>

    @FormUrlEncoded
    @POST("api/community/v1/comment/like")
    fun likeComment(@Query("userId") userId: String,
                    @FieldMap queryMap: Map<String, String>): io.reactivex.Observable<BResponse<CommentResponseData>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than under the
     * base URL's path.
     */
    @GET("/api/community/v1/content/list/mine")
    fun getMyContentList(@Query("userId") userId: String,
                         @QueryMap queryMap: Map<String, String>): io.reactivex.Observable<BResponse<LibraryContentData>>

    @FormUrlEncoded
    @POST("api/community/v1/rating/mine")
    fun getMyRating(@FieldMap queryMap: Map<String, String>): io.reactivex.Observable<BResponse<Any>>

    @GET("api/community/v1/comment/list/mine")
    fun getMyCommentList(@QueryMap queryMap: Map<String, String>):
            io.reactivex.Observable<BResponse<MyCommentData>>

    @FormUrlEncoded
    @POST("api/community/v1/comment/report")
    fun reportComment(@Query("userId") userId: String,
                      @FieldMap queryMap: Map<String, String>): io.reactivex.Observable<BResponse<CommentResponseData>>

}
