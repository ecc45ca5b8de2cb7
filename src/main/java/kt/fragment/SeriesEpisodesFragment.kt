/*
 * Fills the episodes tab from the server's list, with episodes the device has downloaded marked as
 * such. loadData zips the server's first answer with the device's downloaded episodes (only when
 * the series is kept on the device) and passes both through ApiDbResponseCombiner. mergeDownloaded
 * then marks matches found in localEpisodes. When the server path fails at any step, the device's
 * episodes are read again and episodeList is emitted instead. onEpisodesLoaded puts a list on
 * screen, and onClick sends a tapped episode either to the viewer or to ticket purchase.
 */
package kt.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.neobazar.webcomics.R
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kt.data.KGDataSource
import kt.data.KGDownloadState
import kt.net.model.BResponse
import kt.net.model.Episode
import unnamed.ApiClient
import unnamed.ApiDbResponseCombiner
import unnamed.BaseFragment
import unnamed.BaseListAdapter
import unnamed.CdManager
import unnamed.DeepLinkUrls
import unnamed.EpisodeListConsumer
import unnamed.Logger
import unnamed.PageRouter
import unnamed.SeriesFragmentHolder
import unnamed.getAdapterPositionOf

/**
 * The episodes tab: the server's episodes, those downloaded to the device marked; offline, the
 * downloaded ones. A tap opens an episode the account may read in the viewer, any other in
 * ticket purchase.
 */
class SeriesEpisodesFragment : BaseFragment(), View.OnClickListener {
    /** The downloaded episodes, as the device keeps them. */
    @JvmField
    val localEpisodes = ArrayList<Episode>()

    /** The device's episodes when the server cannot be reached. */
    @JvmField
    val episodeList = ArrayList<Episode>()
    /**
     * Null when the activity is not a SeriesFragmentHolder; loading and taps then stop early.
     */
    private var holder: SeriesFragmentHolder? = null
    private var adapter: EpisodeAdapter? = null

    override fun getLayoutId(): Int = R.layout.kg_fragment_series_episodes

    override fun onAttach(context: Context) {
        super.onAttach(context)
        holder = context as? SeriesFragmentHolder
    }

    override fun setLayout() {
        val list = view?.findViewById<RecyclerView>(R.id.rvEpisodes) ?: return
        // The fragment is the row click listener; onClick maps the tapped row back to its episode.
        adapter = EpisodeAdapter(requireContext(), list, this)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }

    override fun loadData() {
        requestEpisodesFromApiAndDB()
    }

