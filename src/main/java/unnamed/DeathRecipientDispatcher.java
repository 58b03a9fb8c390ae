/*
 * Reacts to the death of a remote Binder in one of four ways, chosen by the kind passed at
 * construction. Kind 0 and any kind other than 1 or 2 check whether the holder's binder reference
 * is already cleared. If it is, they fail every queued callback with a RemoteException that names
 * the holder, clear the queue and release the holder under its lock. If it is not, they call
 * Logger3.report. Kind 1 clears its connection list under that list's own monitor and posts a
 * ConnectionTask. Kind 2 logs and clears its list.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

public final class DeathRecipientDispatcher implements IBinder.DeathRecipient {
    public final int kind;
    public final Object target;

    /**
     * kind selects the branch in binderDied and decides which type target is cast to. A pair that
     * does not match throws ClassCastException only when the binder dies.
     */
    public DeathRecipientDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void binderDied() {
        switch (kind) {
            case 0: {
                AbstractCall holder = (AbstractCall) target;
                holder.logger.log("reportBinderDeath");
                if (holder.binderRef.get() == null) {
                    holder.logger.log("%s : Binder has died.", holder.name);
                    ArrayList callbacks = holder.callbacks;
                    // The size is read once before the loop, so callbacks added while the loop
                    // runs are not failed, although the clear below still removes them.
                    for (int idx = 0, size = callbacks.size(); idx < size;) {
                        FailureCallback callback = (FailureCallback) callbacks.get(idx++);
                        String name = String.valueOf(holder.name);
                        callback.fail(new RemoteException(name.concat(" : Binder has died.")));
                    }
                    // Clearing after the loop means a later death notice finds no callback left to
                    // fail again.
                    holder.callbacks.clear();
                    // release runs while the holder's lock is held.
                    synchronized (holder.lock) {
                        holder.release();
                    }
                } else {
                    Logger3.report();
                }

                return;
            }

            case 1: {
                Binder binder = (Binder) target;
                if (Log.isLoggable("ServiceConnMgrImpl", Log.INFO)) {
                    Log.i("ServiceConnMgrImpl", "Binder has died: ".concat((String) binder.name));
                }

                ArrayList connections = (ArrayList) binder.connections;
                // The clear is synchronized on the list itself, so code that adds connections has
                // to use the same monitor to see the clear consistently.
                synchronized (connections) {
                    connections.clear();
                }

                // The follow-up work is posted as a ConnectionTask with kind 1 rather than run
                // inline here.
                binder.post(new ConnectionTask(binder, 1));
                return;
            }

            case 2: {
                ServiceBinderRecord record = (ServiceBinderRecord) target;
                ((PaddingMode) record.logger).log("%s : Binder has died.", new Object[]{(String) record.name});
                ArrayList list = (ArrayList) record.list;
                synchronized (list) {
                    list.clear();
                }
                return;
            }

            default: {
                CallTracker tracker = (CallTracker) target;
                tracker.logger.log("reportBinderDeath");
                if (tracker.binderRef.get() == null) {
                    tracker.logger.log("%s : Binder has died.", new Object[]{tracker.name});
                    ArrayList callbacks = tracker.callbacks;
                    for (int idx = 0, size = callbacks.size(); idx < size;) {
                        Callback callback = (Callback) callbacks.get(idx++);
                        String name = String.valueOf(tracker.name);
                        RemoteException deathException = new RemoteException(name.concat(" : Binder has died."));
                        // Unlike kind 0, this branch skips a callback that has no pending request.
                        PendingRequest pendingRequest = callback.pending;
                        if (pendingRequest != null) {
                            pendingRequest.fail(deathException);
                        }
                    }
                    tracker.callbacks.clear();
                    synchronized (tracker.lock) {
                        tracker.release();
                    }
                } else {
                    Logger3.report();
                }
            }
        }
    }
}
