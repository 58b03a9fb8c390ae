/*
 * Foreground service that loads the saved drive session, posts an ongoing silent notification
 * naming the vehicle, and launches a drive task coroutine on its own scope. Each start command
 * rebuilds the notification and calls startForeground first. It then skips the launch if a drive
 * job is still active, or stops itself if there is no session. Destroying the service cancels the
 * scope, and with it any running drive task. Every path returns START_NOT_STICKY.
 */
package com.solritix.vindecodeandscan.obd.drive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import unnamed.ActiveJob;
import unnamed.AdapterInfoLoader;
import unnamed.CoroutineJob;
import unnamed.CoroutineLauncher;
import unnamed.CoroutineScopes;
import unnamed.DriveSession;
import unnamed.DriveTask;
import unnamed.DriveTracker;
import unnamed.IoDispatcher;
import unnamed.Logger4;
import unnamed.MainDispatcher;
import unnamed.NotificationBuilder;
import unnamed.StringsUtil;
import unnamed.ai7;
import unnamed.d60;

public final class ObdDriveService extends Service {
    public static final DriveTracker driveTracker = new DriveTracker(7);
    public CoroutineJob driveJob;
    public final d60 scope = CoroutineScopes.create(ai7.c(MainDispatcher.create(), IoDispatcher.INSTANCE));

    @Override
    public final IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        CoroutineScopes.cancel(this.scope);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {
        AdapterInfoLoader probe = new AdapterInfoLoader(this, 18);
        DriveSession session = probe.loadSession();
        String vehicle = session != null ? session.vehicleName : null;
        NotificationManager manager = (NotificationManager) this.getSystemService(NotificationManager.class);
        // Importance 2 keeps this channel low-key. Creating the channel on every start keeps it
        // present before the notification is posted.
        NotificationChannel channel = new NotificationChannel("car_scanner_drives", "Car Scanner drives", 2);
        channel.setShowBadge(false);
        manager.createNotificationChannel(channel);
        Intent launch = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
        PendingIntent tap;
        // Without a launch intent for the package, the notification has no tap action.
        if (launch != null) tap = PendingIntent.getActivity(this, 0, launch, 67108864 | 134217728);
        else tap = null;
        NotificationBuilder builder = new NotificationBuilder(this, "car_scanner_drives");
        builder.notification.icon = android.R.drawable.stat_sys_data_bluetooth;
        // A null or blank vehicle name falls back to the generic title; for example, "Civic" gives
        // "Reading your Civic".
        builder.contentTitle = NotificationBuilder.limitLength(vehicle == null || StringsUtil.isBlank((CharSequence)vehicle) ? "Reading your car" : "Reading your ".concat(vehicle));
        builder.contentText = NotificationBuilder.limitLength("Car Scanner reads the start and end of each drive");
        builder.contentIntent = tap;
        builder.setFlag(2, true);
        builder.silent = true;
        builder.category = "service";
        Notification every = builder.build();
        try {
            // On API 34 and above the connected-device foreground type is passed; earlier versions
            // use the untyped call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(3025, every, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
            } else {
                startForeground(3025, every);
            }
        }
        catch (Exception e) {
            // If the system refuses the foreground start, the service logs the refusal and stops
            // instead of running without a notification.
            Logger4.INSTANCE.warn(e, "every-drive foreground start refused");
            this.stopSelf();
            return START_NOT_STICKY;
        }
        ActiveJob job = this.driveJob;
        // startForeground already ran, so a repeat start while a drive is active only refreshes
        // the notification and launches nothing new.
        if (job != null && job.isActive()) return START_NOT_STICKY;
        if (session == null) {
            // With no session there is nothing to read, so the notification is removed and the
            // service stops.
            this.stopForeground(STOP_FOREGROUND_REMOVE);
            this.stopSelf();
            return START_NOT_STICKY;
        }
        this.driveJob = CoroutineLauncher.launch(this.scope, null, null, new DriveTask(this, probe, session, null, 16), 3);
        return START_NOT_STICKY;
    }
}
