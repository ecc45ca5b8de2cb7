package kt.push.model

import java.io.Serializable

/**
 * One push message of the app's server, as FCMMessageListenerService reads it from the message's
 * data: its key, the notification texts and images, the link it opens, and for silent pushes the
 * action with its point details.
 */
class PushData(val key: String) : Serializable {
    var body: String? = null
    var pushImage: String? = null
    var push640Image: String? = null
    var link: String? = null
    var title: String? = null
    var type: String? = null
    var silent: Boolean = false
    var action: String? = null
    var point: String? = null
    var episode: String? = null
    var missionFullyCompleted: String? = null
    var constraintsTicket: String? = null

    override fun toString(): String =
        "PushData(key=$key, title=$title, body=$body, link=$link, type=$type, silent=$silent, action=$action, " +
            "point=$point, episode=$episode, missionFullyCompleted=$missionFullyCompleted, constraintsTicket=$constraintsTicket)"
}
