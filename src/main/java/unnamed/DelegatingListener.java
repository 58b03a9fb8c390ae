/*
 * Forwards each event's data to the wrapped delegate's handle method and adds no logic of its own.
 */
package unnamed;

public final class DelegatingListener implements EventCallback {
    public final DelegateTarget delegate;

    public DelegatingListener(DelegateTarget delegateTarget) {
        this.delegate = delegateTarget;
    }

    @Override
    public final void onEvent(Event event) {
        this.delegate.handle(event.data);
    }
}
