package unnamed

import android.view.View
import com.neobazar.webcomics.R

/** A destination of the main screen's tab bar. */
abstract class ContextFragment : BaseFragment() {

    /** The tab's button was tapped while this tab shows. */
    open fun onTabReselected() {
    }

    open fun showProgress() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.VISIBLE
    }

    open fun hideProgress() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.GONE
    }

    open fun reloadData() {
        loadData()
    }
}
