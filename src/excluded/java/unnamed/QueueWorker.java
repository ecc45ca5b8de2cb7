/*
 * Background loop that blocks on the owner's referenceQueue and passes each dequeued reference to
 * cleanupReference. It keeps going until the thread is interrupted while waiting.
 */
package unnamed;

import java.util.Objects;

/**
 * Drains the owner's reference queue on a background thread.
 * @see ResourceReferenceTracker
 */
public class QueueWorker implements Runnable {
    public final ResourceReferenceTracker owner;

    public QueueWorker(final ResourceReferenceTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ResourceReferenceTracker owner = this.owner;
        Objects.requireNonNull(owner);
        for (;;) {
            try {
                for (;;) {
                    owner.cleanupReference((ResourceReferenceTracker.ResourceReference) owner.referenceQueue.remove());
                }
            } catch (InterruptedException ignore) {

                // Restores the interrupt flag before leaving, so code further up this thread still
                // sees the interruption.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
