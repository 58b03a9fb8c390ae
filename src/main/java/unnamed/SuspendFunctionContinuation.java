/*
 * Stores the resumed input on each invokeSuspend, marks label, and re-enters the wrapped function
 * with this object as its continuation.
 */
package unnamed;

 public final class SuspendFunctionContinuation extends ContinuationBase {
     public int label;
     public Object input;
     public final SuspendingOperation function;
     public SuspendingOperation savedFunction;
     public ResultHandler resultHandler;
     public boolean started;

     public SuspendFunctionContinuation(SuspendingOperation function, ContinuationBase completion) {
         super(completion);
         this.function = function;
     }

     @Override
     public final Object invokeSuspend(Object input) {
         this.input = input;
         // OR with Integer.MIN_VALUE sets only the sign bit and keeps the lower bits of label
         // intact.
         this.label |= Integer.MIN_VALUE;
         return this.function.invoke(null, this);
     }
 }
