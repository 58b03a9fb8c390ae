/*
 * Wraps one call on a DispatchTarget as a Runnable. run picks the method from kind: 0 calls
 * handleItem, 1 calls processItem, and any other value calls completeItem. Each call is passed the
 * stored item.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final DispatchItem item;
    public final DispatchTarget target;

    public DispatchRunnable(final DispatchTarget target, final DispatchItem item, final int kind) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                this.target.completeItem(this.item);
                break;
            }
            case 1: {
                this.target.processItem(this.item);
                break;
            }
            case 0: {
                this.target.handleItem(this.item);
            }
        }
    }
}
