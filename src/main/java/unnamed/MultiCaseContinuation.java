/*
 * Runs twenty-three small coroutine bodies from one class: caseIndex 0 to 21 select a numbered
 * body, and any other value (create builds it as 22) selects the default. invoke casts its
 * receiver, calls create for a fresh copy carrying secondValue and either this firstValue or the
 * receiver, and runs the copy's invokeSuspend once with Unit.INSTANCE. Each body passes that value
 * to CoroutineResultHelper.throwOnFailure and then works on the two captured values: dispatching
 * events, writing socket bytes, refreshing the camera list, setting capture modes or adding a map
 * entry. Throwables leave invokeSuspend unwrapped through sneakyThrow.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;
import android.webkit.WebView;

import com.solritix.vindecodeandscan.obd.drive.ObdDriveService;
import com.solritix.vindecodeandscan.ui.debug.DebugMenuActivity;
import com.solritix.vindecodeandscan.ui.update.UpdateRequiredActivity;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import org.json.JSONObject;

// Suspend lambda bodies shared by several call sites; caseIndex selects the body that
// invokeSuspend() runs.
public final class MultiCaseContinuation extends SuspendLambda implements SuspendFunction2 {
    /**
     * Fixed at construction and read by invoke, create and invokeSuspend alike, so all three must
     * agree on which types each index casts its two values to. An index paired with values of other
     * types fails with ClassCastException inside the body.
     */
    public final int caseIndex;
    /**
     * Passed unchanged from this instance into every copy that create builds, whichever
     * constructor it uses, and never reassigned. In the cases that capture the receiver, it is the
     * only value fixed at construction, such as the handler in case 10.
     */
    public final Object secondValue;

    /**
     * Left non-final because create assigns it after construction in the cases that take the invoke
     * receiver as their first value: 6, 9, 10, 11, 13, 16, 17, 20 and default.
     */
    public Object firstValue;

    /**
     * Each call builds a fresh instance through create and runs that copy, so this instance's
     * fields are never overwritten by a run. Only cases 4, 6, 8, 12, 17 and default pass
     * invokeSuspend's value back. All other cases return Unit.INSTANCE whatever invokeSuspend
     * produced, so case 5's null on a missing socket never reaches the caller.
     */
    @Override
    public final Object invoke(Object receiver, Object caller) {
        int caseIndex = this.caseIndex;
        // Unit.INSTANCE is the resume value that every copy's invokeSuspend receives, and
        // therefore what each body checks with throwOnFailure.
        Unit result = Unit.INSTANCE;
        switch (caseIndex) {
            case 0: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                // Cases 0 to 5, 7, 8, 12, 14, 15, 18, 19 and 21 cast the receiver to
                // CoroutineScope2 only as a type check. create ignores the receiver and builds the
                // copy from this instance's own firstValue, yet a receiver of another type still
                // fails here with ClassCastException.
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                continuation.invokeSuspend(result);
                return result;
            }
            case 1: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                continuation.invokeSuspend(result);
                return result;
            }
            case 2: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                continuation.invokeSuspend(result);
                return result;
            }
            case 3: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                continuation.invokeSuspend(result);
                return result;
            }
            case 4: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                // Case 4 hands back whatever Fetcher.fetch returned for the captured string.
                Object completion = continuation.invokeSuspend(result);
                return completion;
            }
            case 5: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                continuation.invokeSuspend(result);
                return result;
            }
            case 6: {
                VersionInfo version = (VersionInfo) receiver;
                // The receiver becomes the copy's firstValue, the current version that case 6
                // tests against the captured one; the boxed Boolean is returned.
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, version);
                Object completion = continuation.invokeSuspend(result);
                return completion;
            }
            case 7: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                continuation.invokeSuspend(result);
                return result;
            }
            case 8: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                Object completion = continuation.invokeSuspend(result);
                return completion;
            }
            case 9: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                continuation.invokeSuspend(result);
                return result;
            }
            case 10: {
                ConfigSnapshot snapshot = (ConfigSnapshot) receiver;
                // The snapshot becomes firstValue and is the argument case 10 gives to the
                // captured MessageHandler.
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, snapshot);
                continuation.invokeSuspend(result);
                return result;
            }
            case 11: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                continuation.invokeSuspend(result);
                return result;
            }
            case 12: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                Object completion = continuation.invokeSuspend(result);
                return completion;
            }
            case 13: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                continuation.invokeSuspend(result);
                // invoke never returns for case 13: throw null raises NullPointerException, and
                // the body ends with the same statement, so the exception the caller sees comes
                // from invokeSuspend.
                throw null;
            }
            case 14: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                continuation.invokeSuspend(result);
                return result;
            }
            case 15: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                continuation.invokeSuspend(result);
                return result;
            }
            // No cast is applied: case 16 accepts a receiver of any type and queues it ahead of
            // the messages read from the source.
            case 16: {
                ((MultiCaseContinuation) this.create((ContinuationArg) caller, receiver)).invokeSuspend(result);
                return result;
            }
            case 17: {
                ConfigSnapshot snapshot = (ConfigSnapshot) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, snapshot);
                // Case 17 returns the boxed Boolean from its key check.
                Object completion = continuation.invokeSuspend(result);
                return completion;
            }
            case 18: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                continuation.invokeSuspend(result);
                return result;
            }
            case 19: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                continuation.invokeSuspend(result);
                return result;
            }
            case 20: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                continuation.invokeSuspend(result);
                return result;
            }
            case 21: {
                CoroutineScope2 scope = (CoroutineScope2) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, scope);
                continuation.invokeSuspend(result);
                return result;
            }
            default: {
                EntryMessage message = (EntryMessage) receiver;
                MultiCaseContinuation continuation = (MultiCaseContinuation) this.create((ContinuationArg) caller, message);
                // The default case returns the rebuilt EntryMessage that holds the captured entry.
                Object completion = continuation.invokeSuspend(result);
                return completion;
            }
        }
    }

    @Override
    public final ContinuationArg create(ContinuationArg continuation, Object result) {
        // Builds the copy that invoke runs. The casts here are checked at creation, so a captured
        // value of the wrong type throws ClassCastException before any body runs. Every branch
        // passes the continuation argument on as the copy's completion.
        int caseIndex = this.caseIndex;
        Object secondValue = this.secondValue;
        ContinuationArg created;
        switch (caseIndex) {
            case 0: {
                created = new MultiCaseContinuation((Notifier) this.firstValue, (Event) secondValue, continuation, 0);
                break;
            }
            case 1: {
                created = new MultiCaseContinuation((ListenerRegistry) this.firstValue, (Event) secondValue, continuation, 1);
                break;
            }
            case 2: {
                created = new MultiCaseContinuation((BillingResultCallback) this.firstValue, (String) secondValue, continuation, 2);
                break;
            }
            case 3: {
                created = new MultiCaseContinuation((Releasable) this.firstValue, (Callback) secondValue, continuation, 3);
                break;
            }
            case 4: {
                created = new MultiCaseContinuation((Fetcher) this.firstValue, (String) secondValue, continuation, 4);
                break;
            }
            case 5: {
                created = new MultiCaseContinuation((BleConnection) this.firstValue, (byte[]) secondValue, continuation, 5);
                break;
            }
            case 6: {
                // Receiver cases use the one-value constructor and then store result as
                // firstValue. Here result is the invoke receiver, not a resume value, so it never
                // goes through throwOnFailure.
                MultiCaseContinuation cont = new MultiCaseContinuation((VersionInfo) secondValue, continuation, 6);
                cont.firstValue = result;
                created = cont;
                break;
            }
            case 7: {
                created = new MultiCaseContinuation((DebugMenuActivity) this.firstValue, (DebugUrlSet) secondValue, continuation, 7);
                break;
            }
            case 8: {
                created = new MultiCaseContinuation((CompanionPresenceController) this.firstValue, (Set) secondValue, continuation, 8);
                break;
            }
            case 9: {
                MultiCaseContinuation cont = new MultiCaseContinuation((BlockingAction) secondValue, continuation, 9);
                cont.firstValue = result;
                created = cont;
                break;
            }
            case 10: {
                MultiCaseContinuation cont = new MultiCaseContinuation((MessageHandler) secondValue, continuation, 10);
                cont.firstValue = result;
                created = cont;
                break;
            }
            case 11: {
                MultiCaseContinuation cont = new MultiCaseContinuation((CoroutineScope3) secondValue, continuation, 11);
                cont.firstValue = result;
                created = cont;
                break;
            }
            case 12: {
                created = new MultiCaseContinuation((RangeChecker) this.firstValue, (List) secondValue, continuation, 12);
                break;
            }
            case 13: {
                MultiCaseContinuation cont = new MultiCaseContinuation((PendingTask) secondValue, continuation, 13);
                cont.firstValue = result;
                created = cont;
                break;
            }
            case 14: {
                created = new MultiCaseContinuation((Context) this.firstValue, (AdapterInfoLoader) secondValue, continuation, 14);
                break;
            }
            case 15: {
                created = new MultiCaseContinuation((CameraPresenceSource) this.firstValue, (oq) secondValue, continuation, 15);
                break;
            }
            case 16: {
                MultiCaseContinuation cont = new MultiCaseContinuation((ProcessingQueue) secondValue, continuation, 16);
                cont.firstValue = result;
                created = cont;
                break;
            }
            case 17: {
                MultiCaseContinuation cont = new MultiCaseContinuation((Set) secondValue, continuation, 17);
                cont.firstValue = result;
                created = cont;
                break;
            }
            case 18: {
                // Cases 18 and 19 call the completion-first constructor, which sets the same two
                // fields as the other two-value constructor.
                created = new MultiCaseContinuation(continuation, (Set) this.firstValue, (CameraController) secondValue, 18);
                break;
            }
            case 19: {
                created = new MultiCaseContinuation(continuation, (CameraController) this.firstValue, (FrameTimestamp) secondValue, 19);
                break;
            }
            case 20: {
                MultiCaseContinuation cont = new MultiCaseContinuation((UpdateRequiredActivity) secondValue, continuation, 20);
                cont.firstValue = result;
                created = cont;
                break;
            }
            case 21: {
                created = new MultiCaseContinuation((PresenceState) this.firstValue, (ItemHolder) secondValue, continuation, 21);
                break;
            }
            default: {
                // The copy gets caseIndex 22, which matches no case label, so its invoke and
                // invokeSuspend also take their default branches.
                MultiCaseContinuation cont = new MultiCaseContinuation((EntryValue) secondValue, continuation, 22);
                cont.firstValue = result;
                created = cont;
                break;
            }
        }
        return created;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The try spans every body, so any Throwable leaves through sneakyThrow unchanged rather
        // than wrapped. This includes checked ones, such as an IOException from the socket write
        // in case 5.
        try {
            int caseIndex = this.caseIndex;
            switch (caseIndex) {
                case 0: {
                    CoroutineResultHelper.throwOnFailure(result);
                    // Case 0 delivers the event payload to a single Notifier; case 1 delivers the
                    // same payload to each listener in turn.
                    Notifier notifier = (Notifier) this.firstValue;
                    notifier.dispatch(((Event) this.secondValue).payload);
                    return Unit.INSTANCE;
                }
                case 1: {
                    CoroutineResultHelper.throwOnFailure(result);
                    ListenerRegistry registry = (ListenerRegistry) this.firstValue;
                    Iterator<Listener> iterator = registry.listeners.iterator();
                    // getClass() is only a null check: a null iterator throws NullPointerException
                    // before any listener is called.
                    iterator.getClass();
                    while (iterator.hasNext()) {
                        Listener listener = iterator.next();
                        listener.dispatch(((Event) this.secondValue).payload);
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    CoroutineResultHelper.throwOnFailure(result);
                    BillingResultCallback callback = (BillingResultCallback) this.firstValue;
                    WebView webView = (WebView) callback.webView;
                    // With no WebView the script is dropped and the call still reports Unit.INSTANCE.
                    if (webView != null) {
                        // The captured String is the script source; EvaluationCallback receives
                        // the value it evaluates to.
                        webView.evaluateJavascript((String) this.secondValue, new EvaluationCallback());
                    }
                    return Unit.INSTANCE;
                }
                case 3: {
                    CoroutineResultHelper.throwOnFailure(result);
                    Releasable releasable = (Releasable) this.firstValue;
                    // Each step skips a null independently: a null Releasable still lets the
                    // callback run, and the callback always receives null as its result.
                    if (releasable != null) {
                        releasable.close();
                    }
                    Callback callback = (Callback) this.secondValue;
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return Unit.INSTANCE;
                }
                case 4: {
                    CoroutineResultHelper.throwOnFailure(result);
                    Fetcher fetcher = (Fetcher) this.firstValue;
                    Object fetched = fetcher.fetch((String) this.secondValue);
                    return fetched;
                }
                case 5: {
                    CoroutineResultHelper.throwOnFailure(result);
                    BleConnection connection = (BleConnection) this.firstValue;
                    BluetoothSocket socket = connection.socket;
                    // Bytes are written only when both the socket and its output stream are
                    // present. flush follows write, so the bytes are pushed out before success is
                    // reported. An IOException from either call leaves through sneakyThrow.
                    if (socket != null) {
                        OutputStream stream = socket.getOutputStream();
                        if (stream != null) {
                            stream.write((byte[]) this.secondValue);
                            stream.flush();
                            return Unit.INSTANCE;
                        }
                    }
                    // A missing socket and a missing stream both end here with the same log entry.
                    Logger3.error("not-connected");
                    return null;
                }
                case 6: {
                    CoroutineResultHelper.throwOnFailure(result);
                    VersionInfo current = (VersionInfo) this.firstValue;
                    VersionInfo other = (VersionInfo) this.secondValue;
                    // True only for a PreReleaseVersion whose rank is at most the captured
                    // version's rank. Ranks 3 against 5, or 5 against 5, give true; 6 against 5
                    // gives false. Any other VersionInfo, or null, gives false without reading
                    // other.rank.
                    boolean result0 = current instanceof PreReleaseVersion && current.rank <= other.rank;
                    return result0;
                }
                case 7: {
                    CoroutineResultHelper.throwOnFailure(result);
                    DebugMenuActivity activity = (DebugMenuActivity) this.firstValue;
                    // debugUrls is assigned first, so any read of it inside updateActiveUrlLabel
                    // sees the new set.
                    activity.debugUrls = (DebugUrlSet) this.secondValue;
                    activity.updateActiveUrlLabel();
                    return Unit.INSTANCE;
                }
                case 8: {
                    CoroutineResultHelper.throwOnFailure(result);
                    CompanionPresenceController controller = (CompanionPresenceController) this.firstValue;
                    Set knownIds = (Set) this.secondValue;
                    JSONObject json = new JSONObject();
                    AdapterInfoLoader loader = controller.gate;
                    int pendingCount;
                    // loadAll and replaceAll run under the loader's monitor, so code that also
                    // synchronizes on the loader cannot change the stored items between the read
                    // and the write-back. Items whose "id" is in knownIds are dropped: stored ids
                    // a, b and c with knownIds {b} keep a and c and report pending 2.
                    synchronized (loader) {
                        // A null knownIds fails here, inside the lock, before loadAll is called.
                        knownIds.getClass();
                        Iterable allItems = loader.loadAll();
                        ArrayList destination = new ArrayList();
                        Iterator<JSONObject> iterator = allItems.iterator();
                        while (iterator.hasNext()) {
                            JSONObject item = iterator.next();
                            if (!knownIds.contains(item.optString("id"))) {
                                destination.add(item);
                            }
                        }
                        loader.replaceAll(destination);
                        pendingCount = destination.size();
                    }
                    json.put("pending", pendingCount);
                    return json;
                }
                case 9: {
                    CoroutineResultHelper.throwOnFailure(result);
                    CoroutineScope2 scope = (CoroutineScope2) this.firstValue;
                    c70 context = scope.getCoroutineContext();
                    BlockingAction blockingAction = (BlockingAction) this.secondValue;
                    try {
                        // lets the InterruptedException handler below compile
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        BlockingCoroutine coroutine = new BlockingCoroutine();
                        // When the lookup with CoroutineKeys.JOB yields null, an
                        // IllegalStateException naming the context is thrown before anything is
                        // attached.
                        CoroutineHandle jobHandle = (CoroutineHandle) context.x(CoroutineKeys.JOB);
                        if (jobHandle == null) {
                            throw new IllegalStateException("Current context doesn't contain Job in it: " + context);
                        }
                        // The handle from JobHandles.attach is stored on the coroutine so that
                        // disposeHandle in the finally block can release it.
                        coroutine.disposableHandle = JobHandles.attach(jobHandle, true, coroutine);
                        AtomicIntegerFieldUpdater stateUpdater = BlockingCoroutine.stateUpdater;
                        // Each pass reads the state once. A state of 0 is confirmed with
                        // compareAndSet to 0 and retried if that fails; 2 and 3 go straight to the
                        // action; any other value goes to reportUnexpectedState. Every accepted
                        // path runs the action once and returns, so the loop repeats only after a
                        // failed compareAndSet.
                        while (true) {
                            int state = stateUpdater.get(coroutine);
                            if (state != 0) {
                                if (state != 2 && state != 3) {
                                    BlockingCoroutine.reportUnexpectedState(state);
                                    throw null;
                                }
                            } else if (!stateUpdater.compareAndSet(coroutine, state, 0)) {
                                continue;
                            }
                            try {
                                blockingAction.run();
                                return Unit.INSTANCE;
                            } finally {
                                // disposeHandle runs whether run returns or throws, so the
                                // attachment made above never outlives the action.
                                coroutine.disposeHandle();
                            }
                        }
                    } catch (InterruptedException e) {
                        // The interruption becomes a CancellationException whose cause is the
                        // original InterruptedException.
                        throw ((CancellationException) new CancellationException("Blocking call was interrupted due to parent cancellation").initCause(e));
                    }
                }
                case 10: {
                    CoroutineResultHelper.throwOnFailure(result);
                    ConfigSnapshot configSnap = (ConfigSnapshot) this.firstValue;
                    MessageHandler handler = (MessageHandler) this.secondValue;
                    handler.handle(configSnap);
                    return Unit.INSTANCE;
                }
                case 11: {
                    CoroutineResultHelper.throwOnFailure(result);
                    CoroutineScope2 scope = (CoroutineScope2) this.firstValue;
                    CoroutineScope3 thisObserver = (CoroutineScope3) this.secondValue;
                    ue1 registry = thisObserver.lifecycle;
                    // When registry.d compares at or after LifecycleState.INITIALIZED, the
                    // observer is passed to registry.a. In any earlier state, the receiver scope's
                    // lookup with CoroutineKeys.JOB gets dispose(null) instead, and a null lookup
                    // is left alone.
                    if (registry.d.compareTo(LifecycleState.INITIALIZED) >= 0) {
                        registry.a(thisObserver);
                    } else {
                        CoroutineHandle coroutineHandle = (CoroutineHandle) scope.getCoroutineContext().x(CoroutineKeys.JOB);
                        if (coroutineHandle != null) {
                            coroutineHandle.dispose(null);
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 12: {
                    CoroutineResultHelper.throwOnFailure(result);
                    List rounds = (List) this.secondValue;
                    // Every round's value is added to one accumulator. The body returns whether
                    // the upper bound of the built quota range is above 30: an upper bound of 31
                    // gives true, and 30 or less gives false.
                    RangeAccumulator accumulator = new RangeAccumulator();
                    Iterator<RangeEntry> iterator = rounds.iterator();
                    while (iterator.hasNext()) {
                        RangeEntry round = iterator.next();
                        accumulator.add(round.value);
                    }
                    int upper = ((Number) accumulator.build().quota.range().getUpper()).intValue();
                    boolean exhausted = upper > 30;
                    return exhausted;
                }
                case 13: {
                    CoroutineResultHelper.throwOnFailure(result);
                    CoroutineScope2 scope = (CoroutineScope2) this.firstValue;
                    throw null;
                }
                case 14: {
                    CoroutineResultHelper.throwOnFailure(result);
                    Context ctx = (Context) this.firstValue;
                    AdapterInfoLoader adapterLoader = (AdapterInfoLoader) this.secondValue;
                    DriveTracker driveTracker = ObdDriveService.driveTracker;
                    // The captured Context and AdapterInfoLoader are passed straight to the static
                    // DriveTracker.scheduleAwakeCheck.
                    DriveTracker.scheduleAwakeCheck(ctx, adapterLoader);
                    return Unit.INSTANCE;
                }
                case 15: {
                    // Both captured values are cast before throwOnFailure, so a wrong type fails
                    // before the result is checked. A failure result then throws outside the try
                    // and reaches neither observers nor completer.
                    oq completer = (oq) this.secondValue;
                    CameraPresenceSource source = (CameraPresenceSource) this.firstValue;
                    CoroutineResultHelper.throwOnFailure(result);
                    try {
                        // The cameraManager cast and getCameraIdList both sit inside the try, so a
                        // failure in either is logged and reported through the catch below instead
                        // of leaving the body.
                        String[] idArray = ((CameraManager) source.cameraManager).getCameraIdList();
                        idArray.getClass();
                        ArrayList destination = new ArrayList();
                        int i = 0;
                        int len = idArray.length;
                        while (i < len) {
                            String systemId = idArray[i];
                            su identifier = null;
                            // A system ID that CameraIdentifiers.create rejects with
                            // IllegalArgumentException is logged and skipped, and the rest are
                            // still collected: three IDs with the middle one rejected give a
                            // two-element list. A null ID fails getClass with
                            // NullPointerException, which only the outer catch handles, so the
                            // whole refresh fails.
                            try {
                                systemId.getClass();
                                identifier = CameraIdentifiers.create(systemId, null, null);
                            } catch (IllegalArgumentException e) {
                                Log.w("PipePresenceSrc", "Could not create CameraIdentifier for system ID: " + systemId, e);
                                identifier = null;
                            }
                            // A null returned by create is skipped the same way.
                            if (identifier != null) {
                                destination.add(identifier);
                            }
                            i += 1;
                        }
                        List cameraList = destination;
                        Log.d("PipePresenceSrc", "[FetchData] Refreshed camera list from hardware: " + cameraList);
                        // Observers are given the list before the completer completes. On any
                        // other exception both receive the error instead, and the method still
                        // returns Unit.INSTANCE.
                        source.publishCameras(cameraList, null);
                        completer.a(cameraList);
                    } catch (Exception e) {
                        Log.e("PipePresenceSrc", "[FetchData] Failed to refresh camera list from hardware.", e);
                        source.publishCameras(null, e);
                        completer.c(e);
                    }
                    return Unit.INSTANCE;
                }
                case 16: {
                    CoroutineResultHelper.throwOnFailure(result);
                    Object item = this.firstValue;
                    ProcessingQueue queue = (ProcessingQueue) this.secondValue;
                    // The receiver item is appended first, then each message from the source, each
                    // passed to Pruner.prune before its own append. The loop stops at the first
                    // EndMarker, which is not appended, and the handler then gets the whole deque
                    // in one call.
                    PruningDeque deque = (PruningDeque) queue.pending;
                    deque.addLast(item);
                    MessageSource source = (MessageSource) queue.source;
                    Object next = source.next();
                    while (!(next instanceof EndMarker)) {
                        Pruner.prune(next);
                        deque.addLast(next);
                        next = source.next();
                    }
                    Log.d("CXCP", "PruningProcessingQueue: Pruning " + deque);
                    MessageHandler handler = (MessageHandler) queue.handler;
                    handler.handle(deque);
                    return Unit.INSTANCE;
                }
                case 17: {
                    CoroutineResultHelper.throwOnFailure(result);
                    ConfigSnapshot snapshot = (ConfigSnapshot) this.firstValue;
                    // The keys compared below are the key fields of the ConfigEntry objects in the
                    // snapshot map's key set, collected into a list in iteration order.
                    Iterable values = snapshot.getValues().keySet();
                    ArrayList destination = new ArrayList(CollectionsUtil.boundedCapacity(values, 10));
                    Iterator<ConfigEntry> iterator1 = values.iterator();
                    while (iterator1.hasNext()) {
                        ConfigEntry entry = iterator1.next();
                        destination.add(entry.key);
                    }
                    List snapshotKeys = destination;
                    Set required = (Set) this.secondValue;
                    // true when any key is accepted or a required key is missing from the snapshot
                    boolean affected = false;
                    // ANY is matched by reference, so a different set with the same contents still
                    // goes through the key check. An empty or null required set gives false. Example:
                    // required {a, b} against snapshot keys [a] gives true.
                    if (required != SetSentinels.ANY) {
                        if (required != null && !required.isEmpty()) {
                            Iterator<String> iterator2 = required.iterator();
                            while (iterator2.hasNext()) {
                                String requiredKey = iterator2.next();
                                if (!snapshotKeys.contains(requiredKey)) {
                                    affected = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        affected = true;
                    }
                    return affected;
                }
                case 18: {
                    CoroutineResultHelper.throwOnFailure(result);
                    Set selector = (Set) this.firstValue;
                    // An empty selector leaves the controller untouched; otherwise a fresh
                    // PresenceState built from it decides the focus mode.
                    if (!selector.isEmpty()) {
                        Set selectorCopy = (Set) this.firstValue;
                        PresenceState state = new PresenceState(selectorCopy, true);
                        PresenceSnapshot snapshot = null;
                        // The selected snapshot is read only when the summary reports ready;
                        // otherwise focusMode stays at 1.
                        if (((RangeAccumulator) state.summaryFlow.getValue()).isReady()) {
                            snapshot = (PresenceSnapshot) state.selectedFlow.getValue();
                        }
                        // 1 is kept when there is no snapshot, no quota or a limit of -1. Any
                        // other limit is used as is: a limit of 3 sets focus mode 3.
                        int focusMode = 1;
                        if (snapshot != null) {
                            Quota quota = snapshot.quota;
                            if (quota != null) {
                                int limit = quota.limit;
                                if (limit != -1) {
                                    focusMode = limit;
                                }
                            }
                        }
                        CameraController controller = (CameraController) this.secondValue;
                        boolean updated = false;
                        CameraController controller2;
                        // The comparison and the write share controller.lock, so concurrent
                        // updates cannot both act on a stale value. refresh runs after the lock is
                        // released and only when focusMode actually changed, so an unchanged value
                        // triggers no refresh.
                        synchronized (controller.lock) {
                            controller2 = (CameraController) this.secondValue;
                            if (controller2.focusMode != focusMode) {
                                controller2.focusMode = focusMode;
                                updated = true;
                            }
                        }
                        if (updated) {
                            controller2.refresh();
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 19: {
                    // Case 19's body is in applyCaptureSettings, which returns Unit.INSTANCE
                    // unless it throws.
                    Object applied = this.applyCaptureSettings(result);
                    return applied;
                }
                case 20: {
                    // The receiver scope is read before the result check and later serves as the
                    // scope the update work is launched in.
                    CoroutineScope2 scope = (CoroutineScope2) this.firstValue;
                    CoroutineResultHelper.throwOnFailure(result);
                    UpdateRequiredActivity activity = (UpdateRequiredActivity) this.secondValue;
                    VersionGate gate = activity.minVersionGate;
                    // minVersionGate must be set before this body runs; when it is null,
                    // throwUninitialized is given the property name.
                    if (gate == null) {
                        StringUtils.throwUninitialized("minVersionGate");
                        throw null;
                    }
                    // Only a ForcedUpdate evaluation launches UpdateAction for the activity on
                    // IoDispatcher in the receiver scope; any other evaluation returns without
                    // work. The body returns right after the launch call and does not wait for it.
                    if ((gate.evaluate() instanceof ForcedUpdate)) {
                        DispatcherRef ioContext = IoDispatcher.INSTANCE;
                        UpdateAction action = new UpdateAction(activity, null, 7);
                        CoroutineLauncher.launch(scope, ioContext, null, action, 2);
                        return Unit.INSTANCE;
                    }
                    return Unit.INSTANCE;
                }
                case 21: {
                    CoroutineResultHelper.throwOnFailure(result);
                    PresenceState state = (PresenceState) this.firstValue;
                    df0 surface = ((ItemHolder) this.secondValue).item;
                    // A null item in the holder fails here with NullPointerException before
                    // state.apply is reached.
                    surface.getClass();
                    state.apply(surface);
                    return Unit.INSTANCE;
                }
                default: {
                    CoroutineResultHelper.throwOnFailure(result);
                    EntryMessage message = (EntryMessage) this.firstValue;
                    // The entry is added through the builder obtained from toBuilder; the current
                    // entries map is wrapped and null-checked before any change.
                    EntryBuilder builder = (EntryMessageBuilder) message.toBuilder();
                    EntryMessage message2 = (EntryMessage) builder.message;
                    Map entries = Collections.unmodifiableMap(message2.getEntriesMap());
                    entries.getClass();
                    EntryValue value = (EntryValue) this.secondValue;
                    String key = value.getKey();
                    // The entry's key must be non-null, because the put below uses it as the map
                    // key.
                    key.getClass();
                    // ensureMutable precedes mutableEntries, and builder.message is read again
                    // after it rather than reusing message2.
                    builder.ensureMutable();
                    EntryMessage message3 = (EntryMessage) builder.message;
                    message3.mutableEntries().put(key, value);
                    EntryMessage result0 = (EntryMessage) builder.build();
                    return result0;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Body of case 19. It builds auto-exposure, autofocus and white-balance settings from the
     * controller's current fields and submits them as one request to the active session. It does
     * this only if the captured frame timestamp still equals the controller's activeId.
     */
    private final Object applyCaptureSettings(Object result) {
        CoroutineResultHelper.throwOnFailure(result);
        CameraController controller = (CameraController) this.firstValue;
        Object timestampObject = this.secondValue;
        long timestamp = ((FrameTimestamp) timestampObject).timestamp;
        CaptureSession session = controller.session;
        // With no session the error goes to onError and nothing is applied; as on every path, the
        // method returns Unit.INSTANCE.
        if (session == null) {
            controller.onError(new StatusException("Camera is not active.", 0));
        } else {
            boolean isActive = false;
            synchronized (controller.lock) {
                // A timestamp that no longer equals activeId, such as 41 when activeId is 42,
                // skips the update without any error report.
                if (timestamp == controller.activeId) {
                    isActive = true;
                }
            }
            if (isActive) {
                int mode;
                int focus;
                boolean awbLock;
                Integer exposureComp;
                // The four fields are read under one lock, so the request reflects a single
                // consistent state of the controller rather than a mix of two updates.
                synchronized (controller.lock) {
                    mode = controller.exposureMode;
                    focus = controller.focusMode;
                    awbLock = controller.awbLock;
                    exposureComp = controller.exposureCompensation;
                }
                int aeMode = controller.resolveAeMode(mode, awbLock, exposureComp);
                // focus mode 3 asks for continuous-video AF (3), anything else for continuous-picture AF (4)
                int afMode = focus == 3 ? 3 : 4;
                Integer aeModeValue = CameraUtil.aeMode(controller.config.info, aeMode);
                CaptureSetting aeModeSetting = new CaptureSetting(
                        CaptureRequest.CONTROL_AE_MODE,
                        aeModeValue
                );
                CameraInfo info = controller.config.info;
                // Falls back in order: the requested AF mode, then 4, then 1, then 0. Asking for 3
                // on a camera listing only 1 and 4 gives 4, and a camera listing none of 3, 4 or 1
                // gives 0.
                int resolvedAfMode = CameraUtil.availableAfModes(info).contains(afMode) ?
                        afMode : (CameraUtil.availableAfModes(info).contains(4) ? 4
                        : (CameraUtil.availableAfModes(info).contains(1) ? 1 : 0));
                CaptureSetting afModeSetting = new CaptureSetting(
                        CaptureRequest.CONTROL_AF_MODE,
                        resolvedAfMode
                );
                CameraInfo info1 = controller.config.info;
                // The AWB mode is 1 when the camera lists mode 1, otherwise 0.
                CaptureSetting awbModeSetting = new CaptureSetting(
                        CaptureRequest.CONTROL_AWB_MODE,
                        CameraUtil.availableAwbModes(info1).contains(1) || CameraUtil.availableAwbModes(info1).contains(1) ? 1 : 0
                );
                Map settings = MapFactory.mapOf(
                        aeModeSetting, afModeSetting, awbModeSetting
                );
                try {
                    RequestOptions options = RequestOptions.NONE;
                    RequestTemplate template = RequestTemplate.DEFAULT;
                    // A failure in createRequest is caught below and sent to onError, so it never
                    // leaves this method.
                    ff0 deferred = session.createRequest(settings, template, options);
                    List listeners;
                    synchronized (controller.lock) {
                        // The listener list for ResultCallback is taken under controller.lock, the
                        // same lock that guards the fields read above.
                        listeners = ListUtils.copyOf(controller.callbacks);
                    }
                    ResultCallback callback = new ResultCallback(8, listeners, controller);
                    ActiveJob job = (ActiveJob) deferred;
                    // The callback is registered to run when the request job completes; this
                    // method does not wait for it.
                    job.invokeOnCompletion(callback);
                } catch (Exception e) {
                    controller.onError(e);
                }
            }
        }
        Unit result0 = Unit.INSTANCE;
        return result0;
    }

    /**
     * Rethrows the Throwable unchanged and never returns normally. The unchecked cast to T lets
     * checked exceptions pass without a throws clause. The RuntimeException return type lets
     * callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * firstValue stays null here. create fills it from the receiver for the cases that use this
     * constructor.
     */
    public MultiCaseContinuation(Object secondValue, ContinuationArg completion, int caseIndex) {
        super(2, completion);
        this.caseIndex = caseIndex;
        this.secondValue = secondValue;
    }

    /**
     * Two-value constructor used by most cases; both captured values are fixed here.
     */
    public MultiCaseContinuation(Object firstValue, Object secondValue, ContinuationArg completion, int caseIndex) {
        super(2, completion);
        this.caseIndex = caseIndex;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    /**
     * Sets the same fields as the constructor above, with completion first; only cases 18 and 19
     * use it.
     */
    public MultiCaseContinuation(ContinuationArg completion, Object firstValue, Object secondValue, int caseIndex) {
        super(2, completion);
        this.caseIndex = caseIndex;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
