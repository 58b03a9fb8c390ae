/*
 * A DelegatingCall that wraps a target and always reports that the call should not be retried.
 */
package unnamed;

public final class NeverRetryCall extends DelegatingCall {
    public NeverRetryCall(CallTarget target) {
        super(target);
    }

    @Override
    public final boolean shouldRetry() {
        return false;
    }
}
