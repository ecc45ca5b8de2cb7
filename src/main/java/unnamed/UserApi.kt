/*
 * Retrofit declarations for user, auth-token, device and email requests. Each method returns an
 * RxJava Observable of a BResponse wrapper, so no request is made until the Observable is
 * subscribed. Most methods send the access token as an access_token query parameter.
 */
package unnamed

import kt.net.model.BResponse
import kt.net.model.DeviceData
import kt.net.model.UserInfoData
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface UserApi {

    /**
     * Every entry in queryMap is appended as a query parameter.
     */
    @GET("auth/token/refresh")
    fun refreshToken(@QueryMap queryMap: Map<String, String>): io.reactivex.Observable<BResponse<String>>

    @GET("auth/user/detail")
    fun getUserDetail(@Query("access_token") accessToken: String): io.reactivex.Observable<BResponse<UserInfoData>>

    @DELETE("auth/v2/user/device")
    fun deleteDevice(@Query("access_token") accessToken: String): io.reactivex.Observable<BResponse<DeviceData>>

    /**
     * Sent as a form-encoded body built from the fields map.
     */
    @FormUrlEncoded
    @POST("auth/v2/user/device")
    fun registerDevice(@FieldMap fields: MutableMap<String, String>): io.reactivex.Observable<BResponse<DeviceData>>

    @FormUrlEncoded
    @POST("auth/user/nick")
    fun changeNickname(@FieldMap fields: MutableMap<String, String>): io.reactivex.Observable<BResponse<String>>

    @GET("auth/user/logout")
    fun logout(@Query("access_token") token: String): io.reactivex.Observable<BResponse<String>>

    @GET("auth/user")
    fun getUser(@Query("access_token") token: String): io.reactivex.Observable<BResponse<UserInfoData>>

    /**
     * A leading slash makes Retrofit resolve this path from the host root, not relative to the
     * base URL's path. The auth paths above have no leading slash and resolve relative to it.
     */
    @FormUrlEncoded
    @POST("/email/send")
    fun sendEmail(@FieldMap fields: Map<String, String>): io.reactivex.Observable<BResponse<String>>

    @FormUrlEncoded
    @POST("/email/change/password")
    fun changePasswordByEmail(@FieldMap fields: Map<String, String>): io.reactivex.Observable<BResponse<String>>
}
