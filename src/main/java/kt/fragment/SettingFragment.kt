package kt.fragment

import android.widget.TextView
import com.neobazar.webcomics.R
import unnamed.ContextFragment

class SettingFragment : ContextFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_tab

    override fun setLayout() {
        view?.findViewById<TextView>(R.id.tvTitle)?.setText(R.string.tab_more)
    }
}
