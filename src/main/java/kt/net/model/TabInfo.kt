package kt.net.model

import com.google.gson.annotations.SerializedName

/** A main tab: the keys of its sections in order, and its sort options with the current one. */
class TabInfo(
    @SerializedName("tab_id") val tabId: String? = null,
    @SerializedName("sections") val sections: List<String>? = null,
    @SerializedName("sort_opts") val sortOpts: List<SortOpts>? = null,
    @SerializedName("current_sort_opt") val currentSortOpt: String? = null
) : Vo()
