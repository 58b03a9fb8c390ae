/*
 * Tracks video visibility in a shared ActiveViewState and, while active, builds its JSON and posts
 * it through the executor to the callback. onVideoEvent updates the state on every event, and
 * notifyActiveView only sends when a callback is set.
 */
package unnamed;

import android.os.SystemClock;

import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoActiveViewReporter implements VideoEventListener {
    public final SystemClockSource clock;
    public final Executor executor;
    public final ActiveViewJsonBuilder jsonBuilder;
    public boolean active = false;
    public boolean suppressed = false;
    public ActiveViewCallback callback;
    public final ActiveViewState activeViewState = new ActiveViewState();

    public VideoActiveViewReporter(Executor executor, ActiveViewJsonBuilder jsonBuilder, SystemClockSource clock) {
        this.executor = executor;
        this.jsonBuilder = jsonBuilder;
        this.clock = clock;
    }

    public final void notifyActiveView() {
        try {
            JSONObject json = this.jsonBuilder.build(this.activeViewState);
            if (this.callback != null) {
                // Delivery happens on the executor, not on the calling thread. The JSON is built
                // even when no callback exists.
                this.executor.execute(new TimeoutHandler(19, this, json));
            }
        } catch (JSONException e) {
            AdLogger.error("Failed to call video active view js", e);
        }
    }

    @Override
    public final void onVideoEvent(VideoEvent videoEvent) {
        // While suppressed, every event is recorded as not visible, whatever the event's own flag
        // says.
        boolean visible = this.suppressed ? false : videoEvent.visible;
        ActiveViewState state = this.activeViewState;
        state.active = visible;
        this.clock.getClass();
        state.timestamp = SystemClock.elapsedRealtime();
        state.event = videoEvent;
        // The state updates even while inactive, so the next notification reflects the latest
        // event.
        if (this.active) {
            notifyActiveView();
        }
    }
}
