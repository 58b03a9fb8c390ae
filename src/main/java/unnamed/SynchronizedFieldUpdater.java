/*
 * Performs compare-and-set and get-and-clear on value, waiter and list-head fields by locking the
 * owning object instead of using atomic instructions. Comparisons are by reference, and each
 * compare-and-set returns true only when it stored the new value.
 */
package unnamed;

public final class SynchronizedFieldUpdater extends AtomicUpdater {
    @Override
    public final boolean compareAndSetValue(Target obj, Object expect, Object value) {
        // The check and the write share one monitor, so two callers expecting the same old value
        // cannot both succeed.
        synchronized (obj) {
            if (obj.value != expect) {
                return false;
            }
            obj.value = value;
        }
        return true;
    }

    @Override
    public final boolean compareAndSetWaiters(Target obj, Waiter expect, Waiter value) {
        synchronized (obj) {
            if (obj.waiters != expect) {
                return false;
            }
            obj.waiters = value;
        }
        return true;
    }

    @Override
    public final boolean compareAndSetHead(Holder obj, Node expect, Node value) {
        synchronized (obj) {
            if (obj.head != expect) {
                return false;
            }
            obj.head = value;
        }
        return true;
    }

    @Override
    public final Node getAndClearHead(Holder holder) {
        Node oldHead;
        // EMPTY is a sentinel: the head is overwritten only when it differs from EMPTY, and the
        // previous head is returned either way.
        Node emptyNode = Node.EMPTY;
        synchronized (holder) {
            oldHead = holder.head;
            if (oldHead != emptyNode) {
                holder.head = emptyNode;
            }
        }
        return oldHead;
    }

    @Override
    public final Waiter getAndClearWaiters(Holder holder) {
        Waiter oldWaiters;
        // Same pattern for waiters: the old list is returned and EMPTY is left in its place.
        Waiter emptyWaiter = Waiter.EMPTY;
        synchronized (holder) {
            oldWaiters = holder.waiters;
            if (oldWaiters != emptyWaiter) {
                holder.waiters = emptyWaiter;
            }
        }
        return oldWaiters;
    }

    @Override
    public final void setNext(Waiter waiter, Waiter next) {
        // A plain write with no lock, unlike the compare-and-set methods.
        waiter.next = next;
    }

    @Override
    public final void setThread(Waiter waiter, Thread thread) {
        waiter.thread = thread;
    }
}
