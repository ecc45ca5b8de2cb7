package kt.net.model

import com.google.gson.annotations.SerializedName
import unnamed.EventResource

enum class ResourceType {
    IMAGE, TEXT, VIDEO, BUTTON, HTML
}

/** How a tapped event image opens its link. */
enum class LinkType {
    NONE, INNER, PAGE, WEB
}

/** A tab of the series home; eventId only on the event tab. */
class Menubar : Vo() {
    @SerializedName("name") var name: String? = null
    @SerializedName("event_id") var eventId: Long = 0
}

/** A series' event: its resources, whose paths follow the cdn base. */
class ContentEventData : Vo() {
    @SerializedName("cdn") var cdn: String? = null
    @SerializedName("event_tab_resources") var eventTabResources: List<EventResource>? = null
}
