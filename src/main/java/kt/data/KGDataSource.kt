package kt.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.google.gson.Gson
import io.reactivex.Single
import java.util.Date
import kt.data.model.EpisodeReadDate
import kt.data.model.EpisodeSyncData
import kt.data.model.WaitFreeData
import kt.net.model.Content
import kt.net.model.Episode
import unnamed.ProviderUris

/** The device's own data: the app's content provider and its tables. */
object KGDataSource {
    /** One page event, as the provider stores it. */
    @JvmField
    val toContentValues: (String) -> ContentValues = { json ->
        ContentValues(1).apply { put("data", json) }
    }

    private val gson = Gson()
    private val contentTable: Uri = Uri.withAppendedPath(ProviderUris.contentUri, "content")
    private val waitFreeTable: Uri = Uri.withAppendedPath(ProviderUris.contentUri, "wait_free")
    private val pageEventTable: Uri = Uri.withAppendedPath(ProviderUris.contentUri, "page_event")

    fun insertContent(context: Context, content: Content): Single<Uri> = Single.fromCallable {
        val values = ContentValues(2)
        values.put("content_id", content.contentId)
        values.put("data", content.toJson())
        context.contentResolver.insert(contentTable, values) ?: contentTable
    }

    /** Keeps an episode; its download state, download date and read date only when they are set. */
    fun insertEpisode(context: Context, episode: Episode): Single<Uri> = Single.fromCallable {
        val values = ContentValues(7)
        values.put("episode_id", episode.episodeId)
        values.put("content_id", episode.contentId)
        values.put("episode_order", episode.episodeOrder)
        values.put("data", episode.toJson())
        episode.downloadState?.let { values.put("download_state", it.name) }
        episode.downloadDate?.let { values.put("download_date", it.time) }
        episode.lastReadDt?.let { values.put("last_read_date", it.time) }
        context.contentResolver.insert(ProviderUris.episodeUri, values) ?: ProviderUris.episodeUri
    }

    /** The downloaded episodes of a content in episode order; contentId -1 means every content. */
    fun getDownloadedEpisodes(context: Context, contentId: Long): Single<ArrayList<Episode>> = Single.fromCallable {
        queryDownloaded(context, contentId, null, null, "episode_order ASC")
    }

    /** The contents that have downloaded episodes, the last downloaded first; -1 means every content. */
    fun getDownloadedContents(context: Context, contentId: Long): Single<ArrayList<Content>> = Single.fromCallable {
        val ids = LinkedHashSet<Long>()
        for (e in queryDownloaded(context, contentId, null, null, "download_date DESC")) {
            ids.add(e.contentId)
        }
        val stored = HashMap<Long, Content>()
        if (ids.isNotEmpty()) {
            context.contentResolver.query(contentTable, arrayOf("content_id", "data"),
                "content_id IN (" + ids.joinToString(",") { "?" } + ")", ids.map { it.toString() }.toTypedArray(), null)?.use { c ->
                while (c.moveToNext()) {
                    stored[c.getLong(0)] = gson.fromJson(c.getString(1), Content::class.java)
                }
            }
        }
        ids.mapTo(ArrayList()) { stored[it] ?: Content(contentId = it) }
    }

    /** The downloaded episode that follows the given order in the content. */
    fun getNextEpisode(context: Context, contentId: Long, order: Int): Single<WrapData<Episode?>> = Single.fromCallable {
        WrapData(queryDownloaded(context, contentId, "episode_order > ?", order.toString(), "episode_order ASC LIMIT 1").firstOrNull())
    }

    /** The downloaded episode before the given order in the content. */
    fun getPrevEpisode(context: Context, contentId: Long, order: Int): Single<WrapData<Episode?>> = Single.fromCallable {
        WrapData(queryDownloaded(context, contentId, "episode_order < ?", order.toString(), "episode_order DESC LIMIT 1").firstOrNull())
    }

