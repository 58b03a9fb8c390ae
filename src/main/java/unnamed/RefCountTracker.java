/*
 * Works on PendingAggregate fields through atomic field updaters: one slot takes a set once, and
 * one counter counts down.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class RefCountTracker extends ProtoDescriptor {
    public final AtomicReferenceFieldUpdater referenceUpdater;
    public final AtomicIntegerFieldUpdater countUpdater;

    public RefCountTracker(AtomicReferenceFieldUpdater atomicReferenceFieldUpdater, AtomicIntegerFieldUpdater atomicIntegerFieldUpdater) {
        this.referenceUpdater = atomicReferenceFieldUpdater;
        this.countUpdater = atomicIntegerFieldUpdater;
    }

    @Override
    public final void collect(PendingAggregate state, Set set) {
        // Retries while the slot is still null. Once any set is present the method returns, so the
        // first set stored is kept.
        while (!this.referenceUpdater.compareAndSet(state, null, set)) {
            if (this.referenceUpdater.get(state) != null) {
                return;
            }
        }
    }

    @Override
    public final int size(PendingAggregate state) {
        // Returns the count after decrementing, so 3 becomes 2.
        return this.countUpdater.decrementAndGet(state);
    }
}
