/*
 * Writes session and crash counts into an Android Bundle, and adds a did_reset flag when the
 * scheduler reports that a reset was done.
 */
package unnamed;

import android.os.Bundle;

public final class CrashStatsBundle implements BundleWriter {
    public final int sessionsWithoutFlags;
    public final int crashesWithoutFlags;

    public CrashStatsBundle(int sessionsWithoutFlags, int crashesWithoutFlags) {
        this.sessionsWithoutFlags = sessionsWithoutFlags;
        this.crashesWithoutFlags = crashesWithoutFlags;
    }

    @Override
    public final void writeToBundle(Object obj) {
        Bundle bundle = (Bundle) obj;
        int sessions = this.sessionsWithoutFlags;
        // -1 in either count means the value is unavailable. Then nothing is written at all, not
        // even did_reset.
        if (sessions != -1) {
            int crashes = this.crashesWithoutFlags;
            if (crashes != -1) {
                bundle.putInt("sessions_without_flags", sessions);
                bundle.putInt("crashes_without_flags", crashes);
                // Reading the singleton makes sure its class is initialized.
                ResetState state = ResetState.instance;
                // did_reset is only ever written as true; when no reset was done the key is left
                // out.
                if (ServiceLocator.instance.scheduler.resetDone) {
                    bundle.putBoolean("did_reset", true);
                }
            }
        }
    }
}
