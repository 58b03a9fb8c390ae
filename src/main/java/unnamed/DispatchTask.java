/*
 * A Runnable whose type picks its action. Type 0 sends an ErrorCodeException with code 3 to the
 * holder. Any other type walks holder, provider, holder and dispatcher through casts and calls
 * dispatch, so a provider chain of other types fails with ClassCastException.
 */
package unnamed;

public final class DispatchTask
implements Runnable {
    public final int type;
    public final DispatchHolder holder;

    public DispatchTask(DispatchHolder holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void run() {
        int currentType = this.type;
        DispatchHolder t = this.holder;
        switch (currentType) {
            case 0: {
                ErrorCodeException errorEvent = new ErrorCodeException(3);
                t.dispatch(errorEvent);
                return;
            }
            default: {
                Dispatcher dispatcher = (Dispatcher) ((ProviderHolder) ((ExecutorProvider) t.provider).holder).dispatcher;
                dispatcher.dispatch();
                return;
            }
        }
    }
}
