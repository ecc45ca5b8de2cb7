package kt.sticker

import kt.base.BaseActivity

class WStickerActivity : BaseActivity() {
    override fun initViews() {
    }
}
