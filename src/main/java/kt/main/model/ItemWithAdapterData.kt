package kt.main.model

import kt.net.model.SectionItem
import unnamed.MainAdapter

/**
 * A row that holds its own list (banners, a scrolled row). For a tabbed section, section is the
 * section whose parts are the tabs and selected the tab the row shows.
 */
class ItemWithAdapterData(val adapter: MainAdapter, val section: SectionItem? = null) {
    var selected: Int = 0
}
