/*
 * Receives each bridge call as a message string and pairs it with a handler object chosen by a
 * selector number. All paths meet in dispatch, which parses the string into a PayloadReader,
 * stores it in the store's pendingCalls map under its call id, and posts a UiRunnable to the
 * activity. dispatchNamed and dispatchObd first wrap the handler in a BridgeAction that carries
 * the bridge method's name; the other methods pass their handler straight in. JavascriptInterface
 * methods are invoked off the main thread, and the runOnUiThread post moves handler work onto it.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import com.solritix.vindecodeandscan.ui.home.HomeActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods the web page calls through the JavaScript bridge. Each call is registered under its
 * call id and its handler then runs on the UI thread.
 */
public final class WebBridge {
    /**
     * Activity whose runOnUiThread carries every handler onto the main thread.
     */
    public final HomeActivity activity;
    /**
     * Owns the pendingCalls map that dispatch fills, keyed by call id.
     */
    public final BillingResultCallback store;
    public final CoroutineScope3 scope;
    public final AdSlotManager tracker;
    public final BillingManager billingManager;
    public final WebHost webHost;
    public final BluetoothObdBridge obdBridge;
    public final AtomicBoolean webRtcEnabled;

    public WebBridge(
            HomeActivity activity,
            BillingResultCallback store,
            CoroutineScope3 scope,
            AdSlotManager tracker,
            BillingManager billingManager,
            Analytics analytics,
            WebHost webHost,
            BluetoothObdBridge obdBridge) {
        // analytics is accepted but not kept.
        this.activity = activity;
        this.store = store;
        this.scope = scope;
        this.tracker = tracker;
        this.billingManager = billingManager;
        this.webHost = webHost;
        this.obdBridge = obdBridge;
        // Every new bridge starts with this flag false.
        webRtcEnabled = new AtomicBoolean(false);
    }

