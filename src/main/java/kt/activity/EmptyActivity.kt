package kt.activity

import android.os.Bundle
import com.neobazar.webcomics.R
import kt.base.BaseActivity
import kt.fragment.GiftboxFragment
import kt.fragment.LandingFragment
import unnamed.DeepLinkUrls

/** Hosts the page its link names: the gift box, or else the link's web page. */
class EmptyActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_fragment_host

    override fun initViews() {
        val link = intent.dataString
        val fragment = if (DeepLinkUrls.companion.resolvePageCodeFromString(link) == 1049407) GiftboxFragment() else LandingFragment()
        showFragment(fragment.apply { arguments = Bundle().apply { putString("knurwu", link) } })
    }
}
