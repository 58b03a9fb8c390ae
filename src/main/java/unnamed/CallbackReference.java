/*
 * Runs one of five unrelated two-argument callbacks, chosen by the kind fixed at construction, and
 * casts the bound receiver to the type that branch needs. Kind 0 picks one queued action from a
 * list and applies it to an ActionState; that step may suspend. Kind 1 handles the loss of a
 * WebView renderer for HomeActivity: it records crash keys, drops every reference tied to the dead
 * view and chooses a recovery. Kind 2 answers a file chooser request, and kind 3 answers a
 * geolocation prompt. Any other kind computes a flag from an indexed source. The branches share no
 * state beyond the receiver's own fields.
 */
package unnamed;

import android.os.Handler;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solritix.vindecodeandscan.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements SuspendFunction2, so kind 0 gets its Continuation as the second argument. invoke
 * casts both arguments according to kind, so passing the wrong arguments for a kind fails with
 * ClassCastException.
 */
public final class CallbackReference extends BaseLambda implements SuspendFunction2 {
    /**
     * Selects the branch in invoke: 0, 1, 2 and 3 have their own cases, and every other value
     * falls to the flag branch.
     */
    public final int kind;

    /**
     * Everything except kind goes unchanged to BaseLambda. The receiver it stores is the bound
     * object that each branch later casts.
     */
    public CallbackReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int kind) {
        super(arity, receiver, owner, name, signature, flags, extraFlags);
        this.kind = kind;
    }

    /**
     * Returns Unit from the side-effecting branches and the suspension marker when kind 0
     * suspends. It returns Boolean.TRUE from the file chooser branch and the computed flag from
     * the default branch.
     */
    @Override
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Object bound = receiver;
        boolean enabled = false;
        switch (kind) {
            case 0:
                {
                    List list = (List) first;
                    Continuation continuation = (Continuation) second;
                    ActionState actionState = (ActionState) bound;
                    // Calling getClass() on an argument or the receiver acts as a null check: a
                    // null value throws NullPointerException before any work is done.
                    actionState.getClass();
                    ControlAction drain = ControlAction.DRAIN;
                    ControlAction drop = ControlAction.DROP;
                    ControlAction reset = ControlAction.RESET;
                    ControlAction abort = ControlAction.ABORT;
                    // Picks the index of the queued action to handle next
                    int index;
                    // Order of choice: a single-item list takes index 0. Otherwise the newest
                    // DRAIN, DROP, RESET or ABORT wins, and failing that the newest PendingAction.
                    // Example: [Map a, Pending p, Map b] is scanned back from index 2, records the
                    // pending action at 1 and, finding no control action, selects 1.
                    select: {
                        if (list.size() != 1) {
                            index = list.size() - 1;
                            if (index >= 0) {
                                int pendingIndex = -1;
                                while (true) {
                                    int previous = index - 1;
                                    ActionItem actionItem = (ActionItem) list.get(index);
                                    // Control actions are matched by equality with the four
                                    // constants, so only those instances end the backward scan
                                    // early. A later control action therefore outranks every
                                    // earlier item.
                                    if (ObjectUtils.areEqual(actionItem, reset) || ObjectUtils.areEqual(actionItem, drop) || ObjectUtils.areEqual(actionItem, abort) || ObjectUtils.areEqual(actionItem, drain)) {
                                        break select;
                                    }
                                    // pendingIndex keeps the first PendingAction met while walking
                                    // backwards, which is the newest one in the list.
                                    if (actionItem instanceof PendingAction && pendingIndex < 0) {
                                        pendingIndex = index;
                                    }
                                    if (previous < 0) {
                                        index = pendingIndex;
                                        break;
                                    }
                                    index = previous;
                                }
                            } else {
                                index = -1;
                            }
                            // Reached when there is no control action and no pending action. The
                            // forward scan records the last MapAction and the last ErrorAction and
                            // skips NoopActions. It stops at the first item of any other type or
                            // at the list end. Example: [Map a, Noop, Map b, Reload r] selects 2
                            // because the scan stops at r.
                            if (index < 0) {
                                int size = list.size();
                                int position = 0;
                                index = -1;
                                int errorIndex = -1;
                                while (true) {
                                    if (position < size) {
                                        ActionItem actionItem = (ActionItem) list.get(position);
                                        if (actionItem instanceof MapAction) {
                                            index = position;
                                            position++;
                                            continue;
                                        }
                                        if (actionItem instanceof ErrorAction) {
                                            errorIndex = position;
                                            position++;
                                            continue;
                                        }
                                        if (actionItem instanceof NoopAction) {
                                            position++;
                                            continue;
                                        }
                                    }
                                    fallback: {
                                        // With no MapAction before the stop point, the fallbacks
                                        // are tried in order. First comes the last ErrorAction.
                                        // Next, when there is an active request and the config is
                                        // enabled, comes the first ReloadAction or ClearAction
                                        // anywhere in the list. Then comes the last NoopAction in
                                        // the leading run of NoopActions, and finally index 0.
                                        if (index < 0) {
                                            if (errorIndex >= 0) {
                                                index = errorIndex;
                                            } else {
                                                if (actionState.activeRequest != null && actionState.config.isEnabled()) {
                                                    int count = list.size();
                                                    for (index = 0; index < count; index++) {
                                                        ActionItem actionItem = (ActionItem) list.get(index);
                                                        if (actionItem instanceof ReloadAction || actionItem instanceof ClearAction) {
                                                            break fallback;
                                                        }
                                                    }
                                                }
                                                // Runs when the reload-or-clear search found nothing
                                                // or was skipped. Example: [Noop, Noop, Reload r]
                                                // with no active request scans the two leading
                                                // NoopActions and yields index 1.
                                                int count = list.size();
                                                index = -1;
                                                for (int noopIndex = 0; noopIndex < count && (ActionItem) list.get(noopIndex) instanceof NoopAction; noopIndex++) {
                                                    index = noopIndex;
                                                }
                                                if (index < 0) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    break select;
                                }
                                // Nothing matched in the fallbacks, so the first item is taken.
                                index = 0;
                            }
                        } else {
                            index = 0;
                        }
                    }
                    ActionItem selected = (ActionItem) list.get(index);
                    Object outcome;
                    // A selected DROP is handled in the else branch by removing only itself. Every
                    // other item type goes to its own handler below.
                    if (!ObjectUtils.areEqual(selected, drop)) {
                        boolean isDrain = ObjectUtils.areEqual(selected, drain);
                        CoroutineSuspend coroutineSuspend = CoroutineSuspend.COROUTINE_SUSPENDED;
                        if (isDrain) {
                            // drain may suspend. Returning the COROUTINE_SUSPENDED marker
                            // unchanged lets the caller resume later instead of treating the call
                            // as finished.
                            outcome = actionState.drain(list, continuation);
                            if (outcome == coroutineSuspend) {
                                return outcome;
                            }
                        } else if (ObjectUtils.areEqual(selected, reset)) {
                            ActionListener listener = actionState.listener;
                            if (listener != null) {
                                listener.onReset();
                            }
                            // Clearing activeRequest also turns off the ReloadAction or
                            // ClearAction fallback for the next selection.
                            actionState.activeRequest = null;
                            list.remove(index);
                            // Sweeps the items before the RESET. ABORT, RESET, NoopAction and
                            // ClearAction items are removed. Each ReloadAction is completed with
                            // null and then removed. Anything else stays. Each removal decrements
                            // index so that it keeps counting the unswept earlier items. Example:
                            // [Reload r, Map m, RESET] completes r and leaves [Map m].
                            int position = 0;
                            while (position < index) {
                                ActionItem actionItem = (ActionItem) list.get(position);
                                if (!ObjectUtils.areEqual(actionItem, abort) && !ObjectUtils.areEqual(actionItem, reset) && !(actionItem instanceof NoopAction) && !(actionItem instanceof ClearAction)) {
                                    if (!(actionItem instanceof ReloadAction)) {
                                        position++;
                                        continue;
                                    }
                                    actionState.completeReload(null);
                                }
                                list.remove(position);
                                index--;
                            }
                        } else if (ObjectUtils.areEqual(selected, abort)) {
                            ActionListener listener = actionState.listener;
                            if (listener != null) {
                                listener.onAbort();
                            }
                            actionState.activeRequest = null;
                            list.remove(index);
                            // The same sweep as RESET but narrower: only earlier ABORT and
                            // NoopAction items are removed, so queued ReloadActions and
                            // ClearActions survive an abort.
                            int position = 0;
                            while (position < index) {
                                ActionItem actionItem = (ActionItem) list.get(position);
                                if (!ObjectUtils.areEqual(actionItem, abort) && !(actionItem instanceof NoopAction)) {
                                    position++;
                                    continue;
                                }
                                list.remove(position);
                                index--;
                            }
                        } else if (!(selected instanceof PendingAction)) {
                            // ReloadAction, ClearAction and NoopAction are passed the list and
                            // index; this branch itself removes nothing from the list for them.
                            if (selected instanceof ReloadAction) {
                                actionState.reload(list, index, (ReloadAction) selected, true);
                            } else if (selected instanceof ClearAction) {
                                actionState.clear(list, index, (ClearAction) selected);
                            } else if (selected instanceof MapAction) {
                                MapAction mapAction = (MapAction) selected;
                                // mergedExtras is defaultExtras itself when the action carries no
                                // extras. Otherwise it is a new map built from the action's extras
                                // and then defaultExtras.
                                Map map = actionState.defaultExtras;
                                actionState.currentResource = mapAction.resource;
                                Map extras = mapAction.extras;
                                actionState.currentExtras = extras;
                                if (!extras.isEmpty()) {
                                    MapBuilder builder = MapFactory.builder();
                                    builder.putAll(extras);
                                    map.getClass();
                                    builder.putAll(map);
                                    map = builder.build();
                                }
                                actionState.mergedExtras = map;
                                // Removes this MapAction and every earlier MapAction, and
                                // onExtrasChanged runs only after the list is trimmed. Example:
                                // [Map a, Noop, Map b] with b selected ends as [Noop].
                                list.remove(index);
                                int position = 0;
                                while (position < index) {
                                    if ((ActionItem) list.get(position) instanceof MapAction) {
                                        list.remove(position);
                                        index--;
                                        continue;
                                    }
                                    position++;
                                }
                                actionState.onExtrasChanged();
                            } else {
                                if (selected instanceof ErrorAction) {
                                    throw null;
                                }
                                if (!(selected instanceof NoopAction)) {
                                    Unreachable.raise();
                                    return null;
                                }
                                actionState.consumeNoop(list, index, true);
                            }
                        } else {
                            // runPending may suspend just like drain, and its marker is passed
                            // straight back.
                            outcome = actionState.runPending(list, index, (PendingAction) selected, continuation);
                            if (outcome == coroutineSuspend) {
                                return outcome;
                            }
                        }
                    } else {
                        list.remove(index);
                    }
                    // Every completed branch ends here with Unit.
                    outcome = unit;
                    return outcome;
                }
            case 1:
                {
                    // Renderer-loss handler. Calling getClass() on both arguments acts as a null
                    // check before any work is done.
                    WebView webView = (WebView) first;
                    RenderProcessGoneDetail renderProcessGoneDetail = (RenderProcessGoneDetail) second;
                    webView.getClass();
                    renderProcessGoneDetail.getClass();
                    HomeActivity homeActivity = (HomeActivity) bound;
                    Handler handler = homeActivity.uiHandler;
                    // A WebView other than the activity's current one is only destroyed, with no
                    // logging or recovery.
                    if (webView != homeActivity.webView) {
                        HomeActivity.destroyWebView(webView);
                    } else {
                        boolean visible;
                        // visible means the lifecycle is at least STARTED. A hidden activity sets
                        // reloadPending and defers the reload instead of reloading now.
                        if (homeActivity.lifecycleRegistry.state.compareTo(LifecycleState.STARTED) >= 0) {
                            visible = true;
                        } else {
                            visible = false;
                        }
                        LoadGate loadGate = homeActivity.appOpenState;
                        RendererRecovery recovery;
                        if (!visible) {
                            loadGate.reloadPending = true;
                            recovery = RendererRecovery.RELOAD_WHEN_VISIBLE;
                        } else {
                            // Example: with lastLoadTime at 100000 and the clock at 120000 the gap
                            // is 20000 ms, under the 30000 limit, so SHOW_ERROR is chosen. When no
                            // load time is recorded, RELOAD is always chosen.
                            Long lastLoadTime = (Long) loadGate.lastLoadTime;
                            // A second renderer loss within 30 seconds shows the error instead of reloading
                            if (lastLoadTime != null && ((Number) ClockProvider.clock.get()).longValue() - lastLoadTime < 30000L) {
                                recovery = RendererRecovery.SHOW_ERROR;
                            } else {
                                recovery = RendererRecovery.RELOAD;
                            }
                        }
                        int rendererPriorityAtExit = renderProcessGoneDetail.rendererPriorityAtExit();
                        // reloadCount grows by one for each loss of the current WebView. It is
                        // written as a string through the crash reporter's disk writer queue,
                        // together with the crash flag and the renderer priority.
                        homeActivity.reloadCount++;
                        CrashCore crashCore = CrashReporter.getInstance().core;
                        String goneCount = Integer.toString(homeActivity.reloadCount);
                        ((WorkerQueue) crashCore.workers.diskWriter).submit(new SelectorTask(4, crashCore, "renderer_gone_count", goneCount));
                        boolean didCrash = renderProcessGoneDetail.didCrash();
                        CrashWorkers workers = crashCore.workers;
                        String crashed = Boolean.toString(didCrash);
                        ((WorkerQueue) workers.diskWriter).submit(new SelectorTask(4, crashCore, "renderer_did_crash", crashed));
                        // Codes 0, 1 and 2 are WebView's waived, bound and important renderer
                        // priorities. Any other value is reported as unknown.
                        String str = rendererPriorityAtExit != 0
                                ? rendererPriorityAtExit != 1 ? rendererPriorityAtExit != 2 ? "unknown" : "important"
                                : "bound" : "waived";
                        ((WorkerQueue) workers.diskWriter).submit(new SelectorTask(4, crashCore, "renderer_priority", str));
                        ErrorLogger logger = Logger2.logger;
                        boolean crashedAgain = renderProcessGoneDetail.didCrash();
                        String goneReason = crashedAgain ? "crashed" : "killed";
                        String priorityName = rendererPriorityAtExit != 0
                                ? rendererPriorityAtExit != 1 ? rendererPriorityAtExit != 2 ? "unknown" : "important"
                                : "bound" : "waived";
                        String actionName = recovery.name().toLowerCase(Locale.ROOT);
                        actionName.getClass();
                        String message = "WebView renderer " + goneReason + ": priority=" + priorityName + ", visible=" + visible + ", action=" + actionName;
                        // Both outcomes build the same RendererGoneException type; only the
                        // message text says crashed or killed.
                        logger.report(crashedAgain ? new RendererGoneException(message) : new RendererGoneException(message), "WebView renderer gone");
                        // Drops every reference tied to the dead WebView: the bridge targets, the
                        // event pusher's ready state, the web bridge, the pending chooser and
                        // barcode requests, and the load timeout.
                        homeActivity.webView = null;
                        BillingResultCallback billingResultCallback = homeActivity.messenger;
                        if (billingResultCallback == null) {
                            // messenger and storePurchaseSync must already be set. If either is
                            // missing, the handler throws before the WebView is destroyed.
                            ObjectUtils.throwUninitialized("messenger");
                            throw null;
                        }
                        billingResultCallback.target = null;
                        homeActivity.getEventPusher().target = null;
                        homeActivity.getEventPusher().ready = false;
                        StorePurchaseSync storePurchaseSync = homeActivity.storePurchaseSync;
                        if (storePurchaseSync == null) {
                            ObjectUtils.throwUninitialized("storePurchaseSync");
                            throw null;
                        }
                        storePurchaseSync.target = null;
                        BluetoothObdBridge bluetoothObdBridge = homeActivity.webBridge;
                        if (bluetoothObdBridge != null) {
                            bluetoothObdBridge.close2(false);
                        }
                        homeActivity.webBridge = null;
                        homeActivity.fileChooserCallback = null;
                        homeActivity.pendingBarcodeRequest = null;
                        homeActivity.cancelLoadTimeout();
                        HomeActivity.destroyWebView(webView);
                        // The activity's webView field is already null here, and the posted
                        // IndexedRunnable is handed the destroyed view.
                        handler.post(new IndexedRunnable(13, homeActivity, webView));
                        // No recovery UI is shown while the activity is finishing.
                        // RendererRecovery's first declared constant shows progress and posts a
                        // follow-up runnable. The second only shows progress, and the third shows
                        // the renderer error.
                        if (!homeActivity.isFinishing()) {
                            int ordinal = recovery.ordinal();
                            if (ordinal != 0) {
                                if (ordinal != 1) {
                                    if (ordinal == 2) {
                                        homeActivity.showRendererError();
                                    } else {
                                        Unreachable.raise();
                                        unit = null;
                                    }
                                } else {
                                    homeActivity.showLoadingProgress();
                                }
                            } else {
                                homeActivity.showLoadingProgress();
                                handler.post(new HomeActivityRunnable(homeActivity, 1));
                            }
                        }
                    }
                    return unit;
                }
            case 2:
                {
                    ValueCallback valueCallback = (ValueCallback) first;
                    WebChromeClient.FileChooserParams fileChooserParams = (WebChromeClient.FileChooserParams) second;
                    valueCallback.getClass();
                    HomeActivity homeActivity = (HomeActivity) bound;
                    // Any earlier callback that is still waiting is answered with null, which
                    // cancels it, before the new callback replaces it.
                    ValueCallback previousCallback = homeActivity.fileChooserCallback;
                    if (previousCallback != null) {
                        previousCallback.onReceiveValue(null);
                    }
                    homeActivity.fileChooserCallback = valueCallback;
                    homeActivity.cameraImageUri = null;
                    // Mode 1 is FileChooserParams.MODE_OPEN_MULTIPLE. Null params mean a single
                    // file and no accept types.
                    homeActivity.allowMultipleFiles = fileChooserParams != null && fileChooserParams.getMode() == 1;
                    String[] acceptTypes;
                    if (fileChooserParams == null || (acceptTypes = fileChooserParams.getAcceptTypes()) == null) {
                        acceptTypes = new String[0];
                    }
                    // Types are gathered in two passes: first the raw comma-split entries, then
                    // their normalized MIME forms.
                    ArrayList arrayList = new ArrayList<>();
                    int length = acceptTypes.length;
                    for (int i = 0; i < length; i++) {
                        // One accept entry may hold several comma-separated types, so all of them
                        // are split out first.
                        ListUtils.addAll(StringsUtil.split(acceptTypes[i], new char[]{','}), arrayList);
                    }
                    ArrayList arrayList2 = new ArrayList<>();
                    int size = arrayList.size();
                    int i = 0;
                    while (i < size) {
                        Object acceptType = arrayList.get(i);
                        i++;
                        // Each type is trimmed and lowercased, and known extensions map to MIME
                        // types. Any other entry is kept only if it contains a slash. Example:
                        // ".JPG, image/png,.pdf" yields image/jpeg and image/png, and .pdf is
                        // dropped.
                        String lowerCase = StringsUtil.trim((String) acceptType).toString().toLowerCase(Locale.ROOT);
                        lowerCase.getClass();
                        List mimeTypes;
                        switch (lowerCase) {
                            case ".csv":
                                mimeTypes = SetUtils.listOfAll(new String[]{"text/csv", "text/comma-separated-values"});
                                break;
                            case ".jpg":
                                mimeTypes = SetUtils.listOfOne("image/jpeg");
                                break;
                            case ".png":
                                mimeTypes = SetUtils.listOfOne("image/png");
                                break;
                            case ".txt":
                                mimeTypes = SetUtils.listOfOne("text/plain");
                                break;
                            case ".heic":
                                mimeTypes = SetUtils.listOfOne("image/heic");
                                break;
                            case ".heif":
                                mimeTypes = SetUtils.listOfOne("image/heif");
                                break;
                            case ".jpeg":
                                mimeTypes = SetUtils.listOfOne("image/jpeg");
                                break;
                            case ".webp":
                                mimeTypes = SetUtils.listOfOne("image/webp");
                                break;
                            default:
                                if (!StringsUtil.contains(lowerCase, '/')) {
                                    lowerCase = null;
                                }
                                mimeTypes = lowerCase != null ? SetUtils.listOfOne(lowerCase) : EmptyList.INSTANCE;
                                break;
                        }
                        ListUtils.addAll(mimeTypes, arrayList2);
                    }
                    Collection collection = ListUtils.toList(ListUtils.toSet(arrayList2));
                    String[] strArr = (String[]) (collection.isEmpty() ? SetUtils.listOfOne("image/*") : collection)
                            .toArray(new String[0]);
                    homeActivity.fileChooserMimeTypes = strArr;
                    int typeCount = strArr.length;
                    int typeIndex = 0;
                    // Camera capture is offered only when every accepted type is an image
                    int canCapture;
                    // The loop stops at the first type that does not start with image/. Reaching
                    // the end sets canCapture to 1 only if the device reports some camera;
                    // otherwise it is 0.
                    while (true) {
                        if (typeIndex < typeCount) {
                            if (StringEquality.startsWith(strArr[typeIndex], "image/", false)) {
                                typeIndex++;
                                continue;
                            }
                        } else if (homeActivity.getPackageManager().hasSystemFeature("android.hardware.camera.any")) {
                            canCapture = 1;
                            break;
                        }
                        canCapture = 0;
                        break;
                    }
                    // If capture is possible and CAMERA is granted, the chooser opens with camera
                    // support. If it is not granted but the page asked for capture, the permission
                    // request is launched instead. Otherwise the chooser opens without the camera.
                    if (canCapture != 0 && ReceiverRegistry.checkSelfPermission(homeActivity, "android.permission.CAMERA") == 0) {
                        homeActivity.openFileChooser(true);
                    } else if (canCapture != 0 && fileChooserParams != null && fileChooserParams.isCaptureEnabled()) {
                        homeActivity.cameraPermissionLauncher.launch("android.permission.CAMERA", null);
                    } else {
                        homeActivity.openFileChooser(false);
                    }
                    // Returns TRUE whichever of the three paths was taken.
                    return Boolean.TRUE;
                }
            case 3:
                {
                    String origin = (String) first;
                    GeolocationPermissions.Callback callback = (GeolocationPermissions.Callback) second;
                    callback.getClass();
                    HomeActivity homeActivity = (HomeActivity) bound;
                    // Only an origin that matches startUrl can be granted. A null origin, a null
                    // startUrl or any other origin falls through to a denial.
                    if (origin != null) {
                        String startUrl = homeActivity.startUrl;
                        if (startUrl != null && OriginMatcher.matches(origin, startUrl)) {
                            if (ReceiverRegistry.checkSelfPermission(homeActivity, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                                // invoke(origin, true, false) allows the request without asking
                                // WebView to remember the choice.
                                callback.invoke(origin, true, false);
                                return unit;
                            }
                            // Only one prompt waits at a time. An older pending prompt is denied
                            // before this origin and callback are stored for the permission
                            // result.
                            CompanionCallback companionCallback = homeActivity.pendingOperation;
                            if (companionCallback != null) {
                                String pendingOrigin = (String) companionCallback.first;
                                ((GeolocationPermissions.Callback) companionCallback.second).invoke(pendingOrigin, false, false);
                            }
                            homeActivity.pendingOperation = new CompanionCallback(origin, callback);
                            homeActivity.scanLauncher.launch("android.permission.ACCESS_COARSE_LOCATION", null);
                            return unit;
                        }
                    } else {
                        int defaultValue = HomeActivity.DEFAULT_ZERO;
                        homeActivity.getClass();
                    }
                    callback.invoke(origin, false, false);
                    return unit;
                }
            default:
                {
                    IndexedSource source = (IndexedSource) first;
                    int intValue = ((Number) second).intValue();
                    source.getClass();
                    FlagHolder flagHolder = (FlagHolder) bound;
                    flagHolder.getClass();
                    // isPlaceholder is checked first, so itemAt is never reached for a placeholder
                    // index. The result is both stored on the FlagHolder and returned.
                    if (!source.isPlaceholder(intValue) && source.itemAt(intValue).isActive()) {
                        enabled = true;
                    }
                    flagHolder.flag = enabled;
                    return enabled;
                }
        }
    }
}
