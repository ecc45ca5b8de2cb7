/*
 * Each API interface is built once per base URL from one shared Retrofit and cached by its class.
 * The base URL is worked out again on every create call, so a changed host setting rebuilds
 * Retrofit and empties the cache. Every request carries the saved account's token in a Bearer
 * header when there is one, and runs on the I/O scheduler. ApiCallback turns the server's result
 * codes and I/O errors into exceptions for the caller's error handler.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import kt.base.BaseApplication
import kt.data.Account
import kt.net.ex.KGServerCodeException
import kt.net.ex.NoConnectivityException
import kt.net.model.BResponse
import kt.net.model.LibraryContentData
import kt.net.model.PointMessage
import kt.net.model.PointStatus
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * The client of the app's server. Its host is the one DeepLinkUrls uses for web pages: the saved
 * host setting "uasedfb5eong" when there is one (reached over plain http), else the host of the
 * server mode.
 */
object ApiClient {

    /** The signed-in account's points; the token defaults to the saved account's. */
    interface PointApi {
        /**
         * The token default is read at each call, so it follows the current account.
         */
        @GET("api/point/v1/messages")
        fun getPointMessages(@retrofit2.http.Query("access_token") accessToken: String = kt.data.Account.getAccessToken()): Observable<BResponse<List<PointMessage>>>

        @GET("api/point/v1/status")
        fun getPointStatus(@retrofit2.http.Query("access_token") accessToken: String = kt.data.Account.getAccessToken()): Observable<BResponse<PointStatus>>
    }

    interface AppApi {
        @GET("api/app/v1/ticker")
        fun getTicker(@retrofit2.http.Query("access_token") accessToken: String = kt.data.Account.getAccessToken()): Observable<BResponse<kt.net.model.TickerData>>

        /** Registers the device's push token for the signed-in account. */
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("api/app/v1/push-token")
        fun registerPushToken(@retrofit2.http.Field("push_token") pushToken: String, @retrofit2.http.Field("access_token") accessToken: String): Observable<BResponse<Any>>
    }

    interface CurationApi {
        @GET("api/curation/v1/main-popup")
        fun getMainPopup(): Observable<BResponse<List<kt.net.model.MainPopupData>>>

        @GET("api/curation/v1/tab")
        fun getTab(@retrofit2.http.Query("tab_id") tabId: String): Observable<BResponse<kt.net.model.TabInfo>>

        /**
         * A fixed key, plus any extra query parameters from the map.
         */
        @GET("api/curation/v1/section")
        fun getSection(
            @retrofit2.http.Query("key") key: String,
            @retrofit2.http.QueryMap params: Map<String, String>
        ): Observable<BResponse<kt.net.model.SectionItem>>
    }

    /**
     * Most calls here also take the account's token as a parameter, on top of the header the
     * client's interceptor adds.
     */
    interface ServiceApi {
        @GET("api/viewer/v1/episode")
        fun getViewerData(@retrofit2.http.Query("episode_id") episodeId: String, @retrofit2.http.Query("access_token") accessToken: String): Observable<BResponse<kt.net.model.Episode>>

        @GET("api/sticker/v1/pack")
        fun getStickerPack(@retrofit2.http.Query("sticker_pack_id") stickerPackId: String): Observable<BResponse<kt.sticker.model.Sticker>>

        @GET("api/ticket/v1/purchase-info")
        fun getPurchaseInfo(@retrofit2.http.Query("episode_id") episodeId: Long, @retrofit2.http.Query("access_token") accessToken: String): Observable<BResponse<kt.net.model.PurchaseInfo>>

        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("api/ticket/v1/purchase")
        fun purchaseTicket(@retrofit2.http.Field("episode_id") episodeId: Long, @retrofit2.http.Field("access_token") accessToken: String): Observable<BResponse<kt.net.model.PurchaseInfo>>

        @GET("api/ticket/v1/cash-products")
        fun getCashProducts(@retrofit2.http.Query("access_token") accessToken: String): Observable<BResponse<kt.net.model.CashProducts>>

        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("api/ticket/v1/cash-charge")
        fun chargeCash(@retrofit2.http.Field("product_id") productId: String, @retrofit2.http.Field("purchase_token") purchaseToken: String, @retrofit2.http.Field("access_token") accessToken: String): Observable<BResponse<kt.net.model.CashProducts>>

        @GET("api/giftbox/v1/gifts")
        fun getGifts(@retrofit2.http.Query("access_token") accessToken: String): Observable<BResponse<List<kt.net.model.Gift>>>

        /** The episodes' read dates, as a JSON list of kt.data.model.EpisodeSyncData. */
        @POST("api/viewer/v1/episode/sync")
        fun postEpisodeSync(@Body body: RequestBody): Call<BResponse<Any>>

        /** What the viewer reads of an episode the account may read: its page files and their key. */
        @GET("api/viewer/v1/episode/pages")
        fun getViewerPages(@retrofit2.http.Query("episode_id") episodeId: String): Observable<BResponse<kt.net.model.ViewerData>>

        @GET("api/viewer/v1/episode/end")
        fun getViewerEndData(@retrofit2.http.Query("episode_id") episodeId: String): Observable<BResponse<kt.net.model.ViewerEndData>>

        /** The account's rating of an episode (contentId, episodeId, rating 1..10); the answer is the episode's new rating. */
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("api/community/v1/rating/rate")
        fun rateContent(@retrofit2.http.FieldMap params: Map<String, String>): Observable<BResponse<kt.net.model.RateInfo>>

        /** A series with its tabs. */
        @GET("api/content/v1/home")
        fun getContentHome(@retrofit2.http.Query("content_id") contentId: String): Observable<BResponse<kt.net.model.Content>>