    /** The read dates not yet synced with the server, by content. */
    fun getEpisodeSyncData(context: Context): Single<List<EpisodeSyncData>> = Single.fromCallable {
        val byContent = LinkedHashMap<Long, MutableList<EpisodeReadDate>>()
        context.contentResolver.query(ProviderUris.episodeUri, arrayOf("content_id", "episode_id", "last_read_date"),
            "last_read_date > IFNULL(episode_last_read_date, 0)", null, "content_id ASC, episode_id ASC")?.use { c ->
            while (c.moveToNext()) {
                byContent.getOrPut(c.getLong(0)) { ArrayList() }.add(EpisodeReadDate(c.getLong(1), c.getLong(2)))
            }
        }
        byContent.map { EpisodeSyncData(it.key, it.value) }
    }

    fun insertWaitFree(context: Context, data: WaitFreeData): Single<Uri> = Single.fromCallable {
        val values = ContentValues(4)
        values.put("content_id", data.contentId)
        values.put("user_id", data.userId)
        values.put("destination_date", data.destinationDate)
        values.put("data", data.toJson())
        context.contentResolver.insert(waitFreeTable, values) ?: waitFreeTable
    }

    /** Removes the episodes' rows and returns how many there were. */
    fun removeEpisodes(context: Context, episodeIds: List<Long>): Int {
        if (episodeIds.isEmpty()) return 0
        return context.contentResolver.delete(ProviderUris.episodeUri,
            "episode_id IN (" + episodeIds.joinToString(",") { "?" } + ")", episodeIds.map { it.toString() }.toTypedArray())
    }

    /** The stored page events in the order they were kept: row id to event JSON. */
    fun getPageEvents(context: Context): LinkedHashMap<Long, String> {
        val events = LinkedHashMap<Long, String>()
        context.contentResolver.query(pageEventTable, arrayOf("_id", "data"), null, null, "_id ASC")?.use { c ->
            while (c.moveToNext()) {
                events[c.getLong(0)] = c.getString(1)
            }
        }
        return events
    }

    /** Removes the stored page events up to the given row id. */
    fun removePageEvents(context: Context, lastId: Long): Int =
        context.contentResolver.delete(pageEventTable, "_id <= ?", arrayOf(lastId.toString()))

    private fun queryDownloaded(context: Context, contentId: Long, extra: String?, extraArg: String?, order: String): ArrayList<Episode> {
        val selection = StringBuilder("download_state = ?")
        val args = arrayListOf(KGDownloadState.DOWNLOAD_FINISHED.name)
        if (contentId >= 0) {
            selection.append(" AND content_id = ?")
            args.add(contentId.toString())
        }
        if (extra != null && extraArg != null) {
            selection.append(" AND ").append(extra)
            args.add(extraArg)
        }
        val list = ArrayList<Episode>()
        context.contentResolver.query(ProviderUris.episodeUri, arrayOf("data", "download_date"),
            selection.toString(), args.toTypedArray(), order)?.use { c ->
            while (c.moveToNext()) {
                list.add(readEpisode(c))
            }
        }
        return list
    }

    /** A stored episode; its download state is left to the caller, which knows what it asked for. */
    private fun readEpisode(c: Cursor): Episode {
        val episode = gson.fromJson(c.getString(0), Episode::class.java)
        episode.downloadDate = if (c.isNull(1)) null else Date(c.getLong(1))
        return episode
    }

    /** The copy of a content the device keeps, if any. */
    fun getContent(context: Context, contentId: Long): Single<WrapData<Content?>> = Single.fromCallable {
        var content: Content? = null
        context.contentResolver.query(contentTable, arrayOf("data"),
            "content_id = ?", arrayOf(contentId.toString()), null)?.use { c ->
            if (c.moveToFirst()) {
                content = gson.fromJson(c.getString(0), Content::class.java)
            }
        }
        WrapData(content)
    }
}
