/*
 * Sells an episode's ticket from the account balance, or sells cash through the billing client
 * when there is no episode or the cash flag is set. loadData picks the mode from the arguments and
 * fetches either the cash products or the episode's purchase info through request. request shows
 * the progress view, runs the call on io, and sends success to a callback and failure to
 * showError. After a ticket purchase, buyTicket sets the result and finishes the activity, and for
 * the VIEW purpose it opens the viewer first. For cash, buyCash creates the billing client on
 * first use, and onPurchasesResult has the server charge each paid purchase and then redraws the
 * products.
 */
package kt.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.neobazar.webcomics.R
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kt.data.Account
import kt.net.NetCode
import kt.net.ex.KGServerCodeException
import kt.net.model.CashProducts
import kt.net.model.Episode
import kt.net.model.PurchaseInfo
import kt.util.PopupDialogUtils
import unnamed.ApiClient
import unnamed.BaseFragment
import unnamed.PageRouter
import unnamed.PurchaseListener
import unnamed.SpanFormatter

/**
 * Buys the ticket of an episode (argument "knmdepdat") from the account's balance on the server,
 * then returns RESULT_OK; for the purpose VIEW the episode then opens. Without an episode, or
 * with "dcxcasxpczs", it sells cash through the store's billing service instead.
 */
class TicketPurchaseFragment : BaseFragment(), PurchaseListener {

    enum class PurchasePurpose { VIEW }

    /**
     * Read from the arguments on every access. It is null when the argument is missing or is not
     * an Episode.
     */
    private val episode: Episode?
        get() = arguments?.getSerializable("knmdepdat") as? Episode

    /**
     * Example: no episode gives true. An episode with the flag false or absent gives false, which
     * is ticket mode.
     */
    private val isCashPurchase: Boolean
        get() = episode == null || arguments?.getBoolean("dcxcasxpczs") == true

    /**
     * Created on the first product tap and reused for later ones.
     */
    private var billingClient: BillingClient? = null

    /**
     * Set by showTicket so that the not-enough-balance message can show it. It stays 0 if the
     * purchase info never loaded.
     */
    private var price = 0L

    override fun getLayoutId(): Int = R.layout.fragment_ticket_purchase

    override fun setLayout() {
        view?.findViewById<TextView>(R.id.tvBalance)?.movementMethod = LinkMovementMethod.getInstance()
        view?.findViewById<View>(R.id.btnBuy)?.setOnClickListener { buyTicket() }
        view?.findViewById<TextView>(R.id.tvTitle)?.text = episode?.title ?: getString(R.string.purchase_cash_title)
    }

    override fun loadData() {
        val episode = episode
        if (isCashPurchase) {
            request(ApiClient.getService().getCashProducts(Account.getAccessToken())) { showCash(it) }
        } else if (episode != null) {
            request(ApiClient.getService().getPurchaseInfo(episode.episodeId, Account.getAccessToken())) { showTicket(it) }
        }
    }

