/*
 * Groups the start-up check's helpers: a blocking error dialog that ends the task when dismissed,
 * a run entry point and a way to open the app's store page. run calls success on the caller's
 * thread straight away, so callers continue at once.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

public class FirstCheck {

    public FirstCheck() {

    }

    /**
     * Package-private so other classes here can show it, such as the network callback; a null
     * message falls back to a fixed maintenance notice.
     */
    final void handleFail(Activity activity, String errorMessage) {
        AlertDialog failDialog = new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setMessage(errorMessage != null ? errorMessage :
                        "Server maintenance started.  Please check again in a couple hours.  Email support@company.example with any issues or questions.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //Do nothing on ok
                    }})
                .setCancelable(false)
                .create();

        // Outside touches and back are both disabled, so OK is the only way out, and the dismissal
        // it causes finishes this activity and those below it with the same affinity.
        failDialog.setCanceledOnTouchOutside(false);
        failDialog.setCancelable(false);
        failDialog.setOnDismissListener(dialog -> {
            activity.finishAffinity();
        });
        failDialog.show();
    }

    public void run(Activity activity, final FirstCheckCallback firstCheckCallback) {
        firstCheckCallback.success();
    }

    public void rateApp(Activity activity) {
        try {
            // The market scheme opens the store app; when no activity handles it, the web store
            // page is opened instead.
            activity.startActivity(rateIntentForUrl("market://details", activity));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(rateIntentForUrl("https://play.google.com/store/apps/details", activity));
        }
    }

    private Intent rateIntentForUrl(String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, activity.getPackageName())));
        // No-history keeps the store page out of the back stack once left; multiple-task with
        // new-document opens it as a separate task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);
        return intent;
    }

    public interface FirstCheckCallback {
        void success();
    }

}
