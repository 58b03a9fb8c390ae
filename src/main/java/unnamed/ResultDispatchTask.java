/*
 * Background task that runs a TaskBody once and turns any Throwable it throws into a TaskResult.
 * The result is handed to the owner's results deque only while the task is still in the owner's
 * pending list. runOnce returns -1 whenever it returns normally.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;

public final class ResultDispatchTask extends AsyncTaskBase {
    public final TaskBody task;
    public final TaskQueueOwner owner;

    public ResultDispatchTask(String name, TaskBody taskBody, TaskQueueOwner taskQueueOwner) {
        super(name);
        this.task = taskBody;
        this.owner = taskQueueOwner;
    }

    @Override
    public final long runOnce() {
        try {
            TaskBody taskBody = this.task;
            TaskResult result;
            try {
                result = taskBody.execute();
            } catch (Throwable th) {
                // The failure is wrapped with the task and the integer 2 instead of propagating,
                // so the owner still receives a result.
                result = new TaskResult(taskBody, th, 2);
            }
            TaskQueueOwner taskQueueOwner = this.owner;
            // If the task has left pendingTasks, the result is dropped. put blocks while the deque
            // is full, and an InterruptedException from it leaves through sneakyThrow.
            if (((CopyOnWriteArrayList) taskQueueOwner.pendingTasks).contains(taskBody)) {
                ((LinkedBlockingDeque) taskQueueOwner.results).put(result);
            }
            return -1L;
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword only gives the compiler a terminating
            // statement.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
