/*
 * Holder with no methods of its own, pairing a concurrent map from ThrowableKey to lists of
 * throwables with a reference queue of throwables.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentWeakIdentityHashMap {
    public final ConcurrentHashMap<ThrowableKey, List<Throwable>> throwableCache = new ConcurrentHashMap(16, 0.75f, 10);
    public final ReferenceQueue<Throwable> referenceQueue = new ReferenceQueue();
}