        /** A series' episodes in order, each telling whether the account owns it. */
        @GET("api/content/v1/episodes")
        fun getEpisodes(@retrofit2.http.Query("content_id") contentId: String): Observable<BResponse<List<kt.net.model.Episode>>>
    }

    interface EventApi {
        @GET("api/event/v1/content")
        fun getEventData(
            @retrofit2.http.Query("content_id") contentId: String,
            @retrofit2.http.QueryMap params: Map<String, String>
        ): Observable<BResponse<kt.net.model.ContentEventData>>
    }

    /** The library of the signed-in account. */
    interface MembershipApi {
        /**
         * The map's entries become query parameters as given.
         */
        @GET("api/membership/v1/library/contents")
        fun getLibraryContents(@QueryMap params: Map<String, String>): Observable<BResponse<LibraryContentData>>

        @GET("api/membership/v1/library/recent")
        fun getRecentContents(@QueryMap params: Map<String, String>): Observable<BResponse<LibraryContentData>>

        /**
         * The map's entries are sent as form fields.
         */
        @FormUrlEncoded
        @POST("api/membership/v1/library/contents/delete")
        fun deleteLibraryContents(@FieldMap params: Map<String, String>): Observable<BResponse<Any>>
    }

    /** The app's event log. */
    interface BiApi {
        /** A JSON list of kt.net.model.PageEventData; the result is how many the server kept. */
        @POST("api/bi/v1/events")
        fun postEvents(@Body body: RequestBody): Call<BResponse<Int>>
    }

    /**
     * Rebuilt together with retrofitBaseUrl and the service cache; all three change only inside
     * the synchronized create.
     */
    @Volatile
    private var retrofit: Retrofit? = null
    private var retrofitBaseUrl: String? = null
    /**
     * One proxy per interface class, made by the current retrofit.
     */
    private val services = HashMap<Class<*>, Any>()

    @JvmStatic
    fun baseUrl(): String {
        val savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4)
        if (!savedHost.isNullOrEmpty()) {
            return "http://$savedHost/"
        }
        val home = DeepLinkUrls.companion.getUrlForPageCode(1049176)
        return home.substring(0, home.indexOf('/', "https://".length) + 1)
    }

    @JvmStatic
    @Synchronized
    fun <S> create(service: Class<S>): S {
        val url = baseUrl()
        // A new base URL, such as a host setting saved since the last call, builds a new Retrofit
        // and drops the services made for the old one, so no interface keeps using the old host.
        if (retrofit == null || retrofitBaseUrl != url) {
            retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(OkHttpClient.Builder().addInterceptor { chain ->
                    // The signed-in account goes with every call
                    val request = chain.request()
                    // The token is read per request, so signing in or out after the client is
                    // built takes effect; an empty token leaves the request as it is.
                    val token = Account.getAccessToken()
                    chain.proceed(if (token.isEmpty()) request else request.newBuilder().header("Authorization", "Bearer $token").build())
                }.build())
                .addConverterFactory(GsonConverterFactory.create())
                // Calls run off the main thread, also for callers that do not ask for a scheduler
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
            retrofitBaseUrl = url
            services.clear()
        }
        // The cast holds because each entry is stored under its own interface's class.
        @Suppress("UNCHECKED_CAST")
        return services.getOrPut(service) { retrofit!!.create(service) as Any } as S
    }

    /**
     * Each getter below goes through create, so it returns the cached proxy for the current base
     * URL.
     */
    @JvmStatic
    fun getPoint(): PointApi = create(PointApi::class.java)

    @JvmStatic
    fun getApp(): AppApi = create(AppApi::class.java)

    @JvmStatic
    fun getCuration(): CurationApi = create(CurationApi::class.java)

    @JvmStatic
    fun getService(): ServiceApi = create(ServiceApi::class.java)

    @JvmStatic
    fun getUser(): UserApi = create(UserApi::class.java)

    @JvmStatic
    fun getMembership(): MembershipApi = create(MembershipApi::class.java)

    @JvmStatic
    fun getCommunity(): CommunityApi = create(CommunityApi::class.java)

    @JvmStatic
    fun getBi(): BiApi = create(BiApi::class.java)

    @JvmStatic
    fun eventApi(): EventApi = create(EventApi::class.java)

    /**
     * A null response counts as failure; only result code 200 is success.
     */
    @JvmStatic
    fun isSuccess(response: BResponse<*>?): Boolean = response?.resultCode == 200

    /**
     * Observer of one server call: a success result goes to onSuccess; another result code becomes
     * a KGServerCodeException, and a failed connection a NoConnectivityException, for onError.
     */
    open class ApiCallback<T : Any>(
        private val onSuccess: (T) -> Unit,
        private val onError: (Throwable) -> Unit
    ) : Observer<T> {
        /**
         * The Disposable is not kept, so a call observed here cannot be cancelled through this
         * observer.
         */
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(t: T) {
            // A BResponse with another code, such as 500, reaches onError as a
            // KGServerCodeException with that code and message; successful responses and values
            // that are not BResponse go to onSuccess.
            if (t is BResponse<*> && !isSuccess(t)) {
                onError(KGServerCodeException(t.resultCode, t.resultMessage))
            } else {
                onSuccess(t)
            }
        }

        override fun onError(e: Throwable) {
            // Other I/O failures are wrapped so callers test a single type; a
            // NoConnectivityException passes as it is and is not wrapped again, and other errors
            // pass unchanged.
            onError.invoke(if (e is IOException && e !is NoConnectivityException) NoConnectivityException(e) else e)
        }

        /**
         * Completion is ignored: each call gives its one result through onNext or onError.
         */
        override fun onComplete() {
        }
    }
}
