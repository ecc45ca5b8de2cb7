package kt.activity

import kt.base.BaseActivity

class SeriesHomeActivity : BaseActivity() {
    override fun initViews() {
    }
}
