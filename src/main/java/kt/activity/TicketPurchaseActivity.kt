package kt.activity

import kt.base.BaseActivity

class TicketPurchaseActivity : BaseActivity() {
    override fun initViews() {
    }
}
