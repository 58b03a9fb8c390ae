/*
 * Runs one Runnable whenever the Android Spatializer reports a change in availability or in
 * enabled state, ignoring both the spatializer and the new boolean value.
 */
package unnamed;

import android.media.Spatializer;

public final class SpatializerStateListener implements Spatializer.OnSpatializerStateChangedListener {
    public final Runnable action;

    // The owner is accepted but not kept.
    public SpatializerStateListener(SpatializerSupport owner, Runnable action) {
        this.action = action;
    }

    @Override // android.media.Spatializer.OnSpatializerStateChangedListener
    public final void onSpatializerAvailableChanged(Spatializer spatializer, boolean z) {
        // The new value is dropped, so the action cannot tell which change fired or in which
        // direction.
        this.action.run();
    }

    @Override // android.media.Spatializer.OnSpatializerStateChangedListener
    public final void onSpatializerEnabledChanged(Spatializer spatializer, boolean z) {
        this.action.run();
    }
}
