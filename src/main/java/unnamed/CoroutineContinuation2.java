package unnamed;

public final class CoroutineContinuation2 extends ContinuationBase {
    public DataHolder collector;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object value) {
        result = value;
        label |= Integer.MIN_VALUE;
        return FlowOps.run(null, null, this);
    }

    public CoroutineContinuation2(ContinuationArg completion) {
        super(completion);
    }
}
