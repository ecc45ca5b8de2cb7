package kt.main

import android.widget.TextView
import com.neobazar.webcomics.R
import unnamed.ContextFragment
import unnamed.findNavControllerOrNull

class CategoryTabFragment : ContextFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_tab

    override fun setLayout() {
        view?.findViewById<TextView>(R.id.tvTitle)?.setText(if (findNavControllerOrNull()?.currentDestination?.id == R.id.navTabMain) R.string.tab_home else R.string.tab_category)
    }
}