    /**
     * Every server call here goes through this. The progress view is hidden on both success and
     * failure. The subscription ends at DESTROY_VIEW, so no callback runs against a destroyed
     * view.
     */
    private fun <T : Any> request(call: Observable<kt.net.model.BResponse<T>>, onSuccess: (T) -> Unit) {
        view?.findViewById<View>(R.id.progress)?.visibility = View.VISIBLE
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent<kt.net.model.BResponse<T>>(FragmentEvent.DESTROY_VIEW))
            .subscribe(ApiClient.ApiCallback({
                view?.findViewById<View>(R.id.progress)?.visibility = View.GONE
                onSuccess(it.result)
            }, {
                view?.findViewById<View>(R.id.progress)?.visibility = View.GONE
                showError(it)
            }))
    }

    private fun showTicket(info: PurchaseInfo) {
        val context = context ?: return
        // The price is stored before drawing so that a later balance error can report it.
        price = info.price
        view?.findViewById<TextView>(R.id.tvPrice)?.text = SpanFormatter.instance.getSpannable(context, R.string.purchase_price,
            info.price.toString(), SpanFormatter.instance.getImageSpannable(context, 0, 0, R.drawable.ic_ticket))
        // The image after the balance opens the cash purchase.
        view?.findViewById<TextView>(R.id.tvBalance)?.text = SpanFormatter.instance.getSpannable(context, R.string.purchase_balance,
            info.balance.toString(), SpanFormatter.instance.getImageSpannableWithClick(context, 0, 0, R.drawable.ic_charge) {
                PageRouter.INSTANCE.goPageFromServer(activity, "idn.comicreader://cash-purchase", null, -1)
            })
        // The buy button is made visible only here, after the price and the balance have been
        // drawn.
        view?.findViewById<View>(R.id.btnBuy)?.visibility = View.VISIBLE
    }

    private fun buyTicket() {
        // Does nothing in cash mode, where there is no episode.
        val episode = episode ?: return
        request(ApiClient.getService().purchaseTicket(episode.episodeId, Account.getAccessToken())) { info ->
            val activity = activity ?: return@request
            // The episode from the server response is used first. The argument's episode is used
            // when the response carries none.
            val bought = info.episode ?: episode
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("knmdepdat", bought))
            // Any other purpose value, or none, just finishes with the result.
            if (arguments?.getSerializable("affvbzprcse") == PurchasePurpose.VIEW) {
                PageRouter.INSTANCE.goPage(activity, 1049390, "idn.comicreader://viewer/" + bought.episodeId,
                    Bundle().apply { putSerializable("knmdepdat", bought) })
            }
            // finish always follows, so setResult has to come before it for the result to be
            // delivered.
            activity.finish()
        }
    }

    private fun showCash(cash: CashProducts) {
        val context = context ?: return
        view?.findViewById<TextView>(R.id.tvBalance)?.text =
            SpanFormatter.instance.getSpannable(context, R.string.purchase_balance, cash.balance.toString(), "")
        val list = view?.findViewById<LinearLayout>(R.id.llProducts) ?: return
        // Cleared first because showCash runs again after every charge, and the buttons would
        // otherwise pile up.
        list.removeAllViews()
        cash.products?.forEach { product ->
            list.addView(Button(context).apply {
                // A null store price shows as empty text.
                text = SpanFormatter.instance.getSpannable(context, R.string.purchase_cash_product, product.cash.toString(), product.price ?: "")
                setOnClickListener { buyCash(product.productId) }
            })
        }
    }

    private fun buyCash(productId: String) {
        val activity = activity ?: return
        // One client per fragment, created from this fragment the first time a product is tapped.
        val client = billingClient ?: BillingClient(this).also { billingClient = it }
        client.launchBillingFlow(activity, productId)
    }

    /** How the store's purchase ended: a paid one is charged by the server, once it confirms the order. */
    override fun onPurchasesResult(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A failed response code, or OK with no purchases, shows the unpaid message and charges
        // nothing.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases.isNullOrEmpty()) {
            showMessage(R.string.purchase_cash_unpaid)
            return
        }
        // Each purchase is charged by its own request. Every success redraws the balance and
        // products from the returned cash state.
        purchases.forEach { purchase ->
            request(ApiClient.getService().chargeCash(purchase.productId, purchase.purchaseToken, Account.getAccessToken())) { showCash(it) }
        }
    }

    private fun showError(e: Throwable) {
        // Example: an error that is not a server code exception has a null code and shows the
        // network popup. Known server codes show their own messages, and any other code shows the
        // common error.
        when ((e as? KGServerCodeException)?.code) {
            null -> PopupDialogUtils.showNetworkErrorPopup(context)
            NetCode.ApiResultCode.UNAUTHORIZED.code -> showMessage(R.string.purchase_login_required)
            460 -> showMessage(R.string.purchase_not_enough_balance, price.toString())
            461 -> showMessage(R.string.purchase_cash_not_verified)
            else -> showMessage(R.string.common_error_popup_contents)
        }
    }

    private fun showMessage(resId: Int, vararg args: Any) {
        // Does nothing once the fragment has no context.
        val context = context ?: return
        view?.findViewById<TextView>(R.id.tvMessage)?.text = SpanFormatter.instance.getSpannable(context, resId, *args)
    }
}
