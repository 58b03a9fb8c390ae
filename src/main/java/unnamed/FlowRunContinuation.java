/*
 * Holds the suspended state of FlowOps.run; resuming stores the value, sets the sign bit of label
 * and re-enters FlowOps.run with null arguments and this continuation.
 */
package unnamed;

public final class FlowRunContinuation extends ContinuationBase {
    public DataHolder collector;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object value) {
        result = value;
        label |= Integer.MIN_VALUE;
        return FlowOps.run(null, null, this);
    }

    public FlowRunContinuation(ContinuationArg completion) {
        super(completion);
    }
}
