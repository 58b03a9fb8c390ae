/*
 * Wraps a resource in one of two modes picked by the constructor used. With only a delegate,
 * close() forwards at most once, guarded by an AtomicBoolean against repeated or concurrent calls.
 * With an owner, the owner is held weakly, a CloseListener is registered, and every close() is
 * forwarded.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GuardedCloseable extends ForwardingResource {
    // 1: closes the delegate only once; 0: keeps a weak reference to its owner
    public final int mode;
    /**
     * Holds the AtomicBoolean in mode 1 or the WeakReference in mode 0; close() casts it according
     * to mode.
     */
    public final Object state;

    public GuardedCloseable(WrappedResource delegate) {
        super(delegate);
        this.mode = 1;
        this.state = new AtomicBoolean(false);
    }

    @Override
    public void close() {
        switch (this.mode) {
            case 0:
                super.close();
                return;
            default:
                // getAndSet returns the old value, so only the first caller sees false and closes.
                if (((AtomicBoolean) this.state).getAndSet(true)) {
                    return;
                }
                super.close();
                return;
        }
    }

    public GuardedCloseable(WrappedResource delegate, ResourceOwner owner) {
        super(delegate);
        this.mode = 0;
        this.state = new WeakReference(owner);
        addCloseListener(new CloseListener(0, this));
    }
}
