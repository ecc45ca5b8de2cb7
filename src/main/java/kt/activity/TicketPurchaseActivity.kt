package kt.activity

import com.neobazar.webcomics.R
import kt.base.BaseActivity
import kt.fragment.TicketPurchaseFragment

/** Ticket purchase: the intent's extras go to its fragment, whose result this screen returns. */
class TicketPurchaseActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_fragment_host

    override fun initViews() {
        showFragment(TicketPurchaseFragment().apply { arguments = intent.extras })
    }
}
