package kt.net.model

import com.google.gson.annotations.SerializedName

/** A sort option of a tab: the "sort" value the server takes and the name shown. */
class SortOpts(
    @SerializedName("param") val param: String? = null,
    @SerializedName("name") val name: String? = null
) : Vo()
