package kt.fragment

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.neobazar.webcomics.R
import kt.activity.MainActivity
import kt.view.GlTabLayout
import unnamed.ContextFragment
import unnamed.PrefsUtil
import unnamed.RedDotChecker

/**
 * The library tab: its lists (purchased, liked, recent, downloaded) under sub-tabs, the purchased
 * one first. A library link names the sub-tab to open with "tab=" (purchase, like, recent,
 * download). The recent sub-tab shows the wait-free dot; opening it marks the wait-free news seen.
 */
class MyLibraryFragment : ContextFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_my_library_tab

    private val tabLayout: GlTabLayout?
        get() = view?.findViewById(R.id.tlMyLibrary)

    override fun setLayout() {
        val tabs = tabLayout ?: return
        TABS.forEachIndexed { index, key ->
            val tab = tabs.newTab().setCustomView(R.layout.tab_my_library).setTag(key)
            tab.customView?.findViewById<TextView>(R.id.tvTabTitle)?.setText(TITLES[index])
            tabs.addTab(tab, false)
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showPage(tab.tag as String)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        updateWaitFreeDot()
        selectTab(tabOfLink(arguments?.getString("knurwu")) ?: TABS[0])
    }

    override fun onResume() {
        super.onResume()
        updateWaitFreeDot()
    }

    /** The library button was tapped, or a library link came, while the library shows. */
    override fun onTabReselected() {
        tabOfLink((activity as? MainActivity)?.buildNavArgs()?.getString("knurwu"))?.let { selectTab(it) }
    }

    fun selectTab(key: String) {
        val tab = tabLayout?.getTabAt(TABS.indexOf(key).coerceAtLeast(0)) ?: return
        if (tab.isSelected) showPage(key) else tab.select()
    }

    private fun showPage(key: String) {
        if (childFragmentManager.findFragmentByTag(key)?.isAdded != true) {
            childFragmentManager.beginTransaction().replace(R.id.flMyLibraryPage, createPage(key), key).commit()
        }
        if (key == TAB_RECENT) {
            // The recent list is where wait-free contents show: their news is seen now
            val context = context ?: return
            PrefsUtil.putLong(context, "waitfree_red", PrefsUtil.getLong(context, "waitfree_red_add", -1L))
            updateWaitFreeDot()
        }
    }

    private fun createPage(key: String): Fragment = when (key) {
        "purchase" -> MyLibraryPurchaseFragment()
        "like" -> MyLibraryLikeFragment()
        "download" -> MyLibraryDownloadContentFragment()
        else -> MyLibraryRecentFragment()
    }

    private fun updateWaitFreeDot() {
        val dot = tabLayout?.getTabAt(TABS.indexOf(TAB_RECENT))?.customView?.findViewById<View>(R.id.vTabDot) ?: return
        dot.visibility = if (RedDotChecker.INSTANCE.isRedWaitfree()) View.VISIBLE else View.GONE
    }

    companion object {
        private const val TAB_RECENT = "recent"
        val TABS = arrayOf("purchase", "like", TAB_RECENT, "download")
        private val TITLES = intArrayOf(R.string.library_tab_purchase, R.string.library_tab_like, R.string.library_tab_recent, R.string.library_tab_download)

        /** The sub-tab a library link names, or null. */
        fun tabOfLink(link: String?): String? {
            if (link.isNullOrEmpty()) return null
            return Uri.parse(link).getQueryParameter("tab")?.takeIf { it in TABS }
        }
    }
}
