package unnamed

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.IOException
import kt.base.BaseApplication
import kt.net.ex.KGServerCodeException
import kt.net.ex.NoConnectivityException
import kt.net.model.BResponse
import kt.net.model.PointMessage
import kt.net.model.PointStatus
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

/**
 * The client of the app's server. Its host is the one DeepLinkUrls uses for web pages: the saved
 * host setting "uasedfb5eong" when there is one (reached over plain http), else the host of the
 * server mode.
 */
object ApiClient {

    /** The signed-in account's points; the token defaults to the saved account's. */
    interface PointApi {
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
    }

    interface ServiceApi {
        @GET("api/viewer/v1/episode")
        fun getViewerData(@retrofit2.http.Query("episode_id") episodeId: String): Observable<BResponse<kt.net.model.Episode>>
    }

    @Volatile
    private var retrofit: Retrofit? = null
    private var retrofitBaseUrl: String? = null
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
        if (retrofit == null || retrofitBaseUrl != url) {
            retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(OkHttpClient.Builder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
            retrofitBaseUrl = url
            services.clear()
        }
        @Suppress("UNCHECKED_CAST")
        return services.getOrPut(service) { retrofit!!.create(service) as Any } as S
    }

    @JvmStatic
    fun getPoint(): PointApi = create(PointApi::class.java)

    @JvmStatic
    fun getApp(): AppApi = create(AppApi::class.java)

    @JvmStatic
    fun getCuration(): CurationApi = create(CurationApi::class.java)

    @JvmStatic
    fun getService(): ServiceApi = create(ServiceApi::class.java)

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
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(t: T) {
            if (t is BResponse<*> && !isSuccess(t)) {
                onError(KGServerCodeException(t.resultCode, t.resultMessage))
            } else {
                onSuccess(t)
            }
        }

        override fun onError(e: Throwable) {
            onError.invoke(if (e is IOException && e !is NoConnectivityException) NoConnectivityException(e) else e)
        }

        override fun onComplete() {
        }
    }
}
