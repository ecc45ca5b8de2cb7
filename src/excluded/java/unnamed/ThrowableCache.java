/*
 * Holds a concurrent map from weak throwable keys to lists of throwables, together with a
 * reference queue for throwables.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class ThrowableCache {
    public final ConcurrentHashMap<WeakThrowableKey, List<Throwable>> throwables = new ConcurrentHashMap<>(16, 0.75f, 10);
    public final ReferenceQueue<Throwable> referenceQueue = new ReferenceQueue<>();
}
