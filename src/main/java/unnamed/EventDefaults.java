package unnamed;

import kt.net.model.PageEventData;

/** Default-argument bridge of EventTracker.enqueue: mask bit 2 leaves justNow false. */
public final class EventDefaults {
    private EventDefaults() {
    }

    public static void enqueueDefault(EventTracker tracker, PageEventData event, boolean justNow, int mask, Object unused) {
        tracker.enqueue(event, (mask & 2) == 0 && justNow);
    }
}
