package kt.main.model

import kt.net.model.SortOpts

/** The filter row of a sorted list: the number of contents, the sort options and the current one. */
class FilterData(val total: Int, val filterValues: List<SortOpts>) {
    var currentPos: Int = 0
}
