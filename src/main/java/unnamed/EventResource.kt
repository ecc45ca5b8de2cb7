package unnamed

import com.google.gson.annotations.SerializedName
import kt.net.model.LinkType
import kt.net.model.ResourceType
import kt.net.model.Vo

/** One resource of a series' event: a picture path under the cdn base and the link it opens. */
class EventResource : Vo() {
    @SerializedName("resource_type") var resourceType: ResourceType? = null
    @SerializedName("image_path") var imagePath: String? = null
    @SerializedName("link_type") var linkType: LinkType? = null
    @SerializedName("link") var link: String? = null
}
