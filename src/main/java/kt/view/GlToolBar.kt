/*
 * A Toolbar that shows only the items last passed to visibleMenu; setOptions just runs a block on
 * it. setTitle(String) is dropped unless Title is visible, so visibleMenu has to come before the
 * title is set.
 */
package kt.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import com.neobazar.webcomics.R

class GlToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs) {

    enum class Item { Back, Title, Divider }

    /**
     * Replaced in full on each visibleMenu call.
     */
    private val visibleItems = HashSet<Item>()

    fun setOptions(options: GlToolBar.() -> Unit) {
        options()
    }

    /** Shows the named items only: Back goes back as the back key does, Divider draws a bottom line. */
    fun visibleMenu(vararg items: Item) {
        visibleItems.clear()
        visibleItems.addAll(items)
        if (Item.Back in visibleItems) {
            setNavigationIcon(R.drawable.toolbar_back)
            setNavigationOnClickListener { (context as? Activity)?.onBackPressed() }
        } else {
            // Removes a back icon left from an earlier call.
            navigationIcon = null
        }
        if (Item.Title !in visibleItems) {
            title = null
        }
        // Resource 0 clears the background, taking the divider away.
        setBackgroundResource(if (Item.Divider in visibleItems) R.drawable.toolbar_divider_bg else 0)
    }

    fun setTitle(title: String) {
        if (Item.Title in visibleItems) {
            super.setTitle(title)
        }
    }
}
