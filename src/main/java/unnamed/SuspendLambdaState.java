/*
 * Continuation frame for ContinuationMachine2: invokeSuspend stores the resumed value, sets the
 * sign bit of label, and calls machine.resume with this frame.
 */
package unnamed;

public final class SuspendLambdaState extends ContinuationBase {
    public final ContinuationMachine2 machine;
    /**
     * Kept apart from machine; resumption here always goes to machine.
     */
    public ContinuationMachine2 owner;
    public Object result;
    public int label;

    public SuspendLambdaState(ContinuationMachine2 machine, ContinuationBase continuationBase) {
        super(continuationBase);
        this.machine = machine;
    }

    @Override // unnamed.ContinuationBase
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.machine.resume(null, this);
    }
}
