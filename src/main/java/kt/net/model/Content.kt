/*
 * A series as the server's JSON carries it through the Gson keys, merged in place from partial
 * answers. updateFromMeta takes the viewer's ContentMeta, and update takes another Content. Both
 * overwrite nullable fields only with non-null values, so a partial answer never clears known
 * data, while the layout booleans are always copied. update also carries summary and menubars,
 * which ContentMeta lacks; neither method copies thumbnail or waitfreeChargeTime.
 */
package kt.net.model

import com.google.gson.annotations.SerializedName

/** A series. */
open class Content(
    @SerializedName("content_id") var contentId: Long? = null,
    @SerializedName("representation_id") var representationId: String? = null,
    @SerializedName("title") var title: String? = null
) : Vo() {
    @SerializedName("thumbnail") var thumbnail: String? = null
    /** When the next episode is free again for a wait-free content being read; epoch ms. */
    @SerializedName("waitfree_charge_time") var waitfreeChargeTime: Long? = null
    // How the viewer lays the pages out
    @SerializedName("swipe_image") var isSwipeImage: Boolean = false
    @SerializedName("default_vertical") var isDefaultVertical: Boolean = true
    @SerializedName("reverse_image") var isReverseImage: Boolean = false
    @SerializedName("marginal_image") var isMarginalImage: Boolean = false
    @SerializedName("scroll_image") var isScrollImage: Boolean = true
    @SerializedName("state_cd") var stateCd: ContentState? = null
    @SerializedName("summary") var summary: String? = null
    @SerializedName("authors") var authors: List<String>? = null
    /** The tabs of the series home; the event tab only when the series has an event. */
    @SerializedName("menubars") var menubars: List<Menubar>? = null

    fun updateFromMeta(meta: ContentMeta?) {
        // A null meta leaves the content unchanged.
        meta ?: return
        meta.contentId?.let { contentId = it }
        meta.title?.let { title = it }
        meta.representationId?.let { representationId = it }
        meta.stateCd?.let { stateCd = it }
        meta.authors?.let { authors = it }
        // These booleans are copied even when the answer lacked them, so they take whatever the
        // source object holds.
        isSwipeImage = meta.isSwipeImage
        isDefaultVertical = meta.isDefaultVertical
        isReverseImage = meta.isReverseImage
        isMarginalImage = meta.isMarginalImage
        isScrollImage = meta.isScrollImage
    }

    fun update(other: Content) {
        other.contentId?.let { contentId = it }
        other.title?.let { title = it }
        other.representationId?.let { representationId = it }
        other.stateCd?.let { stateCd = it }
        other.summary?.let { summary = it }
        other.authors?.let { authors = it }
        other.menubars?.let { menubars = it }
        isSwipeImage = other.isSwipeImage
        isDefaultVertical = other.isDefaultVertical
        isReverseImage = other.isReverseImage
        isMarginalImage = other.isMarginalImage
        isScrollImage = other.isScrollImage
    }

    /**
     * Short form for logs, without the summary, authors or layout flags.
     */
    fun toDebugString(): String = "Content($contentId, $representationId, $title, $stateCd)"
}
