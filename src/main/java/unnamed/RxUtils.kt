/*
 * Static shortcuts for Java callers: one ends a stream when a lifecycle subject emits a given
 * event, and the other builds a page-view event from its name alone.
 */
package unnamed

import com.trello.rxlifecycle3.RxLifecycle
import io.reactivex.subjects.BehaviorSubject
import kt.net.model.PageEventData

object RxUtils {
    @JvmStatic
    fun <T, R : Any> bindUntilEvent(lifecycle: BehaviorSubject<R>, event: R): LifecycleTransformer<T> =
        RxLifecycle.bindUntilEvent(lifecycle, event)

    @JvmStatic
    fun defaultPageEvent(tracker: PageTracker, pageViewName: String): PageEventData =
        PageEventTracker.INSTANCE.createPageView(pageViewName)
}
