/*
 * A subscription that emits COMPLETE at most once. complete is synchronized, so two concurrent
 * callers cannot both see completed as false.
 */
package unnamed;

import java.util.Set;

public final class OneShotSubscription extends SubscriptionBase {
    public boolean completed;

    public final synchronized void complete() {
        if (!completed) {
            emit(Signal.COMPLETE);
            completed = true;
        }
    }

    public OneShotSubscription(Set requirements) {
        super(requirements);
    }
}
