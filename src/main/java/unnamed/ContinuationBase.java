/*
 * Base for suspendable continuations that keep an execution context and release an intercepted
 * continuation once. The context comes from the constructor or from the completion.
 * releaseIntercepted reads the interceptor from that context and leaves contextHolder holding the
 * released marker.
 */
package unnamed;

public abstract class ContinuationBase extends CoroutineBase {
    public final ExecutionContext context;
    public transient ContinuationArg contextHolder;

    public ContinuationBase(ContinuationArg continuationArg, ExecutionContext context) {
        super(continuationArg);
        this.context = context;
    }

    public ContinuationBase(ContinuationArg completion) {
        // A null completion gives a null context, and getContext then throws NullPointerException
        // from its getClass check.
        this(completion, completion != null ? completion.getContext() : null);
    }

    @Override
    public ExecutionContext getContext() {
        ExecutionContext coroutineContext;
        coroutineContext = this.context;
        coroutineContext.getClass();
        return coroutineContext;
    }

    @Override
    public void releaseIntercepted() {
        // Skipped when nothing was intercepted or the holder is this object; the marker is stored
        // afterwards either way.
        ContinuationArg continuationArg = this.contextHolder;
        if (continuationArg != null && continuationArg != this) {
            ContextElement interceptor = getContext().get(InterceptorKeys.INTERCEPTOR);
            interceptor.getClass();

            // the interceptor must be a ContinuationHook
            ContinuationHook hook = (ContinuationHook) interceptor;
            InterceptedContinuation continuation = (InterceptedContinuation) continuationArg;
            continuation.awaitReuse();
            ReusableContinuation reusable = continuation.reusableContinuation();
            if (reusable != null) {
                reusable.detachChild();
            }
        }
        this.contextHolder = ReleasedMarker.INSTANCE;
    }
}
