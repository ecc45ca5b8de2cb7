package kt.main.widget

import android.content.Context
import android.view.View
import kt.main.model.ContentPair
import kt.main.model.ItemWithAdapterData
import kt.main.model.MainItemData
import kt.net.model.SectionItem
import kt.net.model.TabInfo
import unnamed.MainAdapter
import java.lang.ref.SoftReference
import java.util.Collections

/**
 * Turns a loaded section into the rows of its list: a title row for each titled part, then the
 * part's banners (one scrolled row), contents (one row each), grid (two contents a row) or tabs
 * (the tab row and the row of the selected tab's contents).
 */
class SectionDataHelper(
    private val context: Context,
    private val clickListener: View.OnClickListener?
) : SectionDataHelper.Listener {

    interface Listener {
        fun onSectionLoaded(section: SectionItem, list: MutableList<MainItemData<*>>, children: TabInfo?)
    }

    /** The rows replace what the list held before, so reloading a section never repeats rows. */
    override fun onSectionLoaded(section: SectionItem, list: MutableList<MainItemData<*>>, children: TabInfo?) {
        list.clear()
        val parts = section.children ?: listOf(section)
        for (part in parts) {
            if (part.type != TYPE_BANNER && !part.title.isNullOrEmpty()) {
                list.add(MainItemData(VIEW_TYPE_TITLE, part.title))
            }
            when (part.type) {
                TYPE_BANNER -> list.add(MainItemData(VIEW_TYPE_BANNER, ItemWithAdapterData(
                    rowAdapter(part.banners.orEmpty().map { MainItemData(VIEW_TYPE_BANNER_ITEM, it) }))))
                TYPE_TAB -> {
                    val data = ItemWithAdapterData(rowAdapter(tabRows(part, 0)), part)
                    list.add(MainItemData(VIEW_TYPE_TAB, data))
                    list.add(MainItemData(VIEW_TYPE_H_SCROLL, data))
                }
                TYPE_GRID -> part.contents.orEmpty().chunked(2).forEach {
                    list.add(MainItemData(VIEW_TYPE_GRID_V_ITEM, ContentPair(it[0] to it.getOrNull(1))))
                }
                else -> part.contents.orEmpty().forEach { list.add(MainItemData(VIEW_TYPE_V_ITEM, it)) }
            }
        }
    }

    /**
     * Shows the contents of tab tabPosition in the row under the tab row at recyclerPosition of
     * adapter. A position outside the list (a tab selected while its row is being bound) is left.
     */
    fun switchTab(adapter: MainAdapter, recyclerPosition: Int, tabPosition: Int) {
        val data = adapter.getMainItem(recyclerPosition)?.data ?: return
        val rowItem = adapter.getMainItem(recyclerPosition + 1) ?: return
        val section = data.section ?: return
        if (tabPosition !in section.children.orEmpty().indices) {
            return
        }
        data.selected = tabPosition
        data.adapter.items.clear()
        data.adapter.addItems(tabRows(section, tabPosition))
        adapter.notifyItemChanged(recyclerPosition + 1, rowItem)
    }

    private fun tabRows(section: SectionItem, tabPosition: Int): List<MainItemData<*>> =
        section.children?.getOrNull(tabPosition)?.contents.orEmpty().map { MainItemData(VIEW_TYPE_GRID_ITEM, it) }

    private fun rowAdapter(rows: List<MainItemData<*>>): MainAdapter =
        MainAdapter(context, null, clickListener, 0, 0, true, "SDH").apply { items.addAll(rows) }

    companion object {
        /** Rows of sorted sections by cacheKey(section key), as last loaded. */
        @JvmField
        val cache: MutableMap<String, SoftReference<List<*>>> = Collections.synchronizedMap(HashMap())

        fun cacheKey(key: String): String = "section/$key"

        const val TYPE_BANNER = "banner"
        const val TYPE_TAB = "tab"
        const val TYPE_GRID = "grid"

        const val VIEW_TYPE_TITLE = 626692
        const val VIEW_TYPE_V_ITEM = 626693
        const val VIEW_TYPE_GRID_V_ITEM = 626694
        const val VIEW_TYPE_H_SCROLL = 626695
        const val VIEW_TYPE_TAB = 626696
        const val VIEW_TYPE_FILTER = 626697
        const val VIEW_TYPE_BANNER = 626707
        const val VIEW_TYPE_GRID_ITEM = 626708
        const val VIEW_TYPE_BANNER_ITEM = 626712
        const val VIEW_TYPE_SIZEABLE_BANNER_ITEM = 626725
    }
}
