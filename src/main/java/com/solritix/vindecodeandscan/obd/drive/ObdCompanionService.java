/*
 * Turns companion-device presence callbacks into PresenceTracker.reportPresence calls, passing the
 * association id and whether the device is present. The appeared and disappeared callbacks and the
 * presence-event callback all feed that same method.
 */
package com.solritix.vindecodeandscan.obd.drive;

import android.companion.AssociationInfo;
import android.companion.CompanionDeviceService;
import android.companion.DevicePresenceEvent;

import unnamed.CompanionCallback;
import unnamed.PresenceTracker;

public final class ObdCompanionService extends CompanionDeviceService {
    public static final PresenceTracker presenceTracker = new PresenceTracker(7);
    public static CompanionCallback companionCallback;

    @Override
    public final void onDeviceAppeared(final AssociationInfo association) {
        int id = association.getId();
        PresenceTracker.reportPresence(this, id, true);
    }

    @Override
    public final void onDeviceDisappeared(final AssociationInfo association) {
        int id = association.getId();
        PresenceTracker.reportPresence(this, id, false);
    }

    @Override
    public final void onDevicePresenceEvent(final DevicePresenceEvent event) {
        // Only event codes 0 and 1 are mapped, to present and absent. Any other code is ignored
        // without a report.
        switch (event.getEvent()) {
            case 0: PresenceTracker.reportPresence(this, event.getAssociationId(), true);
                return;
            case 1: PresenceTracker.reportPresence(this, event.getAssociationId(), false);
                return;
        }
    }
}
