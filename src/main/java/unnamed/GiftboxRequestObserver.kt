package unnamed

import kt.fragment.GiftboxFragment
import kt.net.model.BResponse
import kt.net.model.Gift

/** The gift box's request: the gifts go to the list; a failure shows the error popup. */
class GiftboxRequestObserver(@JvmField val fragment: GiftboxFragment) :
    ApiClient.ApiCallback<BResponse<List<Gift>>>({ fragment.showGifts(it.result) }, {}) {

    override fun onError(e: Throwable) {
        Logger.d("GiftboxFragment", "gifts $e")
        fragment.activity?.runOnUiThread(GiftboxErrorRunnable(this))
    }
}
