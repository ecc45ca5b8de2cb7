package kt.webview

import kt.base.BaseActivity

class PageWebviewActivity : BaseActivity() {
    override fun initViews() {
    }
}
