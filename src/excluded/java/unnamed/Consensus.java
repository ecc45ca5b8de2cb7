/*
 * Lets several callers settle on one decision value for an operation. The first successful
 * compare-and-set of _consensus wins, and every later call sees that same value. resolve proposes
 * a value only while no decision exists, then passes the agreed decision to completeResolve.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class Consensus<T> extends PendingOperation {
    public static final AtomicReferenceFieldUpdater CONSENSUS_UPDATER = AtomicReferenceFieldUpdater.newUpdater(Consensus.class, Object.class, "_consensus");
    private volatile Object _consensus = ConsensusMarkers.NO_DECISION;

    public abstract void completeResolve(T affected, Object decision);

    public final boolean isDecided() {
        return this._consensus != ConsensusMarkers.NO_DECISION;
    }

    public abstract Object proposeValue(T affected);

    /**
     * If another thread wins the race, compareAndSet fails, and the value that thread stored is
     * returned in place of the caller's proposal.
     */
    public final Object decide(Object decision) {
        Object current = this._consensus;
        Object undecided = ConsensusMarkers.NO_DECISION;
        if (current != undecided) {
            return current;
        }
        if (CONSENSUS_UPDATER.compareAndSet(this, undecided, decision)) {
            return decision;
        }
        return this._consensus;
    }

    public long getTimeout() {
        return 0L;
    }

    @Override
    public final Object resolve(Object obj) {
        Object decision = this._consensus;
        if (decision == ConsensusMarkers.NO_DECISION) {
            decision = decide(proposeValue((T) obj));
        }
        completeResolve((T) obj, decision);
        return decision;
    }

    @Override
    public Consensus<?> getSelf() {
        return this;
    }
}
