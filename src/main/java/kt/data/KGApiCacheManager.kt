package kt.data

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kt.net.ex.KGServerCodeException
import kt.net.model.SectionItem
import unnamed.ApiClient
import unnamed.BaseFragment
import unnamed.Logger
import java.util.concurrent.ConcurrentHashMap

/** Keeps the server's section answers for a while, so a list shown again needs no new call. */
object KGApiCacheManager {

    /** One kept answer and when it came. */
    class CacheData<T>(val data: T?, val savedAt: Long = System.currentTimeMillis())

    /** How long a kept section answer is served. */
    const val SECTION_CACHE_MILLIS = 10 * 60 * 1000L

    private val sections = ConcurrentHashMap<String, CacheData<SectionItem>>()

    /** The key of one answer: the section key and its parameters in name order. */
    @JvmStatic
    fun cacheKey(key: String, params: Map<String, String>): String =
        params.toSortedMap().entries.fold(key) { acc, e -> "$acc&${e.key}=${e.value}" }

    /** The section key with params, from the kept answer while it is fresh, else from the server. */
    fun getSection(fragment: BaseFragment, key: String, params: HashMap<String, String>): Single<CacheData<SectionItem>> {
        val cacheKey = cacheKey(key, params)
        val kept = sections[cacheKey]
        if (kept != null && System.currentTimeMillis() - kept.savedAt < SECTION_CACHE_MILLIS) {
            Logger.d(fragment.logTag, "getSection from cache $cacheKey")
            return Single.just(kept)
        }
        return ApiClient.getCuration().getSection(key, params)
            .subscribeOn(Schedulers.io())
            .singleOrError()
            .map { response ->
                if (!ApiClient.isSuccess(response)) {
                    throw KGServerCodeException(response.resultCode, response.resultMessage)
                }
                CacheData(response.result)
            }
            .doOnSuccess { sections[cacheKey] = it }
    }

    fun clear() {
        sections.clear()
    }
}
