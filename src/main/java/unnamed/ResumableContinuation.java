/*
 * Continuation frame for ContinuationMachine: invokeSuspend keeps the resumed value in result,
 * sets the top bit of label, and re-enters owner.resume with itself.
 */
package unnamed;

public final class ResumableContinuation extends ContinuationBase {
    public final ContinuationMachine owner;
    public Object result;
    public int label;

    public ResumableContinuation(ContinuationMachine owner, ContinuationBase continuationBase) {
        super(continuationBase);
        this.owner = owner;
    }

    @Override // unnamed.ContinuationBase
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with Integer.MIN_VALUE sets only the sign bit, leaving the lower bits of label
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.owner.resume(null, this);
    }
}
