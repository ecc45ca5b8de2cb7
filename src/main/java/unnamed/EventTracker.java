package unnamed;

import kt.net.model.PageEventData;

/** Builds page views and queues events for the server. */
public interface EventTracker {
    PageEventData createPageView(String pageViewName);

    void enqueue(PageEventData data, boolean justNow);
}
