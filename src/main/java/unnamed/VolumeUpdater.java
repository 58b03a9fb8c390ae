/*
 * Runnable that records a new volume on the owner's session state. It then calls setDeviceVolume
 * in every registered entry's WebView, passing the volume and the target's name.
 */
package unnamed;

import android.webkit.WebView;

import java.util.Collections;
import java.util.Iterator;

/**
 * Volume updater task.
 */
public final class VolumeUpdater implements Runnable {
    public final float volume;
    public final VolumeOwner owner;

    public VolumeUpdater(VolumeOwner owner, float volume) {
        this.volume = volume;
        this.owner = owner;
    }

    @Override
    public final void run() {
        VolumeState state = ((VolumeSession) owner.session).volumeState;
        float vol = state.volume = this.volume;

        // A missing registry is replaced by VolumeDefaults.INSTANCE, so the loop below always has
        // a registry to iterate.
        if (state.registry == null) {
            state.registry = VolumeDefaults.INSTANCE;
        }

        Iterator iterator = Collections.unmodifiableCollection(state.registry.entries).iterator();
        while (iterator.hasNext()) {
            VolumeTarget target = ((VolumeEntry) iterator.next()).target;
            WebView wv = target.getWebView();
            String interfaceName = target.name;
            // Arguments go in the order volume, then interface name, and are the same for every
            // target.
            WebScripts.INSTANCE.callMethod(wv, "setDeviceVolume", new Object[]{vol, interfaceName});
        }
    }
}
