package kt.main.model

import kt.net.model.TabInfo

/** A loaded main tab: the server's tab (children) and the rows of each of its sections by key. */
class TabData(val children: TabInfo) {
    val subList: MutableMap<String, MutableList<MainItemData<*>>> = LinkedHashMap()

    init {
        children.sections?.forEach { subList[it] = ArrayList() }
    }
}
