package kt.activity

import kt.base.BaseActivity

class LandingActivity : BaseActivity() {
    override fun initViews() {
    }
}