    private fun requestEpisodesFromApiAndDB() {
        val context = context ?: return
        val contentId = holder?.seriesContent()?.contentId ?: return
        // A missing argument counts as false, so no device read is made.
        val mineLoaded = arguments?.getBoolean("mineLoaded") ?: false
        // Without a copy of the series on the device, nothing of it was downloaded
        val db: Single<ArrayList<Episode>> = if (mineLoaded) {
            // On success, EpisodeListConsumer with code 0 receives the downloaded list.
            KGDataSource.getDownloadedEpisodes(context, contentId).doOnSuccess(EpisodeListConsumer<Any>(0, this))
        } else {
            // An empty list lets the zip still complete with the server's answer alone.
            Single.just(ArrayList())
        }
        val combiner = ApiDbResponseCombiner<Any, Any, Any>(this)
        // zip waits for both sides; firstOrError takes only the server's first answer, and an
        // empty stream becomes an error.
        Single.zip(ApiClient.getService().getEpisodes(contentId.toString()).firstOrError(), db,
            BiFunction<BResponse<List<Episode>>, ArrayList<Episode>, Any> { api, local -> combiner.apply(api, local) })
            .map { mergeDownloaded(it as BResponse<*>) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe(EpisodeListConsumer<Any>(1, this), Consumer { e ->
                Logger.d(logTag, "episodes from the server failed: $e")
                // Offline: the downloaded episodes only
                addDisposable(KGDataSource.getDownloadedEpisodes(context, contentId)
                    .doOnSuccess(EpisodeListConsumer<Any>(0, this))
                    .map { episodeList }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(EpisodeListConsumer<Any>(1, this), Consumer { Logger.d(logTag, "db $it") }))
            })
    }

    /** The server's episodes, each marked downloaded (with the device's key) when the device has it. */
    private fun mergeDownloaded(response: BResponse<*>): ArrayList<Episode> {
        // A non-success result code is turned into an exception so it takes the offline path.
        if (!ApiClient.isSuccess(response)) {
            throw kt.net.ex.KGServerCodeException(response.resultCode, response.resultMessage)
        }
        val merged = ArrayList<Episode>()
        // Server order is kept. Each episode is matched by episodeId against localEpisodes, and
        // the first match supplies aid, downloadDate and the finished state.
        for (episode in response.result as List<*>) {
            episode as Episode
            localEpisodes.firstOrNull { it.episodeId == episode.episodeId }?.let {
                episode.aid = it.aid
                episode.downloadDate = it.downloadDate
                episode.downloadState = KGDownloadState.DOWNLOAD_FINISHED
            }
            merged.add(episode)
        }
        return merged
    }

    private fun showEpisodes(list: ArrayList<Episode>) {
        val adapter = adapter ?: return
        adapter.items.clear()
        adapter.addItems(list)
        // The empty note shows only for an empty list.
        view?.findViewById<TextView>(R.id.tvEpisodesEmpty)?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        v ?: return
        val list = view?.findViewById<RecyclerView>(R.id.rvEpisodes)
        // A tap that maps to no episode does nothing.
        val episode = adapter?.getItem(list.getAdapterPositionOf(v)) ?: return
        val activity = getBaseActivity() ?: return
        val content = holder?.seriesContent() ?: return
        Logger.d(logTag, "episode tapped $episode")
        // A true result from CdManager.isBuyable opens the viewer, passing the episode and series
        // in extras; a false one opens ticket purchase for viewing.
        if (CdManager.isBuyable(episode)) {
            val extras = Bundle()
            extras.putSerializable("knmdepdat", episode)
            extras.putSerializable("knmdepdatcctnt", content)
            // The viewer URL uses the episode's representationId and falls back to the series' one
            // when it is null.
            PageRouter.INSTANCE.goPage(activity, 1049390,
                DeepLinkUrls.companion.buildViewerUrl(episode.representationId ?: content.representationId, episode.episodeId), extras)
        } else {
            PageRouter.INSTANCE.openTicketPurchase(activity, content, episode, TicketPurchaseFragment.PurchasePurpose.VIEW)
        }
    }

    /** The rows of the episodes tab. */
    class EpisodeAdapter(context: Context, list: RecyclerView, listener: View.OnClickListener) :
        BaseListAdapter<Episode>(context, list, listener, 0, 0) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = LayoutInflater.from(parent.context).inflate(R.layout.kg_item_episode, parent, false)
            // The whole row is the click target, handled by the fragment's listener.
            row.setOnClickListener(clickListener)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val episode = getItem(position) ?: return
            val row = holder.itemView
            row.findViewById<TextView>(R.id.tvEpisodeItemTitle).text = episode.title
            // The first true case wins: downloaded, then free, then owned, then buy. A free
            // episode that is downloaded, for example, shows as downloaded.
            row.findViewById<TextView>(R.id.tvEpisodeItemState).setText(when {
                episode.downloadState == KGDownloadState.DOWNLOAD_FINISHED -> R.string.series_episode_downloaded
                episode.isFree -> R.string.series_episode_free
                episode.isPurchased -> R.string.series_episode_owned
                else -> R.string.series_episode_buy
            })
        }
    }

    companion object {
        /** The device's episodes in series order. */
        @JvmField
        val EPISODE_ORDER: Comparator<Episode> = compareBy { it.episodeOrder }

        @JvmStatic
        fun onEpisodesLoaded(fragment: SeriesEpisodesFragment, list: ArrayList<Episode>, count: Int) {
            // count is only logged; the list shown is the one passed in.
            Logger.d(fragment.logTag, "episodes $count")
            fragment.showEpisodes(list)
        }
    }
}
