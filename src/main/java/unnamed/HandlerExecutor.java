/*
 * Adapts an Android Handler to the Executor interface, so tasks run on the handler's looper
 * thread. With kind 0, a task that post cannot enqueue raises RejectedExecutionException. Every
 * other kind ignores post's boolean result. The ExecutorHost constructor fixes kind at 1 and does
 * not keep the host.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
    public final int kind;
    public final Handler handler;

    public HandlerExecutor(final Handler handler, final int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    public HandlerExecutor(final ExecutorHost host, final Handler handler) {
        this.kind = 1;
        this.handler = handler;
    }

    @Override
    public final void execute(final Runnable runnable) {
        switch (this.kind) {
            default: {
                this.handler.post(runnable);
                break;
            }
            case 1: {
                this.handler.post(runnable);
                break;
            }
            case 0: {
                // Throws NullPointerException for a null runnable before anything is posted.
                runnable.getClass();
                if (!this.handler.post(runnable)) {
                    throw new RejectedExecutionException(this.handler + " is shutting down");
                }
            }
        }
    }
}
