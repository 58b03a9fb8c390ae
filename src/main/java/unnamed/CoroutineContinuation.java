/*
 * Continuation that, when resumed, stores the result, sets the sign bit of label, and calls
 * owner.call(null, null, this) to re-enter the owner with itself.
 */
package unnamed;

public final class CoroutineContinuation extends ContinuationBase {
    public final SuspendTarget owner;
    public int label;
    public Object result;

    public CoroutineContinuation(SuspendTarget owner, ContinuationBase continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.call(null, null, this);
    }
}
