/*
 * A private volatile long counter starting at 1, exposed for atomic updates through
 * NUMBER_UPDATER.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public final class SequenceCounter {
   /**
    * The updater finds the field by the name "number", so the field must keep that name and stay a
    * volatile long.
    */
   public static final AtomicLongFieldUpdater<SequenceCounter> NUMBER_UPDATER = AtomicLongFieldUpdater.newUpdater(SequenceCounter.class, "number");
   private volatile long number = 1L;
}
