/*
 * Loads the sticker pack named by the intent from the server, stores it on the device with
 * StickerInsertTask, and only then fills the grid. The adapter holds the pack, so a tap before
 * loading ends does nothing. The subscription is handed to addToDisposables. A sticker tap sends
 * the pack's id, name and the provider's authority to the messaging app, which then reads the pack
 * from StickerContentProvider.
 */
package kt.sticker

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.neobazar.webcomics.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kt.base.BaseActivity
import kt.net.ex.KGServerCodeException
import kt.net.model.BannerData
import kt.sticker.model.Sticker
import kt.view.GlRecyclerView
import kt.view.LoadingView
import unnamed.ApiClient
import unnamed.BaseListAdapter
import unnamed.GridSpacingItemDecoration
import unnamed.IndivStickerAdapter
import unnamed.Logger
import unnamed.PageRouter
import unnamed.SafeToast
import unnamed.StickerInsertTask
import unnamed.canResolveIntent
import unnamed.dpToPx
import unnamed.getTagIndex1

/**
 * A sticker pack (extra "sticker_pack_id"): its header with banners, and its stickers in a grid.
 * The pack is stored on the device on arrival; tapping a sticker hands the pack to the messaging
 * app, tapping a banner opens its link.
 */
class WStickerActivity : BaseActivity() {

    /**
     * Created in initViews. The span lookup, onPackLoaded and the click handlers all read it.
     */
    lateinit var adapter: IndivStickerAdapter
        private set

    override fun getLayoutResId(): Int = R.layout.activity_sticker

    override fun initViews() {
        loadingView = findViewById<LoadingView>(R.id.loadingView)
        val list = findViewById<GlRecyclerView>(R.id.rvSticker)!!
        adapter = IndivStickerAdapter(this, list, this, 0)
        // Header rows take all SPAN_COUNT spans and stickers take one each, so stickers sit four
        // to a row under a full-width header.
        list.layoutManager = GridLayoutManager(this, SPAN_COUNT).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (adapter.getItemViewType(position) == BaseListAdapter.VIEW_TYPE_HEADER) SPAN_COUNT else 1
            }
        }
        // The same 4dp gap is used horizontally and vertically.
        val space = 4.dpToPx(this)
        list.addItemDecoration(GridSpacingItemDecoration(space, space))
        list.adapter = adapter
        // Loading starts only once the adapter exists, because onPackLoaded writes into it.
        loadPack()
    }

    private fun loadPack() {
        val packId = intent.getStringExtra(EXTRA_STICKER_PACK_ID)
        // Without an id the screen closes and makes no request.
        if (packId.isNullOrEmpty()) {
            finish()
            return
        }
        showLoading()
        // Runs on the io scheduler: the response is checked, then StickerInsertTask stores the
        // pack, and the same sticker is passed on. The grid therefore fills only after the pack is
        // on the device, and a failure to store it takes the same error path as a network failure.
        ApiClient.getService().getStickerPack(packId)
            .subscribeOn(Schedulers.io())
            .map { response ->
                if (!ApiClient.isSuccess(response)) {
                    // A response that is not a success becomes an error, so it reaches the error
                    // handler, not onPackLoaded.
                    throw KGServerCodeException(response.resultCode, response.resultMessage)
                }
                response.result
            }
            .flatMap { sticker -> Observable.fromCallable(StickerInsertTask<Any>(applicationContext, sticker)).map { sticker } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ sticker -> onPackLoaded(sticker) }, { error ->
                Logger.log(getActivityName(), "sticker pack error $error")
                // On any error the loading view is hidden and a toast is shown; the screen stays,
                // with an empty grid.
                hideLoading()
                SafeToast.makeText(this, getString(R.string.common_network_error), Toast.LENGTH_SHORT).show()
            })
            .let(::addToDisposables)
    }

    private fun onPackLoaded(sticker: Sticker) {
        hideLoading()
        // The pack is set before the rows, and addToMessenger reads it from here.
        adapter.sticker = sticker
        // Clearing first means a repeated load replaces the rows instead of appending to them.
        adapter.items.clear()
        adapter.addItems(sticker.stickerFiles.orEmpty())
    }

    override fun onClick(v: View?) {
        v ?: return
        // A tap on any sticker cell hands over the whole pack, not that one sticker.
        if (v.id == R.id.clItemSticker) {
            addToMessenger()
            return
        }
        // Any other tapped view is taken as a banner, found by the position getTagIndex1 gives; a
        // missing item or data that is not a BannerData ends here.
        val banner = adapter.bannerAdapter?.getItem(v.getTagIndex1())?.data as? BannerData ?: return
        PageRouter.INSTANCE.goPageFromServer(this, banner.link, null, -1)
    }

    /** Hands the pack to the messaging app when it is installed. */
    private fun addToMessenger() {
        val sticker = adapter.sticker ?: return
        // The authority tells the receiving app which provider to query for the pack's metadata
        // and files.
        val intent = Intent(ACTION_ENABLE_STICKER_PACK)
            .putExtra(EXTRA_STICKER_PACK_ID, sticker.stickerId.toString())
            .putExtra(EXTRA_STICKER_PACK_AUTHORITY, StickerContentProvider.AUTHORITY)
            .putExtra(EXTRA_STICKER_PACK_NAME, sticker.stickerName)
        // Checking first shows a toast when no app takes the action, instead of an
        // ActivityNotFoundException.
        if (intent.canResolveIntent(this)) {
            startActivityForResult(intent, REQUEST_ADD_PACK)
        } else {
            SafeToast.makeText(this, getString(R.string.sticker_app_missing), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * The number of grid columns, also used as the header's span.
         */
        const val SPAN_COUNT = 4
        const val REQUEST_ADD_PACK = 200
        const val EXTRA_STICKER_PACK_ID = "sticker_pack_id"
        const val EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority"
        const val EXTRA_STICKER_PACK_NAME = "sticker_pack_name"
        const val ACTION_ENABLE_STICKER_PACK = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
    }
}
