/*
 * Turns one kind of web-bridge message into a native action, picked by the variant fixed at
 * construction: 0 asks for an in-app review, 1 runs notification commands, 2 starts billing work,
 * 3 shows an interstitial ad, 4 discards an ad slot, 5 opens subscription management, and any
 * other value refreshes an ad slot. Each branch reads its arguments from message.payload. It then
 * either replies at once through the bridge's store with SUCCESS or FAIL, or leaves the reply to a
 * listener, completion or coroutine. handle returns Unit.INSTANCE on every normal path.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.solritix.vindecodeandscan.ui.home.HomeActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionHandler implements MessageHandler {
    /**
     * Set once per instance and switched on for every message, so one instance serves exactly one
     * action.
     */
    public final int variant;
    /**
     * Supplies the activity, the store used for replies, the ad tracker and the messenger scope
     * that the branches use.
     */
    public final WebBridge bridge;

    public ActionHandler(WebBridge webBridge, int variant) {
        this.variant = variant;
        this.bridge = webBridge;
    }

    @Override
    public final Object handle(Object obj) {
        // Checked exceptions (e.g. from URLEncoder) are rethrown unwrapped
        try {
            BridgeMessage message = (BridgeMessage) obj;
            int i = this.variant;
            Unit unit = Unit.INSTANCE;
            String str = "";
            WebBridge webBridge = this.bridge;
            switch (i) {
                case 0:
                    Context reviewActivity = webBridge.activity;
                    Context applicationContext = reviewActivity.getApplicationContext();
                    // The application context is preferred; the activity itself is used only when
                    // getApplicationContext returns null.
                    Context reviewContext = applicationContext != null ? applicationContext : reviewActivity;
                    Object[] logArgs = new Object[1];
                    InAppReviewManager reviewManager = new InAppReviewManager(new ReviewService(reviewContext));
                    ReviewService reviewService = (ReviewService) reviewManager.service;
                    logArgs[0] = reviewService.packageName;
                    PlayLogger logger = ReviewService.LOGGER;
                    logger.log("requestInAppReview (%s)", logArgs);
                    ServiceBinder binder = reviewService.binder;
                    PendingTask reviewTask;
                    // Without a binder the request cannot reach the review service, so an already
                    // failed task with code -1 is built instead of posting a call.
                    if (binder == null) {
                        Object[] noArgs = new Object[0];
                        if (Log.isLoggable("PlayCore", Log.ERROR)) {
                            Log.e("PlayCore",
                                    PlayLogger.format(logger.tag,
                                    "Play Store app is either not installed or not the official version", noArgs));
                        }
                        Locale locale = Locale.getDefault();
                        Integer errorCode = -1;
                        HashMap errorMessages = ReviewErrors.MESSAGES;
                        Integer errorKey = -1;
                        // The text is "Review Error(-1): " followed, when ReviewErrors.MESSAGES
                        // has an entry for -1, by that message and a reference link built from
                        // ReviewErrors.NAMES; with no entry the suffix is the empty str.
                        String errorMessage = String.format(locale, "Review Error(%d): %s", errorCode,
                                errorMessages.containsKey(errorKey)
                                ? (String) errorMessages.get(errorKey)
                                + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                                + (String) ReviewErrors.NAMES.get(errorKey) + ")" : str);
                        Status status = new Status(-1, errorMessage, null, null);
                        reviewTask = TaskFactory.failed(new ReviewError(status));
                    } else {
                        // The one TaskSource fills both completion slots of the request and of the
                        // call, and posting to the binder's handler runs the call there; the task
                        // handed on is the source's own.
                        TaskSource taskSource = new TaskSource();
                        ReviewRequest reviewRequest = new ReviewRequest(reviewService, taskSource, taskSource);
                        ServiceCall serviceCall = new ServiceCall(binder, taskSource, taskSource, reviewRequest);
                        binder.handler().post(serviceCall);
                        reviewTask = taskSource.task;
                    }
                    // Both paths attach the same listener, so a missing binder and a real request
                    // are reported the same way; handle returns before the task finishes.
                    reviewTask.addListener(new TaskListener(12, webBridge, message, reviewManager));
                    return unit;
                case 1:
                    String action = null;
                    JSONObject payload = message.payload;
                    HomeActivity homeActivity = webBridge.activity;
                    BillingResultCallback billingResultCallback = webBridge.store;
                    Notifications notifications = new Notifications(homeActivity);
                    Completion completion = new Completion(3, notifications, webBridge, message);
                    try {
                        try {
                            // A missing action makes getString throw; the exception is swallowed,
                            // leaving action null, which falls through to the FAIL reply below.
                            action = payload.getString("action");
                        } catch (Exception unused) {
                        }
                        if (action != null) {
                            switch (action) {
                                case "status":
                                    // Only replies through the completion, without changing any
                                    // schedule.
                                    completion.run();
                                    return unit;
                                case "schedule":
                                    String requestedOwner = null;
                                    try {
                                        requestedOwner = payload.getString("owner");
                                    } catch (Exception unused2) {
                                    }
                                    // A missing owner becomes the empty string held in str.
                                    String owner = requestedOwner != null ? requestedOwner : str;
                                    // getJSONArray throws when schedules is absent or not an
                                    // array, and the outer catch then replies FAIL.
                                    JSONArray schedules = payload.getJSONArray("schedules");
                                    notifications.schedule(owner, schedules);
                                    completion.run();
                                    return unit;
                                case "permission":
                                    ((SharedPreferences) notifications.second).edit().putBoolean("asked", true).apply();
                                    // Below API 33 there is no runtime notification permission to
                                    // request, so the reply goes out at once.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                        completion.run();
                                        return unit;
                                    }
                                    // If a request is already waiting, this message is answered
                                    // immediately instead of replacing the parked completion.
                                    if (homeActivity.pendingPermissionAction != null) {
                                        completion.run();
                                        return unit;
                                    }
                                    // The completion is parked on the activity and not run here,
                                    // so this branch sends no reply itself.
                                    homeActivity.pendingPermissionAction = completion;
                                    homeActivity.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS", null);
                                    return unit;
                                case "reset":
                                    // The reply is left to notifications.reset, which receives the
                                    // completion.
                                    notifications.reset(completion);
                                    return unit;
                                default:
                                    break;
                            }
                        }
                        // Reached for a null action or any action not listed above.
                        billingResultCallback.complete("notifications", message, OutcomeStatus.FAIL);
                    } catch (Exception unused4) {
                        billingResultCallback.complete("notifications", message, OutcomeStatus.FAIL);
                    }
                    return unit;
                case 2:
                    // Billing work runs in a coroutine on the bridge's messenger; handle returns
                    // without waiting and sends no reply itself.
                    CoroutineLauncher.launch(webBridge.messenger, null, null, new BillingActions(webBridge, message, null), 3);
                    return unit;
                case 3:
                    String str4 = null;
                    try {
                        str4 = message.payload.getString("adType");
                    } catch (Exception unused6) {
                    }
                    // Only the exact adType interstitial is supported; any other value gets FAIL
                    // plus an errorMessage naming what was received.
                    if (!StringUtils.equals(str4, "interstitial")) {
                        message.put("Unsupported adType: " + str4, "errorMessage");
                        webBridge.store.complete("showAd", message, OutcomeStatus.FAIL);
                        return unit;
                    }
                    AdSlotManager adSlotManager = webBridge.tracker;
                    AdCallback adCallback = new AdCallback(12);
                    boolean showAd = AdSlotManager.showAd(adSlotManager, "interstitial", null, AdFormat.INTERSTITIAL, null, null, adCallback, 24);
                    // SUCCESS is sent even when no ad was shown, so the caller must read didShow;
                    // the analytics event is logged only when one was shown.
                    message.put(showAd, "didShow");
                    if (showAd) {
                        Analytics.track("interstitial_ad_shown", null);
                    }
                    webBridge.store.complete("showAd", message, OutcomeStatus.SUCCESS);
                    return unit;
                case 4:
                    AdSlotManager adSlotManager2 = webBridge.tracker;
                    String extractId = AdParams.extractId(message.payload);
                    LinkedHashMap linkedHashMap = adSlotManager2.slots;
                    RequestState requestState = (RequestState) linkedHashMap.get(extractId);
                    // An unknown id does nothing, and this branch sends no reply in any case.
                    if (requestState != null) {
                        // Banner slots go through replaceBanner first; the slot is then looked up
                        // again, and only an entry still present is discarded with reason
                        // requested and removed.
                        if (requestState.request == AdFormat.BANNER) {
                            adSlotManager2.replaceBanner(extractId);
                        }
                        RequestState requestState2 = (RequestState) linkedHashMap.get(extractId);
                        if (requestState2 != null) {
                            adSlotManager2.discardSlot(requestState2, "requested");
                            RequestState requestState3 = (RequestState) linkedHashMap.remove(extractId);
                        }
                    }
                    return unit;
                case 5:
                    Context context2 = webBridge.activity;
                    String packageName = context2.getPackageName();
                    String productId = null;
                    try {
                        productId = message.payload.getString("productId");
                    } catch (Exception unused7) {
                    }
                    if (productId != null) {
                        // A present productId is normalized; when it is missing, str keeps its
                        // initial empty value.
                        str = StringsUtil.normalize(productId).toString();
                    }
                    if (str == null) {
                        str = "";
                    }
                    StringBuilder sb = new StringBuilder("https://play.google.com/store/account/subscriptions?");
                    // The encoded id and an ampersand are added only for a non-empty id; without
                    // one the URL ends with ?package= and the UTF-8 encoded package name.
                    if (str.length() > 0) {
                        sb.append("");
                        String encode = URLEncoder.encode(str, "UTF-8");
                        sb.append(encode);
                        sb.append('&');
                    }
                    sb.append("package=");
                    String encode2 = URLEncoder.encode(packageName, "UTF-8");
                    sb.append(encode2);
                    String sb2 = sb.toString();
                    try {
                        // The first intent is pinned to the store app; if no activity matches, the
                        // same URL is opened without a package, and a failure there leaves through
                        // rethrow.
                        context2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(sb2)).setPackage("com.android.vending"));
                    } catch (ActivityNotFoundException unused8) {
                        context2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(sb2)));
                    }
                    // SUCCESS is reported once startActivity returns, whichever intent was used.
                    webBridge.store.complete("openSubscriptionManagement", message, OutcomeStatus.SUCCESS);
                    return unit;
                default:
                    AdSlotManager adSlotManager3 = webBridge.tracker;
                    JSONObject payload4 = message.payload;
                    String extractId2 = AdParams.extractId(payload4);
                    // A missing key reads as 0.0. NaN, infinite and non-positive values become 0,
                    // and others are capped at 2000 and then truncated by the long cast, so 3500
                    // gives 2000 and 250.7 gives 250.
                    double optDouble = payload4.optDouble("fadeOutMs", 0.0d);
                    double fadeOutMs = 0.0d;
                    if (!(Double.isNaN(optDouble) || Double.isInfinite(optDouble) || optDouble <= 0.0d)) {
                        fadeOutMs = Math.min(optDouble, 2000.0d);
                    }
                    adSlotManager3.refreshSlot(extractId2, (long) fadeOutMs);
                    return unit;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the throwable is thrown as it is without the
     * compiler requiring a throws clause. The method never returns, and its RuntimeException
     * return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
