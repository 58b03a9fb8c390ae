/*
 * Handles clicks for three kinds of button, chosen by the type given at construction: type 0
 * toggles the scanner's torch, type 1 toggles an orientation lock, and any other type starts an
 * activity from the debug menu. onClick casts the target and payload according to the type, so a
 * listener built with a mismatched pair fails with a ClassCastException on its first click.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solritix.vindecodeandscan.ui.debug.DebugMenuActivity;
import com.solritix.vindecodeandscan.ui.scanner.VinScannerActivity;
import com.solritix.vindecoded.R;

public final class ActionClickListener implements View.OnClickListener {
    public final ActivityHost target;
    /**
     * Selects the branch in onClick; every value other than 0 and 1 takes the activity-launch
     * path.
     */
    public final int type;
    /**
     * A FloatingActionButton for types 0 and 1, whose icon is updated to show the new state; an
     * Intent for any other type.
     */
    public final Object payload;

    public ActionClickListener(ActivityHost target, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;

    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                VinScannerActivity activity = (VinScannerActivity) target;
                FloatingActionButton button = (FloatingActionButton) payload;

                // The flag flips even when no camera controller or torch control exists, so the
                // stored state and the icon still change and only the hardware call is skipped.
                activity.torchEnabled = !activity.torchEnabled;
                CameraController scanner_state = activity.scannerState;
                if (scanner_state != null) {
                    TorchControl torch_control = scanner_state.camera.control.torch;
                    if (torch_control != null) {
                        torch_control.enableTorch(activity.torchEnabled);
                    }
                }

                button.setImageResource(
                        activity.torchEnabled ?
                                R.drawable.ic_flash_on_24dp :
                                R.drawable.ic_flash_off_24dp);
                break;
            }
            case 1: {
                VinScannerActivity activity = (VinScannerActivity) target;
                FloatingActionButton button = (FloatingActionButton) payload;

                String[] permissions = VinScannerActivity.CAMERA_PERMISSIONS;

                // toggle the orientation lock
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    // Locking keeps the current orientation family, and the sensor variants still
                    // let the device turn 180 degrees within it, so landscape stays landscape but
                    // may flip sides.
                    int current_orientation = activity
                            .getResources()
                            .getConfiguration()
                            .orientation;

                    activity.setRequestedOrientation(current_orientation == Configuration.ORIENTATION_LANDSCAPE ?
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

                    button.setImageResource(R.drawable.ic_screen_lock_rotation_24dp);
                } else {
                    // Unlocking hands orientation back to the system, which is also the state the
                    // check above treats as unlocked.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    button.setImageResource(R.drawable.ic_screen_rotation_24dp);
                }
                break;
            }
            default: {
                Context host = (DebugMenuActivity) target;
                Intent intent = (Intent) payload;
                int constant = DebugMenuActivity.DEBUG_MENU_CONSTANT;
                // The intent is started from the debug menu activity exactly as it was passed in.
                host.startActivity(intent);
            }
        }

    }
}
