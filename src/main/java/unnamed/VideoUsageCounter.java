/*
 * Usage tracker that ignores events and only zeroes its video usage counter on reset, logging at
 * debug level when the CXCP tag allows it.
 */
package unnamed;

import android.util.Log;

public final class VideoUsageCounter implements UsageTracker {
    public final IntHolder videoUsage = Holders.intHolder(0);

    @Override
    public final void onEvent(UsageEvent event) {
    }

    @Override
    public final void reset() {
        this.videoUsage.value = 0;
        if (LogUtil.isLoggable(Log.DEBUG, "CXCP")) {
            Log.d("CXCP", "reset: videoUsage = 0");
        }
    }
}
