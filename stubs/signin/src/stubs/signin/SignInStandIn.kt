/*
 * Stand-in for the sign-in services (Google, Facebook, Apple, SMS and the like), which are not
 * rebuilt here. It signs in an account that the app's server knows, named by its e-mail address:
 * the server answers with that account's access token and ids, which the app then holds.
 */
package stubs.signin

import com.google.gson.annotations.SerializedName
import io.reactivex.Observable
import kt.net.model.BResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import unnamed.ApiClient

object SignInStandIn {

    /** The signed-in account as the server gives it. */
    class SignedIn(
        @SerializedName("accessToken") val accessToken: String,
        @SerializedName("accountId") val accountId: String,
        @SerializedName("userId") val userId: Long
    )

    interface Api {
        @FormUrlEncoded
        @POST("standin/signin")
        fun signIn(@Field("email") email: String): Observable<BResponse<SignedIn>>
    }

    @JvmStatic
    fun signIn(email: String): Observable<BResponse<SignedIn>> = ApiClient.create(Api::class.java).signIn(email)
}
