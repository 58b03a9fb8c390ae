/*
 * Static helpers: newBuilder returns a new ObservingDevicePresenceRequest.Builder on each call,
 * and prepare does nothing.
 */
package unnamed;

import android.companion.ObservingDevicePresenceRequest;

public abstract class DevicePresenceRequests {
    public static ObservingDevicePresenceRequest.Builder newBuilder() {
        return new ObservingDevicePresenceRequest.Builder();
    }

    public static void prepare() {
    }
}
