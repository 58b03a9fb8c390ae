/*
 * Runs one of several deferred jobs on whatever thread executes it. The job is chosen by taskId,
 * and it works on up to four untyped arguments captured at construction. run() casts the four
 * slots to the types the chosen case expects, so the creator must pass objects that match that
 * taskId; a mismatch surfaces as ClassCastException. The jobs cover camera capture callbacks,
 * event scheduling to a named backend, reflective billing queries, surface release, session
 * metadata persistence and on-device text classification. Any throwable that escapes a case is
 * rethrown unchanged through sneakyThrow.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Log;
import android.view.Surface;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

import org.json.JSONObject;

public final class AsyncTaskRunner implements Runnable {

    /**
     * Selects the case in run(): 0 and 1 are capture completed and capture failed, 2 is
     * scheduling, 3 and 4 are billing queries, 5 is surface release, 6 is metadata persistence,
     * and any other value is the classification job.
     */
    public final int taskId;

    /**
     * Receiver of the job: the callback wrapper, scheduler, billing wrapper, surface provider or
     * session metadata, or the feature JSON in the default case.
     */
    public final Object primary;

    public final Object secondary;

    public final Object tertiary;

    public final Object quaternary;

    public AsyncTaskRunner(Object primary, Object secondary, Object tertiary, Object quaternary, int taskId) {
        this.taskId = taskId;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
    }

    @Override
    public final void run() {
        try {
            int i = this.taskId;
            Object fourth = this.quaternary;
            Object third = this.tertiary;
            Object second = this.secondary;
            Object obj = this.primary;
            switch (i) {
                // Cases 0 and 1 forward the session, the request and the result or failure to the
                // wrapped capture callback, on this thread.
                case 0:
                    ((CaptureCallbackWrapper) obj).callback.onCaptureCompleted((CameraCaptureSession) second, (CaptureRequest) third, (TotalCaptureResult) fourth);
                    return;
                case 1:
                    ((CaptureCallbackWrapper) obj).callback.onCaptureFailed((CameraCaptureSession) second, (CaptureRequest) third, (CaptureFailure) fourth);
                    return;
                case 2:
                    EventScheduler scheduler = (EventScheduler) obj;
                    TransportTarget event = (TransportTarget) second;
                    String name = event.backendName;
                    ScheduleCallback scheduleCallback = (ScheduleCallback) third;
                    EventRecord record = (EventRecord) fourth;
                    // getClass() acts only as a null check on the scheduler, throwing
                    // NullPointerException before any work starts.
                    scheduler.getClass();
                    Logger logger = EventScheduler.LOGGER;
                    try {
                        // An unknown backend name is not thrown. It is logged and handed to the
                        // callback as IllegalArgumentException, so callers learn of the failure
                        // only through onScheduled.
                        Backend backend = scheduler.backendRegistry.get(name);
                        if (backend == null) {
                            String str = "Transport backend '" + name + "' is not registered";
                            logger.warning(str);
                            scheduleCallback.onScheduled(new IllegalArgumentException(str));
                        } else {
                            // The backend decorates the record first, then the record is stored
                            // inside the guard's critical section. onScheduled(null) runs only
                            // after that section returns, so success is reported after the write.
                            final EventRecord decorated = ((CctBackend) backend).decorate(record);
                            scheduler.guard.runCriticalSection(new CompositeAction(6, scheduler, event, decorated));
                            scheduleCallback.onScheduled(null);
                        }
                        return;
                    } catch (Exception e) {
                        logger.warning("Error scheduling event " + e.getMessage());
                        scheduleCallback.onScheduled(e);
                        return;
                    }
                case 3:
                    LegacyBillingWrapper legacyWrapper = (LegacyBillingWrapper) obj;
                    Runnable legacyCallback = (Runnable) second;
                    QueryType legacyQueryType = (QueryType) third;
                    ArrayList legacyProducts = (ArrayList) fourth;
                    // When CrashShield has disabled this wrapper class, the query is silently
                    // skipped and this job never invokes the callback.
                    if (!CrashShield.disabledClasses.contains(LegacyBillingWrapper.class)) {
                        try {
                            Object[] args = new Object[2];
                            Class[] legacyInterfaces = new Class[1];
                            // A dynamic proxy implements the listener interface loaded at runtime,
                            // so results arrive through ListenerInvocationHandler, which holds the
                            // callback to run.
                            Object legacyListener = Proxy.newProxyInstance((legacyInterfaces[0] = legacyWrapper.listenerClass).getClassLoader(), legacyInterfaces,
                                    new ListenerInvocationHandler(legacyWrapper, legacyCallback, 0));
                            args[0] = legacyWrapper.paramsBuilder.build(legacyQueryType, legacyProducts);
                            args[1] = legacyListener;
                            // The query method is invoked reflectively with the built params first
                            // and the proxy listener second. Any throwable goes to CrashShield
                            // rather than being thrown.
                            ReflectionUtils.invoke(legacyWrapper.clientClass, legacyWrapper.queryMethod, legacyWrapper.getClient(), args);
                        } catch (Throwable th) {
                            CrashShield.handleThrowable(LegacyBillingWrapper.class, th);
                        }
                    }
                    return;
                case 4:
                    BillingWrapper billingWrapper = (BillingWrapper) obj;
                    Runnable billingCallback = (Runnable) second;
                    QueryType billingQueryType = (QueryType) third;
                    ArrayList billingProducts = (ArrayList) fourth;
                    if (!CrashShield.disabledClasses.contains(BillingWrapper.class)) {
                        try {
                            Class[] billingInterfaces = new Class[1];
                            Object billingListener = Proxy.newProxyInstance((billingInterfaces[0] = billingWrapper.listenerClass).getClassLoader(), billingInterfaces,
                                    new ListenerInvocationHandler(billingWrapper, new Object[]{billingCallback}, 1));
                            // Unlike case 3, params may come back null. In that case no query is
                            // made and the proxy is discarded.
                            Object params = billingWrapper.buildParams(billingQueryType, billingProducts);
                            if (params != null) {
                                ReflectionUtils.invoke(billingWrapper.clientClass, billingWrapper.queryMethod, billingWrapper.getClient(), params, billingListener);
                            }
                        } catch (Throwable th2) {
                            CrashShield.handleThrowable(BillingWrapper.class, th2);
                        }
                    }
                    return;
                case 5:
                    TextureSurfaceProvider provider = (TextureSurfaceProvider) obj;
                    Surface surface = (Surface) second;
                    SurfaceFuture surfaceFuture = (SurfaceFuture) third;
                    SurfaceRequestHandle surfaceRequest = (SurfaceRequestHandle) fourth;
                    LogUtil.debug("TextureViewImpl", "Safe to release surface.");
                    // The pending release action runs at most once: it is cleared right after it
                    // executes, so a later release does not repeat it.
                    CompositeAction releaseAction = provider.releaseAction;
                    if (releaseAction != null) {
                        releaseAction.execute();
                        provider.releaseAction = null;
                    }
                    surface.release();
                    // Provider fields are cleared only while they still refer to this job's future
                    // and request. If a newer request was installed in the meantime, it is left in
                    // place.
                    if (provider.surfaceFuture == surfaceFuture) {
                        provider.surfaceFuture = null;
                    }
                    if (provider.surfaceRequest == surfaceRequest) {
                        provider.surfaceRequest = null;
                    }
                    return;
                case 6:
                    SessionMetadata metadata = (SessionMetadata) obj;
                    String sessionId = (String) second;
                    Map map = (Map) third;
                    List rollouts = (List) fourth;
                    // User id, custom keys and rollouts are written in that order for the given
                    // session. A null user id or an empty key map skips that write.
                    MetadataPersistence persistence = (MetadataPersistence) metadata.store;
                    AtomicMarkableReference userIdReference = (AtomicMarkableReference) metadata.userId;
                    if (((String) userIdReference.getReference()) != null) {
                        persistence.writeUserId(sessionId, (String) userIdReference.getReference());
                    }
                    if (!map.isEmpty()) {
                        persistence.writeKeys(sessionId, map, false);
                    }
                    // With no rollouts, the job returns without touching the rollouts-state file.
                    if (rollouts.isEmpty()) {
                        return;
                    }
                    File file = persistence.files.getSessionFile(sessionId, "rollouts-state");
                    if (rollouts.isEmpty()) {
                        MetadataPersistence.deleteWithReason(file, "Rollout state is empty for session: " + sessionId);
                        return;
                    }
                    // writer starts as null so the finally block can hand it to closeOrLog even
                    // when opening the stream fails.
                    BufferedWriter writer = null;
                    try {
                        String serialized = MetadataPersistence.serializeRollouts(rollouts);
                        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), MetadataPersistence.CHARSET));
                        writer.write(serialized);
                        writer.flush();
                    } catch (Exception e2) {
                        Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", e2);
                        MetadataPersistence.deleteFile(file);
                    } finally {
                        CommonUtils.closeOrLog(writer, "Failed to close rollouts state file.");
                    }
                    return;
                default:
                    // Default case: classifies a UI event's text, using dense features taken from
                    // the feature JSON and the app name, and records the predicted label for the
                    // view path.
                    JSONObject features = (JSONObject) obj;
                    String eventText = (String) second;
                    ViewObserverTask task = (ViewObserverTask) third;
                    String pathId = (String) fourth;
                    if (CrashShield.disabledClasses.contains(ViewObserverTask.class)) {
                        return;
                    }
                    try {
                        // Null check on the event text. A NullPointerException here is caught by
                        // the outer handler and reported to CrashShield.
                        eventText.getClass();
                        // Exceptions during extraction or prediction are swallowed, and the job
                        // ends quietly.
                        try {
                            String appName = com.facebook.internal.j0.m(com.facebook.t.a()).toLowerCase();
                            appName.getClass();
                            float[] denseFeatures = FeatureExtractor.extract(appName, features);
                            String text = FeatureExtractor.buildText(eventText, task.screenName, appName);
                            // Without features or predictions, nothing is recorded. When there is
                            // a prediction, it is always stored for pathId, but only labels other
                            // than "other" are passed on for processing.
                            if (denseFeatures != null) {
                                String[] predictions = ModelManager.predict(2, new float[][]{denseFeatures}, new String[]{text});
                                if (predictions != null) {
                                    String prediction = predictions[0];
                                    PredictionHistory.add(pathId, prediction);
                                    if (!StringUtils.areEqual(prediction, "other")) {
                                        HashSet processedEvents = ViewObserverTask.processedEvents;
                                        SuggestedEvents.process(prediction, eventText, denseFeatures);
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        return;
                    } catch (Throwable th4) {
                        CrashShield.handleThrowable(ViewObserverTask.class, th4);
                        return;
                    }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The erased generic cast lets a checked throwable leave run(), which declares none. The
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