    /** Copies every key of the object, with its value, into the call. */
    public static void copyFields(PayloadReader call, JSONObject object) throws JSONException {
        // Keys are walked in the order JSONObject.keys returns them. put takes the value first and
        // the key second. A key mapped to JSON null arrives as JSONObject.NULL, not Java null.
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = object.get(key);
            call.put(value, key);
        }
    }

    /** Dispatches a handler that is also told the bridge method's name. */
    public final void dispatchNamed(String message, String name, BridgeHandler handler) {
        // Wraps the handler in BridgeAction selector 5 together with this bridge and the name,
        // then goes through dispatch like any other call. adCapabilities, adDiscard, adHide,
        // adLaunchPlan, adLoad, adState and adUpdate use this path.
        dispatch(message, new BridgeAction(5, handler, this, name));
    }

    @JavascriptInterface
    public final void adCapabilities(String message) {
        dispatchNamed(message, "adCapabilities", new BridgeHandlers(this, 16));
    }

    @JavascriptInterface
    public final void adDiscard(String message) {
        // adDiscard and adHide use ExtraBridgeHandlers, not BridgeHandlers. Across this class,
        // ExtraBridgeHandlers selectors 0 through 6 each appear exactly once.
        dispatchNamed(message, "adDiscard", new ExtraBridgeHandlers(this, 4));
    }

    @JavascriptInterface
    public final void adHide(String message) {
        dispatchNamed(message, "adHide", new ExtraBridgeHandlers(this, 6));
    }

    @JavascriptInterface
    public final void adLaunchPlan(String message) {
        dispatchNamed(message, "adLaunchPlan", new BridgeHandlers(this, 8));
    }

    @JavascriptInterface
    public final void adLoad(String message) {
        dispatchNamed(message, "adLoad", new BridgeHandlers(this, 21));
    }

    @JavascriptInterface
    public final void adShow(String message) {
        // Unlike the other ad methods, adShow goes straight to dispatch, so no method name is
        // attached.
        dispatch(message, new BridgeHandlers(this, 25));
    }

    @JavascriptInterface
    public final void adState(String message) {
        dispatchNamed(message, "adState", new BridgeHandlers(this, 15));
    }

    @JavascriptInterface
    public final void adUpdate(String message) {
        dispatchNamed(message, "adUpdate", new BridgeHandlers(this, 13));
    }

    @JavascriptInterface
    public final void analytics(String message) {
        // Across these methods, BridgeHandlers selectors 0 through 29 each appear exactly once;
        // analytics uses selector 0.
        dispatch(message, new BridgeHandlers(this, 0));
    }

    @JavascriptInterface
    public final void appCheckToken(String message) {
        dispatch(message, new BridgeHandlers(this, 26));
    }

    @JavascriptInterface
    public final void attemptFacebookSignIn(String message) {
        dispatch(message, new BridgeHandlers(this, 28));
    }

    @JavascriptInterface
    public final void attemptGoogleSignIn(String message) {
        dispatch(message, new BridgeHandlers(this, 14));
    }

    @JavascriptInterface
    public final void attemptPurchase(String message) {
        // PurchaseHandler gets false here and true in recoverMembershipPurchase, along with its
        // own method name, and is dispatched without a BridgeAction.
        dispatch(message, new PurchaseHandler(false, this, "attemptPurchase"));
    }

    /** Registers the call under its id, then runs the handler on the UI thread. */
    public final void dispatch(String message, BridgeHandler handler) {
        // The string is parsed once; the same PayloadReader is both stored and handed to the
        // handler.
        PayloadReader call = new PayloadReader(message);
        // Registration happens here, on the calling thread and before the UI post, so the call is
        // already in pendingCalls when the handler runs. If an id is already present,
        // LinkedHashMap.put replaces that entry's value but keeps its original position.
        BillingResultCallback store = this.store;
        ((LinkedHashMap) store.pendingCalls).put(call.callId(), call);
        // UiRunnable selector 8 pairs the handler with the parsed call. runOnUiThread runs it at
        // once if already on the main thread; otherwise it queues it.
        UiRunnable runnable = new UiRunnable(8, handler, call);
        activity.runOnUiThread(runnable);
    }

    /** Dispatches an OBD block under the given bridge method name. */
    public final void dispatchObd(String message, String name, ObdHandler block) {
        // Works like dispatchNamed but uses BridgeAction selector 4, whose argument order is
        // bridge, name, block. Every obd method comes through here.
        dispatch(message, new BridgeAction(4, this, name, block));
    }

    @JavascriptInterface
    public final void cancelWebsiteTask(String message) {
        dispatch(message, new BridgeHandlers(this, 12));
    }

    @JavascriptInterface
    public final void consumePurchase(String message) {
        dispatch(message, new BridgeHandlers(this, 17));
    }

    @JavascriptInterface
    public final void decodeByBarcode(String message) {
        dispatch(message, new BridgeHandlers(this, 7));
    }

    @JavascriptInterface
    public final void deviceInfo(String message) {
        dispatch(message, new BridgeHandlers(this, 29));
    }

    @JavascriptInterface
    public final void hideNativeAdSlot(String message) {
        dispatch(message, new BridgeHandlers(this, 18));
    }

    @JavascriptInterface
    public final void loadComplete(String message) {
        dispatch(message, new BridgeHandlers(this, 5));
    }

    @JavascriptInterface
    public final void membershipProduct(String message) {
        dispatch(message, new BridgeHandlers(this, 2));
    }

    @JavascriptInterface
    public final void notifications(String message) {
        dispatch(message, new ExtraBridgeHandlers(this, 1));
    }

    @JavascriptInterface
    public final void obdCapabilities(String message) {
        // ObdAdapterBlock gets selector 0 here and 1 in obdWatchAdapter; both receive this bridge.
        dispatchObd(message, "obdCapabilities", new ObdAdapterBlock(this, null, 0));
    }

    @JavascriptInterface
    public final void obdConnect(String message) {
        // ObdSessionBlock selectors 0 through 7 cover obdConnect, obdDriveAck, the four obdDrive
        // methods that follow it, obdEnableBluetooth and obdRequestAccess.
        dispatchObd(message, "obdConnect", new ObdSessionBlock(this, null, 0));
    }

    @JavascriptInterface
    public final void obdDisconnect(String message) {
        // ObdScanBlock never gets this bridge, only a fixed 3 and its selector: 0 here, 1 in
        // obdOpenSettings, 2 in obdStartScan and 3 in obdStopScan.
        dispatchObd(message, "obdDisconnect", new ObdScanBlock(3, null, 0));
    }

    @JavascriptInterface
    public final void obdDriveAck(String message) {
        dispatchObd(message, "", new ObdSessionBlock(this, null, 1));
    }

    @JavascriptInterface
    public final void obdDriveDisable(String message) {
        dispatchObd(message, "obdDriveDisable", new ObdSessionBlock(this, null, 2));
    }

    @JavascriptInterface
    public final void obdDriveEnable(String message) {
        dispatchObd(message, "obdDriveEnable", new ObdSessionBlock(this, null, 3));
    }

    @JavascriptInterface
    public final void obdDriveReads(String message) {
        dispatchObd(message, "obdDriveReads", new ObdSessionBlock(this, null, 4));
    }

    @JavascriptInterface
    public final void obdDriveStatus(String message) {
        dispatchObd(message, "obdDriveStatus", new ObdSessionBlock(this, null, 5));
    }

    @JavascriptInterface
    public final void obdEnableBluetooth(String message) {
        dispatchObd(message, "obdEnableBluetooth", new ObdSessionBlock(this, null, 6));
    }

    @JavascriptInterface
    public final void obdOpenSettings(String message) {
        dispatchObd(message, "obdOpenSettings", new ObdScanBlock(3, null, 1));
    }

    @JavascriptInterface
    public final void obdRequestAccess(String message) {
        dispatchObd(message, "obdRequestAccess", new ObdSessionBlock(this, null, 7));
    }

    @JavascriptInterface
    public final void obdStartScan(String message) {
        dispatchObd(message, "obdStartScan", new ObdScanBlock(3, null, 2));
    }

    @JavascriptInterface
    public final void obdStopScan(String message) {
        dispatchObd(message, "obdStopScan", new ObdScanBlock(3, null, 3));
    }

    @JavascriptInterface
    public final void obdUnwatchAdapter(String message) {
        // Like ObdScanBlock, ObdUnwatchBlock and ObdWriteBlock take 3 and null but no bridge.
        dispatchObd(message, "obdUnwatchAdapter", new ObdUnwatchBlock(3, null));
    }

    @JavascriptInterface
    public final void obdWatchAdapter(String message) {
        dispatchObd(message, "obdWatchAdapter", new ObdAdapterBlock(this, null, 1));
    }

    @JavascriptInterface
    public final void obdWrite(String message) {
        dispatchObd(message, "obdWrite", new ObdWriteBlock(3, null));
    }

    @JavascriptInterface
    public final void openAppStore(String message) {
        // BridgeHandlers selector 4 here and ExtraBridgeHandlers selector 4 in adDiscard belong to
        // distinct handler classes.
        dispatch(message, new BridgeHandlers(this, 4));
    }

    @JavascriptInterface
    public final void openLink(String message) {
        dispatch(message, new BridgeHandlers(this, 10));
    }

    @JavascriptInterface
    public final void openSubscriptionManagement(String message) {
        // ExtraBridgeHandlers selector 5. The same class serves requestReview (0), notifications
        // (1), restorePurchases (2), showAd (3), adDiscard (4) and adHide (6).
        dispatch(message, new ExtraBridgeHandlers(this, 5));
    }

    @JavascriptInterface
    public final void prepareAd(String message) {
        dispatch(message, new BridgeHandlers(this, 24));
    }

    @JavascriptInterface
    public final void prepareNativeAd(String message) {
        dispatch(message, new BridgeHandlers(this, 19));
    }

    @JavascriptInterface
    public final void printPage(String message) {
        dispatch(message, new BridgeHandlers(this, 11));
    }

    @JavascriptInterface
    public final void recoverMembershipPurchase(String message) {
        // Follows the same PurchaseHandler path as attemptPurchase, with the flag set to true.
        dispatch(message, new PurchaseHandler(true, this, "recoverMembershipPurchase"));
    }

    @JavascriptInterface
    public final void requestReview(String message) {
        dispatch(message, new ExtraBridgeHandlers(this, 0));
    }

    @JavascriptInterface
    public final void requestReward(String message) {
        dispatch(message, new BridgeHandlers(this, 23));
    }

    @JavascriptInterface
    public final void restorePurchases(String message) {
        dispatch(message, new ExtraBridgeHandlers(this, 2));
    }

    @JavascriptInterface
    public final void runWebsiteTask(String message) {
        dispatch(message, new BridgeHandlers(this, 9));
    }

    @JavascriptInterface
    public final void shareInventoryCsv(String message) {
        dispatch(message, new BridgeHandlers(this, 3));
    }

    @JavascriptInterface
    public final void showAd(String message) {
        // showAd uses ExtraBridgeHandlers selector 3 through the plain path; adShow is a separate
        // method that uses BridgeHandlers selector 25.
        dispatch(message, new ExtraBridgeHandlers(this, 3));
    }

    @JavascriptInterface
    public final void showNativeAdSlot(String message) {
        dispatch(message, new BridgeHandlers(this, 22));
    }

    @JavascriptInterface
    public final void supportsRewardSsv(String message) {
        dispatch(message, new BridgeHandlers(this, 20));
    }

    @JavascriptInterface
    public final void supportsWebFileChooser(String message) {
        dispatch(message, new BridgeHandlers(this, 6));
    }

    @JavascriptInterface
    public final void supportsWebGeolocation(String message) {
        // Like supportsRewardSsv and supportsWebFileChooser, this is a plain BridgeHandlers
        // dispatch with no name attached.
        dispatch(message, new BridgeHandlers(this, 27));
    }

    @JavascriptInterface
    public final void updateNativeAdSlot(String message) {
        // Uses selector 1. It pairs with hideNativeAdSlot (18), showNativeAdSlot (22) and
        // prepareNativeAd (19), and all four go through plain dispatch.
        dispatch(message, new BridgeHandlers(this, 1));
    }
}
