package unnamed;

public final class SuspendingContinuation2 extends ContinuationBase {
    public Object savedState;
    public int suspendFlags;
    public Object savedResult;
    public ScopedCollector delegateResult;
    public final ScopedCollector owner;

    public SuspendingContinuation2(ScopedCollector owner, ContinuationArg continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object resume(Object state) {
        this.savedResult = state;
        // marks the continuation as resumed before re-entering the owner
        suspendFlags |= 0x80000000;
        return owner.emit(null, this);
    }
}
