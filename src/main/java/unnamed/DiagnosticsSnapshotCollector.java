/*
 * Runs one of four coroutine bodies against a CompanionPresenceController's gate and app context.
 * Labels 0 and 1 clear the gate's adapter, and label 0 also clears the association through
 * ClearanceNotificationManager. Label 2 returns up to 50 pending reads with their total count. Any
 * other label builds a status snapshot from the current session, device feature support, Bluetooth
 * state and stored preferences. Each invoke runs a fresh copy made by create, which keeps the
 * label and owner but takes the new continuation.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.solritix.vindecodeandscan.obd.drive.ObdDriveService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// One class serves four coroutine bodies; the label selects which one runs.
public final class DiagnosticsSnapshotCollector extends SuspendLambda implements SuspendFunction2 {
    /**
     * Fixed at construction. create passes 0, 1 and 2 through and maps any other value to 3, which
     * runs the default snapshot body.
     */
    public final int label;
    public final CompanionPresenceController owner;

    public DiagnosticsSnapshotCollector(CompanionPresenceController owner, ContinuationArg continuation, int label) {
        // Passes 2 to the superclass, the same count of arguments that invoke receives.
        super(2, continuation);
        this.label = label;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Every label does the same thing: copy itself through create with the new continuation, then
        // run the copy once.
        switch (this.label) {
            case 0:
                return ((DiagnosticsSnapshotCollector) create((ContinuationArg) obj2, (CoroutineScope2) obj)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((DiagnosticsSnapshotCollector) create((ContinuationArg) obj2, (CoroutineScope2) obj)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((DiagnosticsSnapshotCollector) create((ContinuationArg) obj2, (CoroutineScope2) obj)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((DiagnosticsSnapshotCollector) create((ContinuationArg) obj2, (CoroutineScope2) obj)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final ContinuationArg create(ContinuationArg continuation, Object obj) {
        switch (this.label) {
            case 0:
                return new DiagnosticsSnapshotCollector(this.owner, continuation, 0);
            case 1:
                return new DiagnosticsSnapshotCollector(this.owner, continuation, 1);
            case 2:
                return new DiagnosticsSnapshotCollector(this.owner, continuation, 2);
            default:
                return new DiagnosticsSnapshotCollector(this.owner, continuation, 3);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            switch (this.label) {
                case 0:
                    // Checked first in every body, so a failed resume result stops the body before
                    // it touches the gate.
                    CoroutineResultHelper.throwOnFailure(obj);
                    this.owner.gate.clearAdapter();
                    ClearanceNotificationManager.clearAssociation(this.owner.appContext, this.owner.gate);
                    return Unit.INSTANCE;
                case 1:
                    CoroutineResultHelper.throwOnFailure(obj);
                    this.owner.gate.clearAdapter();
                    return Unit.INSTANCE;
                case 2:
                    CoroutineResultHelper.throwOnFailure(obj);
                    List reads = this.owner.gate.pendingReads();
                    // The array holds at most 50 reads while pending reports the full size, e.g.
                    // 120 reads gives 50 entries and pending 120.
                    return new JSONObject().put("reads", new JSONArray((Collection) ListUtils.limit(50, reads))).put("pending", reads.size());
                default:
                    CoroutineResultHelper.throwOnFailure(obj);
                    AdapterInfoLoader loader = this.owner.gate;
                    DriveSession session = loader.currentSession();
                    Context context = this.owner.appContext;
                    int i = Build.VERSION.SDK_INT;
                    boolean supported = false;
                    // Supported only on API 33 or later and only when the package manager reports
                    // the companion_device_setup feature; the SDK check runs first, so older
                    // devices never query the feature.
                    if (i >= 33 && context.getPackageManager().hasSystemFeature("android.software.companion_device_setup")) {
                        supported = true;
                    }
                    // enabled needs both support and a current session. JSONObject.NULL is used
                    // because putting a plain null would remove the key rather than report it.
                    JSONObject base = new JSONObject().put("supported", supported).put("enabled", supported && session != null).put("adapterId", session != null ? session.adapterId : JSONObject.NULL);
                    String vinKey = "vin";
                    String vin = session != null ? session.vin : null;
                    // JSONObject.put returns the same object, so base, snapshot, withReading and
                    // withEvidence all name one JSON object.
                    JSONObject snapshot = base.put(vinKey, vin != null ? vin : JSONObject.NULL);
                    JSONObject withReading = snapshot.put("reading", BluetoothSession.instance.isReading());

                    DriveTracker tracker = ObdDriveService.driveTracker;
                    snapshot = withReading.put("bluetoothReady", tracker.isBluetoothEnabled(context));
                    SharedPreferences preferences = (SharedPreferences) loader.preferences;
                    // Stored as a JSON array string; a missing key and unparsable text both end as
                    // an empty awakeEvidence array.
                    String storedEvidence = preferences.getString("awakeEvidence", null);
                    Collection list;
                    if (storedEvidence != null) {
                        Object parsed;
                        try {
                            parsed = new JSONArray(storedEvidence);
                        } catch (Throwable th) {
                            // Parse errors are kept as a FailureResult instead of propagating, so
                            // corrupt stored text never fails the snapshot.
                            parsed = new FailureResult(th);
                        }
                        JSONArray evidence = parsed instanceof FailureResult ? null : (JSONArray) parsed;
                        if (evidence != null) {
                            IntRange range = RangeUtils.until(0, evidence.length());
                            ArrayList timestamps = new ArrayList(CollectionsUtil.collectionSizeOrDefault(range,
                                    10));
                            Iterator iterator = range.iterator();
                            while (((IntRangeIterator) iterator).hasNext) {
                                // optLong yields 0 for entries it can't read as a number, and the
                                // filter below drops those.
                                timestamps.add(evidence.optLong(((IntRangeIterator) iterator).nextInt()));
                            }

                            list = new ArrayList();
                            for (Object value : timestamps) {
                                Number number = (Number) value;
                                // Keeps only positive values, e.g. [1700, 0, -5, "x"] becomes
                                // [1700].
                                if (number.longValue() > 0) {
                                    list.add(value);
                                }
                            }
                        } else {
                            list = EmptyList.X;
                        }
                    } else {
                        list = EmptyList.X;
                    }

                    JSONObject withEvidence = snapshot.put("awakeEvidence", new JSONArray(list));
                    long lastDriveAt = preferences.getLong("lastDriveAt", 0L);
                    // An absent key defaults to 0, so it is reported as JSON null, the same as a
                    // stored zero or negative value.
                    Long lastDrive = lastDriveAt > 0 ? lastDriveAt : null;
                    // pending takes the size of a fresh pendingReads call from the gate, and
                    // pagePoll is true whenever this body runs.
                    return withEvidence.put("lastDriveAt", (Object) lastDrive != null ? (Object) lastDrive : JSONObject.NULL).put("pending", loader.pendingReads().size()).put("pagePoll",
                            true);
            }
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked instead of being declared by
            // invokeSuspend.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception object is thrown unchanged; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
