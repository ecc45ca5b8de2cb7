/*
 * Acts as an RxJava Consumer that ignores its value and sends the point_max_title string through
 * KGBroadcastReceiver.sendViewPoint with a null second argument. Kinds 0 and 1 do the same thing,
 * and any other kind throws NullPointerException.
 */
package kt.push

import io.kakaopage.page.R
import io.reactivex.functions.Consumer
import kt.base.BaseApplication
import kt.receiver.KGBroadcastReceiver

class PointMaxTitleConsumer<T>(val kind: Int) : Consumer<T> {
    override fun accept(o: T) {
        when (kind) {
            0-> {
                KGBroadcastReceiver.sendViewPoint(BaseApplication.getContext(), null, BaseApplication.getContext().getString(R.string.point_max_title))        }
            1-> {
                KGBroadcastReceiver.sendViewPoint(BaseApplication.getContext(), null, BaseApplication.getContext().getString(R.string.point_max_title))
            }
            else -> {
                throw NullPointerException()
            }
        }
    }

    companion object {
        /**
         * These are the shared instances that PushJobIntentService picks for the free and none
         * ticket cases.
         */
        @JvmField
        val INSTANCE_ZERO = PointMaxTitleConsumer<Any>(0)
        @JvmField
        val INSTANCE_ONE = PointMaxTitleConsumer<Any>(1)
    }
}
