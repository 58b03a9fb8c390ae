/*
 * OkHttp callback for a start-up configuration request. It reads the body on the network thread,
 * then on the UI thread stores the parsed JSON as the app config and compares the installed
 * version code with forceUpdateToVersion. A network failure or unsuccessful status shows
 * FirstCheck's blocking error dialog, an outdated install gets a blocking update dialog, and
 * anything else, including a body or key that fails to parse, ends in
 * firstCheckCallback.success(). Both dialogs finish the task when dismissed.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import androidx.appcompat.app.AlertDialog;

import com.solritix.vindecodeandscan.v3.vindecodeandscan.core.Config;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import timber.log.Timber;

@SuppressWarnings("FieldCanBeLocal")
class VersionCallback implements Callback {

    final FirstCheck firstCheck;
    final Activity activity;
    final FirstCheck.FirstCheckCallback firstCheckCallback;

    VersionCallback(final FirstCheck firstCheck, final Activity activity, final FirstCheck.FirstCheckCallback firstCheckCallback) {
        this.firstCheck = firstCheck;
        this.activity = activity;
        this.firstCheckCallback = firstCheckCallback;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        // OkHttp calls this on a background thread, and dialogs must be shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The exception's message replaces the default maintenance text; if that message
                // is null, the default is shown.
                firstCheck.handleFail(activity, e.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        // The body is read here, off the main thread, which may not use the network; the response
        // is closed either way. A failed read leaves it null, which counts as a parse error below.
        String read = null;
        try {
            if (response.isSuccessful()) {
                read = response.body().string();
            }
        } catch (IOException e) {
            Timber.e(e, "First check failed");
        } finally {
            response.close();
        }
        final String body = read;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isSuccessful only checks the status code, so it still works after the response
                // was closed.
                if (!response.isSuccessful()) {
                    firstCheck.handleFail(activity, null);
                    return;
                }
                try {
                    JSONObject config = new JSONObject(body);
                    // The config is stored before the version check, so it is kept even when an
                    // update is then demanded.
                    Config.Companion.setConfig(config);
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    int version = pInfo.versionCode;
                    // For example, installed version 40 with forceUpdateToVersion 41 shows the
                    // update dialog, while 41 or higher passes; a missing key throws and falls
                    // through to success.
                    if (version < config.getInt("forceUpdateToVersion")) {

                        AlertDialog alert = new AlertDialog.Builder(activity)
                                .setTitle("Update Required")
                                .setCancelable(false)
                                .setMessage("A new version is available!  Update now to continue using Cartraxx")
                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Opens the store page; the button also dismisses the
                                        // dialog, so the dismiss listener still closes the app.
                                        firstCheck.rateApp(activity);
                                    }})
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        //Do nothing on cancel
                                    }
                                }).create();

                        alert.setCanceledOnTouchOutside(false);
                        alert.setCancelable(false);
                        // Either button dismisses the dialog, so the app cannot go on running the
                        // old version.
                        alert.setOnDismissListener(dialog -> {
                            activity.finishAffinity();
                        });
                        alert.show();
                        // Returning here skips success, so start-up does not proceed.
                        return;
                    }
                } catch (Exception e) {
                    Timber.e(e, "First check failed");
                }
                // Reached on a passing version check and also after any parse or lookup failure.
                firstCheckCallback.success();
            }
        });
    }

}
