package kt.fragment

import unnamed.BaseFragment

class TicketPurchaseFragment : BaseFragment() {
    enum class PurchasePurpose
}
