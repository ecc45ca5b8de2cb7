/*
 * A fragment that inflates the shared tab layout and sets its title view to the point tab string.
 */
package kt.main

import android.widget.TextView
import com.neobazar.webcomics.R
import unnamed.ContextFragment

class PointPushSettingFragment : ContextFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_tab

    override fun setLayout() {
        view?.findViewById<TextView>(R.id.tvTitle)?.setText(R.string.tab_point)
    }
}
