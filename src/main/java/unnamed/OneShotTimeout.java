/*
 * Schedules a callback to run once after a delay, and lets callers cancel it. A non-positive delay
 * schedules nothing. cancel works at most once, guarded by the compareAndSet on cancelled. It
 * cancels any pending future without interrupting a running one, then reports to the target with
 * finish(callback, false). That report happens even when nothing was scheduled.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class OneShotTimeout {
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public final TimeoutCallback callback;
    public final TimeoutTarget target;
    public volatile ScheduledFuture future;

    public OneShotTimeout(TimeoutTarget target, ScheduledExecutorService scheduledExecutorService, long delayMillis, TimeoutCallback callback) {
        this.callback = callback;
        this.target = target;
        if (delayMillis > 0L) {
            TimeoutRunnable runnable = new TimeoutRunnable(23, this, target, callback);
            this.future = scheduledExecutorService.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    public final void cancel() {
        if (this.cancelled.compareAndSet(false, true)) {
            if (this.future != null) {
                this.future.cancel(false);
            }
            this.target.finish(this.callback, false);
        }
    }
}
