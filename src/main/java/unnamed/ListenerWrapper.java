/*
 * Presents a ReadyDelegate, fixed at construction, through the Listener interface.
 */
package unnamed;

/**
 * Wrapper for a delegated Listener.
 */
public final class ListenerWrapper implements Listener {
    public final ReadyDelegate delegate;

    public ListenerWrapper(ReadyDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void notifyReady() {
        this.delegate.getClass();
    }
}
