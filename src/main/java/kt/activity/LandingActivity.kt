package kt.activity

import android.os.Bundle
import com.neobazar.webcomics.R
import kt.base.BaseActivity
import kt.fragment.LandingFragment

/** The page of a "page" link, in its own screen. */
class LandingActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_fragment_host

    override fun initViews() {
        showFragment(LandingFragment().apply { arguments = Bundle().apply { putString("knurwu", intent.dataString) } })
    }
}
