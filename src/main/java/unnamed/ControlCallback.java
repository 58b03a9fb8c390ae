/*
 * Declares callbacks for start, mute and loop changes, and for surface ready, attach and detach
 * events.
 */
package unnamed;

public interface ControlCallback {
    void onStart();
    void onMuted(boolean muted);
    void onSurfaceReady(SurfaceHandle handle);
    void onLoopChanged(boolean looping);
    void onSurfaceAttached(SurfaceHandle handle);
    void onSurfaceDetached(SurfaceHandle handle);
}
