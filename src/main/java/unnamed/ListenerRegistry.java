/*
 * Holds handlers grouped by an event-type key, each with the executor to run it on. It also holds
 * a queue of pending tasks and a default executor given at construction.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ListenerRegistry implements EventSubscriber, EventPublisher {
    public final HashMap listenersByType = new HashMap();
    public ArrayDeque pendingTasks = new ArrayDeque();
    public final Executor executor;

    public ListenerRegistry(Executor executor) {
        this.executor = executor;
    }

    /**
     * Every handler is filed under SentinelValue.class. The inner map is created on first use, and
     * adding the same handler again replaces its executor. A null executor throws through
     * getClass.
     */
    public final void addListener(Executor executor, EventHandler handler) {
        synchronized (this) {
            executor.getClass();
            if (!this.listenersByType.containsKey(SentinelValue.class)) {
                this.listenersByType.put(SentinelValue.class, new ConcurrentHashMap());
            }
            ((ConcurrentHashMap) this.listenersByType.get(SentinelValue.class)).put(handler, executor);
        }
    }
}
