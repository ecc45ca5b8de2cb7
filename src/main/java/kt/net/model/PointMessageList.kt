/*
 * A mutable list of point messages, empty unless one is given.
 */
package kt.net.model

data class PointMessageList(val list: MutableList<PointMessage> = ArrayList()) : Vo()
