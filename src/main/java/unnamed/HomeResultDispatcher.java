/*
 * Routes the results of HomeActivity's permission and activity-result requests back to the
 * activity, with one dispatcher instance per kind. Each case casts the incoming object to the type
 * its request yields: a Boolean, an ActivityResult or a Map of permission grants. It then reads a
 * pending field on the activity, hands the outcome on, and clears that field so a later result
 * cannot reach a stale callback. Cases 5 and 6 both work on pendingBarcodeRequest: 6 starts the
 * scanner after a camera grant, and 5 turns a scan result into a decodeByBarcode response through
 * the messenger.
 */
package unnamed;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.solritix.vindecodeandscan.ui.home.HomeActivity;
import com.solritix.vindecodeandscan.ui.scanner.VinScannerActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * kind fixes which request this instance answers; every pending field it reads and clears lives on
 * the activity.
 */
public final class HomeResultDispatcher implements ResultCallback2 {
    public final int kind;
    public final HomeActivity activity;

    public HomeResultDispatcher(final HomeActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onResult(final Object o) {
        final int kind = this.kind;
        // b starts true and only cases 2 and 3 can turn it false before passing it on as the
        // outcome.
        boolean b = true;
        final HomeActivity homeActivity = this.activity;
        switch (kind) {
            // Case 8 forwards the boolean straight to openFileChooser.
            case 8: {
                final boolean booleanValue = (boolean) o;
                final int defaultZero = HomeActivity.DEFAULT_ZERO;
                homeActivity.openFileChooser(booleanValue);
                break;
            }
            // Case 7 finishes a file chooser request by turning the result into a Uri array for
            // fileChooserCallback.
            case 7: {
                final ActivityResult activityResult = (ActivityResult) o;
                final int defaultZero2 = HomeActivity.DEFAULT_ZERO;
                activityResult.getClass();
                final int resultCode = activityResult.resultCode;
                final Intent resultData = activityResult.data;
                final Uri cameraImageUri = homeActivity.cameraImageUri;
                // The camera URI is taken and cleared before anything else, so at most one result
                // can use it, whatever the outcome.
                homeActivity.cameraImageUri = null;
                // -1 is Activity.RESULT_OK. Any other code answers the chooser with null and drops
                // the callback.
                if (resultCode != -1) {
                    if (homeActivity.fileChooserCallback != null) {
                        homeActivity.fileChooserCallback.onReceiveValue(null);
                    }
                    homeActivity.fileChooserCallback = null;
                    break;
                }
                Uri data;
                if (resultData != null) {
                    data = resultData.getData();
                }
                else {
                    data = null;
                }
                // Clip data carries multiple picks. Each item's URI is collected in index order,
                // nulls included, and filtered below.
                final List emptyList = EmptyList.INSTANCE;
                List clipUris = emptyList;
                if (resultData != null) {
                    final ClipData clipData = resultData.getClipData();
                    if (clipData != null) {
                        final IntRange range = RangeUtils.until(0, clipData.getItemCount());
                        final ArrayList list = new ArrayList<>(CollectionsUtil.collectionSizeOrDefault(range, 10));
                        clipUris = list;
                        final Iterator iterator = range.iterator();
                        while (true) {
                            final IntRangeIterator rangeIterator = (IntRangeIterator) iterator;
                            if (!rangeIterator.hasNext) {
                                break;
                            }
                            list.add(clipData.getItemAt(rangeIterator.nextInt()).getUri());
                        }
                    }
                }
                final boolean multiple = homeActivity.allowMultipleFiles;
                List uris = emptyList;
                // Sources are tried in order: clip URIs, then the intent's data URI, then the
                // camera URI. Clip URIs lose nulls and duplicates and are cut to the first one
                // unless allowMultipleFiles is set. For example, clips [a, null, a, b] give [a,
                // b], or [a] for single selection.
                if (!clipUris.isEmpty()) {
                    uris = ListUtils.distinct(ListUtils.filterNotNull(clipUris));
                    if (!multiple) {
                        uris = ListUtils.take(1, uris);
                    }
                }
                else if (data != null) {
                    uris = SetUtils.listOf(data);
                }
                else if (cameraImageUri != null) {
                    uris = SetUtils.listOf(cameraImageUri);
                }
                // An empty list becomes null, so the callback receives null rather than an empty
                // array.
                if (uris.isEmpty()) {
                    uris = null;
                }
                Uri[] array;
                if (uris != null) {
                    array = (Uri[]) uris.toArray(new Uri[0]);
                }
                else {
                    array = null;
                }
                if (homeActivity.fileChooserCallback != null) {
                    homeActivity.fileChooserCallback.onReceiveValue(array);
                }
                // The callback is cleared after each delivery, so a second result cannot call it
                // again.
                homeActivity.fileChooserCallback = null;
                break;
            }
            // Case 6 handles the camera permission answer; without a pending barcode request it
            // does nothing.
            case 6: {
                final boolean booleanValue2 = (boolean) o;
                final BridgeMessage pendingBarcodeRequest = homeActivity.pendingBarcodeRequest;
                if (pendingBarcodeRequest != null) {
                    if (booleanValue2) {
                        homeActivity.pendingBarcodeRequest = pendingBarcodeRequest;
                        homeActivity.storagePermissionLauncher.launch(new Intent(homeActivity, VinScannerActivity.class), null);
                        break;
                    }
                    // A denial reports an error instead of launching the scanner.
                    homeActivity.reportBarcodeError("Camera permission denied");
                    break;
                }
                break;
            }
            // Case 5 turns the scanner's result into a decodeByBarcode response and logs an
            // analytics event for each outcome.
            case 5: {
                final ActivityResult activityResult2 = (ActivityResult) o;
                final int defaultZero3 = HomeActivity.DEFAULT_ZERO;
                activityResult2.getClass();
                final int resultCode = activityResult2.resultCode;
                final Intent resultData = activityResult2.data;
                try {
                    // Any code other than RESULT_OK is logged as a user cancel.
                    if (resultCode != -1) {
                        homeActivity.getAnalytics();
                        final Bundle bundle = new Bundle();
                        bundle.putString("reason", "user_canceled");
                        Analytics.logEvent("vin_scan_failed", bundle);
                        homeActivity.reportBarcodeError("Scan canceled");
                        return;
                    }
                    String stringExtra;
                    if (resultData != null) {
                        stringExtra = resultData.getStringExtra("VIN");
                    }
                    else {
                        stringExtra = null;
                    }
                    // With no pending request there is no one to answer, so the scanned value is
                    // dropped.
                    final BridgeMessage pendingBarcodeRequest = homeActivity.pendingBarcodeRequest;
                    if (pendingBarcodeRequest == null) {
                        return;
                    }
                    // status starts as FAIL and is raised to SUCCESS only for a value of
                    // acceptable length.
                    OutcomeStatus status = OutcomeStatus.FAIL;
                    // A null or blank value is answered with an errorMessage field and FAIL.
                    if (stringExtra == null || StringsUtil.isBlank((CharSequence) stringExtra)) {
                        homeActivity.getAnalytics();
                        final Bundle bundle2 = new Bundle();
                        bundle2.putString("reason", "no_data");
                        Analytics.logEvent("vin_scan_failed", bundle2);
                        final BillingResultCallback messenger = homeActivity.messenger;
                        if (messenger == null) {
                            // A null messenger at this point ends in an exception, which the catch
                            // below handles.
                            StringUtils.throwUninitialized("messenger");
                            throw null;
                        }
                        pendingBarcodeRequest.put("No scan data received", "errorMessage");
                        messenger.respond("decodeByBarcode", pendingBarcodeRequest, status);
                    }
                    else {
                        // The value is attached under "vin" even when its length check fails, so
                        // the response carries what was scanned in both outcomes.
                        pendingBarcodeRequest.put(stringExtra, "vin");
                        final int length = stringExtra.length();
                        final OutcomeStatus success = OutcomeStatus.SUCCESS;
                        // Lengths 15 through 19 pass. For example, 17 characters give SUCCESS,
                        // while 12 or 20 give FAIL.
                        if (15 <= length && length < 20) {
                            status = success;
                        }
                        if (status == success) {
                            homeActivity.getAnalytics();
                            final Bundle bundle3 = new Bundle();
                            bundle3.putInt("vin_length", stringExtra.length());
                            Analytics.logEvent("vin_scan_succeeded", bundle3);
                        }
                        else {
                            homeActivity.getAnalytics();
                            final Bundle bundle4 = new Bundle();
                            bundle4.putString("reason", "invalid_length");
                            bundle4.putInt("vin_length", stringExtra.length());
                            Analytics.logEvent("vin_scan_failed", bundle4);
                        }
                        final BillingResultCallback messenger2 = homeActivity.messenger;
                        if (messenger2 == null) {
                            StringUtils.throwUninitialized("messenger");
                            throw null;
                        }
                        messenger2.respond("decodeByBarcode", pendingBarcodeRequest, status);
                    }
                    // Once a response has been sent, the request is cleared so a later result
                    // cannot answer it twice.
                    homeActivity.pendingBarcodeRequest = null;
                    return;
                }
                catch (Exception ex) {
                    final CrashReporterCore core = CrashReporter.getInstance().core;
                    final String s = Integer.toString(resultCode);
                    ((TaskWorker) core.workers.commonWorker).submit(new CoreTask(4, core, "vin_scan_result_code", s));
                    Logger4.tree.error(ex, "Error handling VIN scan result");
                    return;
                }
            }
            // Case 4 passes the raw result code and data to the consent manager, then drops the
            // reference.
            case 4: {
                final ActivityResult activityResult3 = (ActivityResult) o;
                final int defaultZero4 = HomeActivity.DEFAULT_ZERO;
                activityResult3.getClass();
                final int resultCode = activityResult3.resultCode;
                final Intent resultData = activityResult3.data;
                if (homeActivity.consentManager != null) {
                    homeActivity.consentManager.onActivityResult(resultCode, resultData);
                }
                homeActivity.consentManager = null;
                break;
            }
            // Case 3 reports true to pendingLauncherB only for RESULT_OK.
            case 3: {
                final ActivityResult activityResult4 = (ActivityResult) o;
                final int defaultZero5 = HomeActivity.DEFAULT_ZERO;
                activityResult4.getClass();
                if (homeActivity.pendingLauncherB != null) {
                    final ActivityResultCallback pendingLauncherB = homeActivity.pendingLauncherB;
                    if (activityResult4.resultCode != -1) {
                        b = false;
                    }
                    pendingLauncherB.deliverResult(b);
                }
                homeActivity.pendingLauncherB = null;
                break;
            }
            // Case 2 receives a map from permission to grant flag.
            case 2: {
                final Map map = (Map) o;
                final int defaultZero6 = HomeActivity.DEFAULT_ZERO;
                map.getClass();
                if (homeActivity.pendingLauncherA != null) {
                    final ActivityResultCallback pendingLauncherA = homeActivity.pendingLauncherA;
                    final Collection values = map.values();
                    // Granted only when every requested permission was granted.
                    if (values == null || !values.isEmpty()) {
                        final Iterator iterator3 = values.iterator();
                        while (iterator3.hasNext()) {
                            if (!(Boolean) iterator3.next()) {
                                b = false;
                                break;
                            }
                        }
                    }
                    pendingLauncherA.deliverResult(b);
                }
                homeActivity.pendingLauncherA = null;
                break;
            }
            // Case 0 only checks that the Boolean is non-null; its value is ignored before the
            // helper is completed.
            case 0: {
                ((Boolean) o).getClass();
                final ActivityHelper activityHelper = homeActivity.activityHelper;
                if (activityHelper != null) {
                    activityHelper.complete();
                }
                homeActivity.activityHelper = null;
                break;
            }
            // Any other kind answers a pending geolocation prompt. pendingOperation holds the
            // origin and the GeolocationPermissions callback. It is cleared before invoke, and the
            // answer is passed with retain set to false.
            default: {
                final boolean booleanValue3 = (boolean) o;
                final CompanionCallback pendingOperation = homeActivity.pendingOperation;
                if (pendingOperation != null) {
                    final String s2 = (String) pendingOperation.first;
                    final GeolocationPermissions.Callback callback = (GeolocationPermissions.Callback) pendingOperation.second;
                    homeActivity.pendingOperation = null;
                    callback.invoke(s2, booleanValue3, false);
                    break;
                }
                break;
            }
        }
    }
}
