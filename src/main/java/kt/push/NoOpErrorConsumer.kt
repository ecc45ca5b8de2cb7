/*
 * Acts as an RxJava Consumer that ignores its value for kind 0 or 1 and throws
 * NullPointerException for any other kind. The two shared instances cover both accepted kinds.
 */
package kt.push

import io.reactivex.functions.Consumer

class NoOpErrorConsumer<T>(val kind: Int) : Consumer<T> {
    override fun accept(o: T) {
        when (kind) {
            0-> {
            }
            1-> {
            }
            else -> {
                throw NullPointerException()
            }
        }
    }

    companion object {
        @JvmField
        val INSTANCE_ZERO = NoOpErrorConsumer<Any?>(0)
        @JvmField
        val INSTANCE_ONE = NoOpErrorConsumer<Any?>(1)
    }
}
