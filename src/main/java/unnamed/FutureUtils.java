/*
 * Static helpers for futures. They cover reading a finished future without being interrupted,
 * wrapping plain values, linking one future's completion to another, and mapping a future through
 * a transform. Simple argument checks for map entries and non-negative counts are included too.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract class FutureUtils {
    /**
     * checkState fails unless the future is already done, so the get that follows does not block.
     * The failure message includes the future's toString.
     */
    public static Object getDone(Future future) throws ExecutionException {
        boolean done = future.isDone();
        StateChecks.checkState("Future was expected to be done, " + future, done);
        return getUninterruptibly(future);
    }

    /**
     * InterruptedException is swallowed and get is retried. Once get returns or throws anything
     * else, the thread's interrupt flag is set again if an interrupt was seen, so the interrupt is
     * not lost.
     */
    public static Object getUninterruptibly(Future future) throws ExecutionException {
        boolean interrupted = false;
        while (true) {
            Object result;
            try {
                result = future.get();
            } catch (InterruptedException unused) {
                interrupted = true;
                continue;
            } catch (Throwable th) {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                throw th;
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            return result;
        }
    }

    /**
     * A null value maps to the shared NULL_RESULT instance; any other value gets a new
     * ImmediateFuture.
     */
    public static ImmediateFuture immediateResult(Object obj) {
        if (obj == null) {
            return ImmediateFuture.NULL_RESULT;
        }
        return new ImmediateFuture(0, obj);
    }

    /**
     * A finished input is returned as it is. Otherwise a new future is returned that completes
     * from the input. Because propagateCompletion is called with false, no listener ties
     * cancellation of the returned future back to the input.
     */
    public static ListenableFuture nonCancellationPropagating(ListenableFuture listenableFuture) {
        listenableFuture.getClass();
        if (listenableFuture.isDone()) {
            return listenableFuture;
        }
        Completer completer = new Completer();
        completer.cancellationFuture = new PendingFuture();
        CompleterFuture resultFuture = new CompleterFuture(completer);
        completer.future = resultFuture;
        // The class tag stands in while wiring runs and is then replaced by a descriptive string.
        // If wiring throws, the returned future fails with that exception.
        completer.tag = MessageOps.class;
        try {
            propagateCompletion(false, listenableFuture, completer, InlineExecutors.get());
            String tag = "nonCancellationPropagating[" + listenableFuture + "]";
            completer.tag = tag;
            return resultFuture;
        } catch (Exception e) {
            resultFuture.fail(e);
            return resultFuture;
        }
    }

    /**
     * Always adds a completion listener on the given executor. The cancellation link is added only
     * when the flag is true and the completer has a cancellationFuture.
     */
    public static void propagateCompletion(boolean propagateCancellation, ListenableFuture listenableFuture, Completer completer, InlineExecutor executor) {
        listenableFuture.getClass();
        completer.getClass();
        executor.getClass();
        CompletionCallback callback = new CompletionCallback(6, completer);
        listenableFuture.addListener(new FutureCallbackRunnable(0, listenableFuture, callback), executor);
        if (propagateCancellation) {
            CancellationRunnable cancellation = new CancellationRunnable(0, listenableFuture);
            InlineExecutor directExecutor = InlineExecutors.get();
            ListenableFutureBase cancellationFuture = completer.cancellationFuture;
            if (cancellationFuture != null) {
                cancellationFuture.addListener(cancellation, directExecutor);
            }
        }
    }

    /**
     * The transform future is its own listener on the input, so it runs on the executor once the
     * input completes. It is returned before then.
     */
    public static TransformFuture transformFuture(ListenableFuture listenableFuture, FutureTransform transform, Executor executor) {
        TransformFuture transformFuture = new TransformFuture(transform, listenableFuture);
        listenableFuture.addListener(transformFuture, executor);
        return transformFuture;
    }

    /**
     * A null key is reported first, and its message includes the value. For a null value the
     * message includes the key: key "a" gives "null value in entry: a=null". The 26 is the length
     * of the two fixed parts (21 + 5).
     */
    public static void checkEntryNotNull(Object key, Object value) {
        if (key == null) {
            Unreachable.throwNullPointer("null key in entry: null=".concat(String.valueOf(value)));
        } else if (value == null) {
            String keyText = key.toString();
            Unreachable.throwNullPointer(StringBuilders.appendAll(new StringBuilder(keyText.length() + 26), "null value in entry: ", keyText, "=null"));
        }
    }

    /**
     * Zero is allowed; only negative values throw.
     */
    public static void checkNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
    }
}
