package kt.activity

import kt.base.BaseActivity

class EmptyActivity : BaseActivity() {
    override fun initViews() {
    }
}
