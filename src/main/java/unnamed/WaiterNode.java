/*
 * A linked waiter node. The no-argument constructor records the current thread through
 * Handles.THREAD, while NONE uses the int constructor and leaves the thread unset.
 */
package unnamed;

public final class WaiterNode {
    public static final WaiterNode NONE = new WaiterNode(0);

    public WaiterNode() {
        Handles.THREAD.set(this, Thread.currentThread());
    }

    public WaiterNode(int x) {}
    public volatile Thread thread;
    public volatile WaiterNode next;
}
