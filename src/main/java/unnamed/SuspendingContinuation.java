/*
 * Continuation that records a resumed result and hands control back to the coroutine's resume
 * method.
 */
package unnamed;

public final class SuspendingContinuation extends ContinuationBase {
   public Object result;
   public int label;
   public ClockProvider owner;
   public FlowCollector context2;
   public TaskDispatcher dispatcher;
   public final ClockProvider coroutine;

   public SuspendingContinuation(ClockProvider coroutine, ContinuationArg completion) {
      super(completion);
      this.coroutine = coroutine;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label before resume reads this continuation.
      this.label |= Integer.MIN_VALUE;
      return this.coroutine.resume((Object)null, this);
   }
}
