package kt.net.model

import com.google.gson.annotations.SerializedName

/** How a series stands: running, completed or stopped. */
enum class ContentState {
    ONGOING, COMPLETED, STOPPING
}

/** A series as the viewer's answers carry it (the keys of Content). */
class ContentMeta : Vo() {
    @SerializedName("content_id") var contentId: Long? = null
    @SerializedName("representation_id") var representationId: String? = null
    @SerializedName("title") var title: String? = null
    @SerializedName("swipe_image") var isSwipeImage: Boolean = false
    @SerializedName("default_vertical") var isDefaultVertical: Boolean = true
    @SerializedName("reverse_image") var isReverseImage: Boolean = false
    @SerializedName("marginal_image") var isMarginalImage: Boolean = false
    @SerializedName("scroll_image") var isScrollImage: Boolean = true
    @SerializedName("state_cd") var stateCd: ContentState? = null
    @SerializedName("authors") var authors: List<String>? = null
}

/** An episode as the viewer's answers carry it (the keys of Episode). */
class EpisodeMeta : Vo() {
    @SerializedName("episode_id") var episodeId: Long = 0
    @SerializedName("content_id") var contentId: Long = 0
    @SerializedName("title") var title: String? = null
    @SerializedName("representation_id") var representationId: String? = null
    @SerializedName("episode_order") var episodeOrder: Int = 0
    @SerializedName("free") var isFree: Boolean = false
    @SerializedName("purchased") var isPurchased: Boolean = false
    @SerializedName("image_count") var imageCount: Int = 0
    @SerializedName("size") var size: Float = 0f

    override fun toString(): String = "EpisodeMeta($episodeId, $episodeOrder, $title)"
}

/** One page file of an episode: its signed download URL and its file name. */
data class PageFile(val url: String, val name: String) : Vo()

/** One page of the viewer; shown once its picture has been loaded. */
data class ViewPageData(val index: Int, val pageFile: PageFile) : Vo() {
    @Transient var isShow: Boolean = false
}

/** What the viewer needs to read an episode the account may read. */
class ViewerData : Vo() {
    var content: ContentMeta? = null
    var episode: EpisodeMeta? = null
    /** The page files' password, encrypted for the account and episode. */
    var aid: String? = null
    var pages: List<ViewPageData>? = null
}

class RateInfo : Vo() {
    var isUserRated: Boolean = false
    var userRating: Float = 0f
    var rateParticipant: Long = 0
    var rateSummary: Float = 0f
}

class ViewerEndContent : Vo() {
    var title: String? = null
    var authors: List<String>? = null
}

/** The end pages of an episode: its rating, best comments and the episodes beside it. */
class ViewerEndData : Vo() {
    var commentInfo: CommentData? = null
    var rateInfo: RateInfo? = null
    var content: ViewerEndContent? = null
    var nextEpisodeMeta: EpisodeMeta? = null
    var prevEpisodeMeta: EpisodeMeta? = null
}
