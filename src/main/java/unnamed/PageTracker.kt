/*
 * Builds page events from a view name and tracks them; sendPageEvent always passes false for
 * shouldEvaluateWiseOS.
 */
package unnamed

import kt.net.model.PageEventData

interface PageTracker {
    fun createPageEvent(pageViewName: String): PageEventData
    fun trackPageEvent(data: PageEventData, shouldEvaluateWiseOS: Boolean)
    fun sendPageEvent(data: PageEventData) = trackPageEvent(data, false)
}
