package kt.net.model

import com.google.gson.annotations.SerializedName

/** One list of the library: purchased, liked or recently read contents. */
class LibraryContentData(
    @SerializedName("libraryContentList") val libraryContentList: List<Content>?
) : Vo()
