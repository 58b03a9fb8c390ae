/*
 * Keeps the suspended state of ScopedCollector.emit together with the collector that owns it;
 * resuming records the result, sets the top bit of label and calls owner.emit again with this
 * continuation as its only state.
 */
package unnamed;

public final class ScopedCollectorContinuation extends ContinuationBase {
    public Object savedState;
    public int label;
    public Object result;
    public ScopedCollector delegateResult;
    public final ScopedCollector owner;

    public ScopedCollectorContinuation(ScopedCollector owner, ContinuationArg continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the continuation as resumed before re-entering the owner
        this.label |= Integer.MIN_VALUE;
        return owner.emit(null, this);
    }
}
