/*
 * Background work that reads pending episode-read records and posts them as one JSON body to the
 * episode sync endpoint. On a response with resultCode 200 it bulk-inserts each episode id, with
 * its last read time, through the episode content provider. Both the data read and the network
 * call block the worker thread. A RuntimeException returns failure; every other path shown,
 * including an empty list or a non-200 result, returns success.
 */
package kt.service

import android.content.ContentValues
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import kt.base.BaseApplication
import kt.data.KGDataSource
import okhttp3.MediaType
import okhttp3.RequestBody
import unnamed.ApiClient
import unnamed.Logger
import unnamed.ProviderUris

/**
 * 에피소드 동기화 데이터 저장 및 전송 워커
 */
internal class EpisodeSyncWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {

        Logger.debug("####", "EpisodeSyncWorker doWork")
        try {

            val application = BaseApplication.getInstance()
            // blockingGet waits for the data source's single result on the worker's own background
            // thread.
            val episodeReadDateList = KGDataSource.getEpisodeSyncData(application).blockingGet()
            Logger.debug("####", "EpisodeSyncWorker $episodeReadDateList")

            if (episodeReadDateList.isNotEmpty()) {

                val data = Gson().toJson(episodeReadDateList)

                val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data)
                // With Retrofit, body() is null on a non-2xx HTTP response, so the resultCode
                // check fails and nothing is stored.
                val result = ApiClient.getService().postEpisodeSync(body).execute().body()

                Logger.debug("####", "EpisodeSyncWorker $result")
                if (result?.resultCode == 200) {

                    val values: MutableList<ContentValues> = mutableListOf()
                    // Each record carries its own list of episode dates, so one record can yield
                    // several rows.
                    for (d in episodeReadDateList) {
                        for (epiDate in d.episodeReadDateList) {
                            val value = ContentValues(2)
                            value.put("episode_id", epiDate.episodeId)
                            value.put("episode_last_read_date", epiDate.lastReadDtLong)
                            values.add(value)
                        }
                    }
                    if (values.isNotEmpty()) {
                        application.contentResolver?.bulkInsert(ProviderUris.episodeUri, values.toTypedArray<ContentValues>())
                    }
                }
            }

            return Result.success()
        } catch (e: RuntimeException) {
            e.printStackTrace()
            return Result.failure()
        }
    }

    override fun onStopped() {
        super.onStopped()
    }
}
