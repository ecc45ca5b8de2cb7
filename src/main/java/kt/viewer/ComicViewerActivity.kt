package kt.viewer

import kt.base.BaseActivity

class ComicViewerActivity : BaseActivity() {
    override fun initViews() {
    }
}
