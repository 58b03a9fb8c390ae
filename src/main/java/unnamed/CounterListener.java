/*
 * Counts completed plays for an owner when the listener config enables tracking; every other
 * playback callback does nothing.
 */
package unnamed;

public final class CounterListener implements PlaybackListener {
    public final ListenerConfig config;
    public final CounterOwner owner;

    public CounterListener(ListenerConfig config, CounterOwner owner) {
        this.config = config;
        this.owner = owner;
    }

    @Override
    public final void onWarning(PlayType enginePlayType, String str, String str2) {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onPlayed() {
        // Lock order is the owner's lock, then the counter's lock; code that takes both locks
        // should keep this order so neither side waits on the other.
        if (this.config.trackPlays) {
            CounterOwner callbackCounter = this.owner;
            synchronized (callbackCounter.lock) {
                PlayCounter adCounter = callbackCounter.counter;
                synchronized (adCounter.lock) {
                    adCounter.count++;
                }
            }
        }
    }
}
