package unnamed

import java.util.Deque
import java.util.concurrent.LinkedBlockingDeque
import kt.base.BaseApplication
import kt.net.model.PointMessage
import kt.net.model.PointMessageList

/** The floating point messages waiting to be shown, and the list of those already shown. */
object PointQueue {
    @JvmField
    val items: Deque<PointMessage> = LinkedBlockingDeque()

    @JvmStatic
    fun saveRead(read: List<PointMessage>) {
        PrefsUtil.putObject(BaseApplication.getInstance(), "fpntxlflxoh", PointMessageList(read.toMutableList()))
    }
}
