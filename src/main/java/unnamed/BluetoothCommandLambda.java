/*
 * Runs one of four bridge commands chosen by the command field: closing the active connection,
 * opening a settings screen, starting a device scan, or stopping a scan. invoke builds a fresh
 * instance with the same command, copies the message and bridge into it, and runs invokeSuspend at
 * once before returning Unit. Every branch reads its arguments from the message JSON and acts on
 * the shared bridge state. The scan branch does most of the work: it resolves the transports to
 * search, checks the adapter, replaces any earlier scan, and reports paired devices. It then
 * starts live discovery and schedules a timeout, writing the new scan id back into the message.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts both as the factory (invoke) and as the body that does the work (invokeSuspend) for a
 * single command value.
 */
public final class BluetoothCommandLambda extends SuspendLambda implements SuspendFunctionThree {
    /**
     * Request whose JSON supplies the command arguments; the scan branch also writes its result
     * into it.
     */
    public BridgeMessage message;
    /**
     * Bridge holding the adapter, context, handler and current scan and connection state that
     * every branch reads or changes.
     */
    public BluetoothObdBridge bridge;
    // 0: close connection, 1: open settings, 2: start scan, any other value: stop scan
    public final int command;

    /**
     * The arity is passed through to SuspendLambda; invoke always uses 3, matching its three
     * arguments.
     */
    public BluetoothCommandLambda(int arity, ContinuationArg completion, int command) {
        super(arity, completion);
        this.command = command;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3) {
        int command = this.command;
        Unit unit = Unit.INSTANCE;
        BridgeMessage message = (BridgeMessage) arg1;
        BluetoothObdBridge bridge = (BluetoothObdBridge) arg2;
        ContinuationArg completion = (ContinuationArg) arg3;
        // The four cases differ only in the command value given to the new instance; any command
        // other than 0, 1 or 2 becomes 3, which invokeSuspend treats as stop scan.
        switch (command) {
            case 0:
                {
                    BluetoothCommandLambda lambda = new BluetoothCommandLambda(3, completion, 0);
                    lambda.message = message;
                    lambda.bridge = bridge;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 1:
                {
                    BluetoothCommandLambda lambda = new BluetoothCommandLambda(3, completion, 1);
                    lambda.message = message;
                    lambda.bridge = bridge;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 2:
                {
                    BluetoothCommandLambda lambda = new BluetoothCommandLambda(3, completion, 2);
                    lambda.message = message;
                    lambda.bridge = bridge;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            default:
                {
                    BluetoothCommandLambda lambda = new BluetoothCommandLambda(3, completion, 3);
                    lambda.message = message;
                    lambda.bridge = bridge;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            int command = this.command;
            Unit unit = Unit.INSTANCE;
            String requestedScanId = null;
            switch (command) {
                case 0:
                    {
                        BridgeMessage message = this.message;
                        BluetoothObdBridge bridge = this.bridge;
                        CoroutineResultHelper.throwOnFailure(result);
                        String connectionId = null;
                        try {
                            connectionId = message.json.getString("connectionId");
                        } catch (Exception e) {
                            // a missing key leaves the id null
                        }
                        ConnectionInfo connection = bridge.activeConnection;
                        // The connection is closed only when its id equals the requested one, so a
                        // close request for an older or different connection has no effect.
                        if (StringUtils.equal(connection != null ? (String) connection.id : null, connectionId)) {
                            bridge.updateConnectionState("closed", true);
                        }
                        return unit;
                    }
                case 1:
                    {
                        BridgeMessage message = this.message;
                        BluetoothObdBridge bridge = this.bridge;
                        CoroutineResultHelper.throwOnFailure(result);
                        String target = null;
                        try {
                            target = message.json.getString("target");
                        } catch (Exception e) {
                            // a missing key opens the app details page
                        }
                        Context context = bridge.context;
                        // Only the exact value "bluetooth" opens the system Bluetooth settings;
                        // any other target, or none, opens this app's details page built from its
                        // own package name.
                        context.startActivity(StringUtils.equal(target, "bluetooth") ? new Intent("android.settings.BLUETOOTH_SETTINGS")
                                : new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                Uri.fromParts("package", context.getPackageName(), null)));
                        return unit;
                    }
                case 2:
                    {
                        BridgeMessage message = this.message;
                        BluetoothObdBridge bridge = this.bridge;
                        CoroutineResultHelper.throwOnFailure(result);
                        List defaultsBeforeParse = BridgeUtils.emptyList;
                        JSONObject json = message.json;
                        JSONArray transports = json.optJSONArray("transports");
                        int sdkInt = Build.VERSION.SDK_INT;
                        TransportType ble = TransportType.BLE;
                        TransportType classic = TransportType.CLASSIC;
                        // Sets the default transports: below Android 12 (API S) only classic is
                        // allowed, from Android 12 on both classic and BLE.
                        Set requested = CollectionUtils.toSet(sdkInt >= Build.VERSION_CODES.S ? ListUtils.listOf(new TransportType[]{classic, ble}) : ListUtils.singleItemList(classic));
                        // With no transports array the defaults are kept as they are. With an
                        // array, the parsed names are intersected with the defaults, and names
                        // TransportParser rejects are dropped.
                        if (transports != null) {
                            IntRange range = RangeUtils.until(0, transports.length());
                            ArrayList<TransportType> parsed = new ArrayList<>();
                            Iterator iterator = range.iterator();
                            while (true) {
                                IntRangeIterator rangeIterator = (IntRangeIterator) iterator;
                                if (!rangeIterator.hasNext) {
                                    break;
                                }
                                String transportName = transports.optString(rangeIterator.nextInt());
                                TransportType type = TransportParser.parse(transportName);
                                if (type != null) {
                                    parsed.add(type);
                                }
                            }
                            // keep only the transports this device supports
                            ArrayList<TransportType> supported = new ArrayList<>();
                            int size = parsed.size();
                            int index = 0;
                            while (index < size) {
                                TransportType type = parsed.get(index);
                                index++;
                                if (requested.contains(type)) {
                                    supported.add(type);
                                }
                            }
                            // An empty array, or one naming only unsupported transports, leaves
                            // this set empty. For example, a BLE-only request below Android 12
                            // then fails below with invalid-request.
                            requested = CollectionUtils.toSet(supported);
                        }
                        List defaultsBeforeTimeout = BridgeUtils.emptyList;
                        // A missing or non-numeric timeoutMs gives 0 from optLong, and 0 or a
                        // negative value is turned into null so the default applies.
                        long optLong = json.optLong("timeoutMs");
                        Long timeout = Long.valueOf(optLong);
                        if (timeout.longValue() <= 0L) {
                            timeout = null;
                        }
                        // Worked cases: missing gives 12000 ms, 50000 is clamped to 30000, and
                        // 1000 is raised to 3000.
                        long timeoutMs = RangeUtils.clamp(timeout != null ? timeout.longValue() : 12000L, 3000L, 30000L);
                        // Only a real boolean true counts; a string "true" or any other value
                        // leaves takeOver false.
                        boolean takeOver = StringUtils.equal(json.opt("takeOver"), Boolean.TRUE);
                        // The request is validated before permissions and the adapter are checked,
                        // so a bad transport list reports invalid-request even when Bluetooth is
                        // off.
                        if (requested.isEmpty()) {
                            throw new BluetoothException("invalid-request");
                        }
                        bridge.checkScanPermissions();
                        BluetoothAdapter adapter = bridge.getAdapter();
                        if (adapter == null) {
                            throw new BluetoothException("unsupported");
                        }
                        if (!adapter.isEnabled()) {
                            throw new BluetoothException("bluetooth-off");
                        }
                        // Any running classic discovery, earlier tracked scan and LE scan are all
                        // stopped first, so only one scan is ever tracked under bridge.scanId.
                        bridge.cancelDiscovery();
                        String previousScanId = bridge.scanId;
                        if (previousScanId != null) {
                            bridge.stopScan(previousScanId, "stopped");
                        }
                        bridge.stopLeScan();
                        boolean linkActive = ActiveLinkRegistry.INSTANCE.hasActiveLink();
                        // The take-over is launched into the bridge scope without waiting for it,
                        // and the new scan goes ahead at the same time.
                        if (takeOver && linkActive) {
                            CoroutineLauncher.launch(bridge.coroutineScope, null, null, new TakeOverLambda(2, null, 2), 3);
                        }
                        // A fresh random id names this scan; the timeout task and LE callback
                        // carry it so they act only on the scan they belong to.
                        String scanId = UUID.randomUUID().toString();
                        bridge.scanId = scanId;
                        // Clearing the list keeps devices found by the previous scan out of this
                        // one.
                        bridge.discoveredDevices.clear();
                        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                        Iterable<BluetoothDevice> devices = bondedDevices == null ? EmptySet.INSTANCE : bondedDevices;
                        for (BluetoothDevice device : devices) {
                            TransportType type;
                            // Type 2 is the platform's LE-only device type; classic, dual-mode and
                            // unknown devices are all reported as classic.
                            if (device.getType() == 2) {
                                type = ble;
                            } else {
                                type = classic;
                            }
                            // Paired devices are reported at once, before any live discovery, but
                            // only for the transports that were requested.
                            if (requested.contains(type)) {
                                bridge.reportDevice(device, type, null, null);
                            }
                        }
                        List defaultsBeforeMode = BridgeUtils.emptyList;
                        // Below Android 12 the mode is paired-only, so only the bonded devices
                        // reported above are returned and no live discovery starts.
                        if ((bridge.sdkInt >= Build.VERSION_CODES.S ? "full" : "paired-only").equals("full")) {
                            // startDiscovery is called only when classic was requested; whether it
                            // started is passed to the LE callback.
                            boolean classicStarted = requested.contains(classic) && adapter.startDiscovery();
                            if (requested.contains(ble)) {
                                BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
                                if (scanner != null) {
                                    LeScanCallback callback = new LeScanCallback(bridge, classicStarted, scanId);
                                    // The callback is stored on the bridge before scanning starts,
                                    // so later stop calls can find it.
                                    bridge.leScanCallback = callback;
                                    bridge.prepareLeScan();
                                    // Scan mode 2 is the platform's low-latency mode, and the null
                                    // filter list means results are not filtered.
                                    scanner.startScan(null,
                                            new ScanSettings.Builder().setScanMode(2).build(), callback);
                                }
                            }
                        }
                        // The timeout is tied to this scan's id and posted on the bridge handler
                        // for the clamped delay.
                        ScanTimeoutTask timeoutTask = new ScanTimeoutTask(bridge, scanId, 0);
                        bridge.scanTimeout = timeoutTask;
                        bridge.handler.postDelayed(timeoutTask, timeoutMs);
                        // The new scan id is handed back to the caller through the message so it
                        // can stop this scan later.
                        message.putString(scanId, "scanId");
                        return unit;
                    }
                default:
                    {
                        BridgeMessage message = this.message;
                        BluetoothObdBridge bridge = this.bridge;
                        CoroutineResultHelper.throwOnFailure(result);
                        try {
                            requestedScanId = message.json.getString("scanId");
                        } catch (Exception e) {
                            // a missing key stops whatever scan is running
                        }
                        String currentScanId = bridge.scanId;
                        // With no scanId every running scan is stopped; a scanId that differs from
                        // the current one leaves that scan running.
                        if (currentScanId != null && (requestedScanId == null || requestedScanId.equals(currentScanId))) {
                            bridge.stopScan(currentScanId, "stopped");
                        }
                        return unit;
                    }
            }
        } catch (Throwable thrown) {
            // Any failure, including the BluetoothException codes above, is rethrown unchanged to
            // the caller of invokeSuspend.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
