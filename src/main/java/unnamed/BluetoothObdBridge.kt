/*
 * Bridges Android Bluetooth to a JSON event channel for OBD adapters: it reports permission and
 * adapter status, runs and throttles device scans, opens one Classic or BLE link at a time, and
 * writes text commands to it. Scan results collect in scanDevices, which connect later searches
 * before the bonded-device list. Events leave only through emit, so setting active to false
 * silences every later event. The single open link lives in connection, and connect first
 * disconnects any existing one and marks BluetoothSession in use. Scan-start times and BLE
 * addresses that connected before persist in the "obd_bridge" preferences across calls.
 */
package unnamed

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.solritix.vindecodeandscan.ui.home.HomeActivity
import java.io.File
import java.io.IOException
import java.util.LinkedHashSet
import java.util.Objects
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONObject

class BluetoothObdBridge(
  val context: HomeActivity,
  val activity: HomeActivity,
  val eventSink: EventBridge,
  val scope: CoroutineScope3,
) {
  val sdkInt = Build.VERSION.SDK_INT
  val handler = Handler(Looper.getMainLooper())
  val prefs = context.getSharedPreferences("obd_bridge", Context.MODE_PRIVATE)
  /**
   * Every device seen, keyed by the address Android reports, with each transport it was seen on;
   * connect looks devices up here first.
   */
  val scanDevices = HashMap<String, DeviceRecord>()
  /**
   * Keyed "address/transport"; the value records whether the reported sighting carried a signal
   * strength.
   */
  val reportedDevices = HashMap<String, Boolean>()
  /**
   * Id of the scan in progress; stopScan only acts when its id matches this, so ids of ended scans
   * are ignored.
   */
  var scanId: String? = null
  var timeoutTask: ScanTimeoutTask? = null
  var scanCallback: BleScanCallback? = null
  var connection: ActiveConnection? = null
  /**
   * Set only while a connect attempt is running and cleared in its finally block.
   */
  var connectedAddress: String? = null
  /**
   * While false, emit drops every event; close(false) sets it before its own teardown events.
   */
  var active = true
  var receiverRegistered = false
  var leScanning = false
  var scanRestartTask: ScanRestartTask? = null
  val permissionState = ScanState(2)

  val lazyState = LazyValue(BridgeLambda(9, this))
  /**
   * Registered for found, bond-state and adapter-state broadcasts by registerDiscoveryReceiver and
   * unregistered in close.
   */
  val discoveryReceiver =
    com.facebook.internal.d(3, this)

  val leScanCallback =
    LeScanResultCallback(this)

  companion object {
    // Failure codes a link may report that are passed on as they are; any other becomes "connect-failed".
    @JvmField
    val CONNECT_ERROR_CODES = setOf("no-uart-service", "connect-failed")
  }

  fun getStatusJson(): JSONObject {
    val missing = getMissingPermissions()
    // The checks run in order: "prompt" wins over "denied" until requestPermissions has recorded
    // that it asked once.
    val permission =
      when {
        missing.isEmpty() -> "granted"
        !prefs.getBoolean("permissionAsked", false) -> "prompt"
        missing.any { context.shouldShowRequestPermissionRationale(it) } -> "denied"
        else -> "blocked"
      }
    // The normalized address from getAdapterAddress is appended when it is not listed yet.
    val connectedBefore =
      if (permission != "granted") {
        emptyList()
      } else {
        val addresses = getConnectedBefore()
        val own = ObdProtocol.normalizeAddress(getAdapterAddress())
        if (own != null && !addresses.contains(own)) addresses + own else addresses
      }
    val deviceBluetooth =
      getBluetoothAdapter().let { adapter ->
        when {
          adapter == null -> "unsupported"
          adapter.isEnabled -> "on"
          else -> "off"
        }
      }
    return JSONObject()
      .put("version", 1)
      .put("platform", "android")
      .put(
        "transports",
        JSONArray(
          (
            if (sdkInt >= Build.VERSION_CODES.S) {
              // BLE is offered only from Android 12 (API S) on; earlier versions report Classic
              // transport and paired-only scanning.
              listOf(TransportType.CLASSIC, TransportType.BLE)
            } else {
              listOf(TransportType.CLASSIC)
            }
          ).map { it.label },
        ),
      ).put("scan", if (sdkInt >= Build.VERSION_CODES.S) "full" else "paired-only")
      .put("bluetooth", deviceBluetooth)
      .put("permission", permission)
      .put("connectedBefore", JSONArray(connectedBefore))
  }

  suspend fun requestPermissions(): JSONObject {
    val missing = getMissingPermissions()
    if (missing.isNotEmpty()) {
      // The flag is stored before the dialog opens, so getStatusJson stops returning "prompt" even
      // if the request is cancelled.
      prefs.edit().putBoolean("permissionAsked", true).apply()
      val names = missing.toTypedArray()
      suspendCancellableCoroutine<Boolean> { cont ->
        val callback = LauncherResultCallback(1, cont)
        // If another permission request is already waiting, this call resumes at once with false
        // instead of replacing the pending callback.
        if (activity.pendingPermissionCallback != null) {
          callback.onResult(java.lang.Boolean.FALSE)
        } else {
          activity.pendingPermissionCallback = callback
          activity.permissionLauncher.launch(names, null)
        }
      }
    }
    // The grant result itself is not returned; callers read the outcome from the fresh status.
    return getStatusJson()
  }

  suspend fun ensureBluetoothEnabled(): JSONObject {
    // No adapter is reported as "unsupported"; an adapter that is already on skips the system
    // dialog.
    val adapter = getBluetoothAdapter() ?: throw BluetoothException("unsupported")
    if (!adapter.isEnabled) {
      requirePermissions()
      suspendCancellableCoroutine<Boolean> { cont ->
        val callback = LauncherResultCallback(0, cont)
        if (activity.pendingEnableCallback != null) {
          callback.onResult(java.lang.Boolean.FALSE)
        } else {
          activity.pendingEnableCallback = callback
          // As with permissions, a second concurrent enable request resolves with false rather
          // than launching another dialog.
          activity.enableBluetoothLauncher.launch(Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), null)
        }
      }
    }
    return getStatusJson()
  }

  fun requirePermissions() {
    if (getMissingPermissions().isNotEmpty()) {
      throw BluetoothException("permission")
    }
  }

  fun registerDiscoveryReceiver() {
    // The flag keeps this idempotent so repeated connects do not register the same receiver twice.
    if (!receiverRegistered) {
      val filter =
        IntentFilter().apply {
          addAction("android.bluetooth.device.action.FOUND")
          addAction("android.bluetooth.device.action.BOND_STATE_CHANGED")
          addAction("android.bluetooth.adapter.action.STATE_CHANGED")
        }
      ContextHelper.registerReceiver(context, discoveryReceiver, filter, null)
      receiverRegistered = true
    }
  }

  fun loadScanStarts(now: Long): ScanHistory {
    val raw = prefs.getString("scanStarts", null)
    val starts = ScanHistory(12)
    if (raw != null) {
      // Unparseable stored JSON yields an empty history instead of failing the scan.
      val parsed = runCatching { JSONArray(raw) }.getOrNull() ?: return starts
      val saved = (0 until parsed.length()).mapNotNull { (parsed.opt(it) as? Number)?.toLong() }
      // elapsedRealtime counts from boot, so stored values larger than now predate a reboot and
      // are dropped along with starts 32 s old or older.
      saved.filter {
        it <= now && now - it < 32000L
      }.asReversed().forEach { starts.push(it) }
    }
    return starts
  }

  fun recordScanStart() {
    val now = SystemClock.elapsedRealtime()
    val starts = loadScanStarts(now)
    starts.push(now)
    // Only scans that really begin are saved; startLeScan's own offer of now is not persisted.
    prefs.edit().putString("scanStarts", JSONArray(starts.entries.toList()).toString()).apply()
  }

  fun startLeScan() {
    val now = SystemClock.elapsedRealtime()
    val starts = loadScanStarts(now)
    // The candidate start is counted here without being saved, so a scan that ends up delayed does
    // not occupy a slot.
    starts.offer(now)
    val recentCount = starts.entries.size
    // With three or more recent starts, wait until the one three entries back is 32 s old.
    val waitMs = if (recentCount < 3) 0L else starts.entries[recentCount - 3] + 32000 - now
    if (waitMs > 0) {
      ScanRestartTask(this, 0).also {
        scanRestartTask = it
      }.let { handler.postDelayed(it, waitMs) }
      return
    }
    val adapter = getBluetoothAdapter()
    val scanner = adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner
    // A missing or switched-off adapter leaves no scanner, so state is reset and no scan is
    // recorded.
    if (scanner == null) {
      resetScanState()
      return
    }
    recordScanStart()
    scanner.startScan(
      null,
      ScanSettings.Builder().setScanMode(0).build(),
      leScanCallback,
    )
    leScanning = true
  }

  fun stopLeScan() {
    // Cancelling a pending delayed restart keeps a stopped scan from starting again later.
    scanRestartTask?.let { handler.removeCallbacks(it) }
    scanRestartTask = null
    // stopScan is only called when a scan was started here, and any error while stopping it is
    // ignored.
    if (leScanning) {
      leScanning = false
      runCatching { getBluetoothAdapter()?.bluetoothLeScanner?.stopScan(leScanCallback) }
    }
  }

  fun stopScan(
    id: String,
    reason: String,
  ) {
    if (scanId == id) {
      scanId = null
      // The timeout task and the scan callback are cleared before the adapter calls, so a second
      // stop with the same id finds scanId null and emits nothing.
      timeoutTask?.let { handler.removeCallbacks(it) }
      timeoutTask = null
      val callback = scanCallback
      scanCallback = null
      val adapter = getBluetoothAdapter()
      if (adapter != null) {
        runCatching { adapter.cancelDiscovery() }
        if (callback != null) {
          // Stops the scan that used the stored scanCallback, which is separate from
          // leScanCallback used by startLeScan.
          runCatching { adapter.bluetoothLeScanner?.stopScan(callback) }
        }
      }
      emit(
        JSONObject()
          .put("type", "scanEnded")
          .put("scanId", id)
          .put("reason", reason),
      )
    }
  }

  fun onDeviceFound(
    device: BluetoothDevice,
    transport: TransportType,
    rssi: Int?,
    name: String?,
  ) {
    val transportLabel = transport.label
    // Devices are recorded even with no scan in progress, so connect can still find them later.
    scanDevices
      .getOrPut(device.address) { DeviceRecord(device, LinkedHashSet<TransportType>()) }
      .transports
      .add(transport)
    val id = scanId ?: return
    val key = "${device.address}/$transportLabel"
    val seen = reportedDevices[key]
    // A device is reported once per transport, plus once more if its first report had no signal
    // strength and a later one does; e.g. a first sighting with rssi null stores false, a later
    // one at -60 re-reports and stores true, and nothing after that is sent.
    if (seen == null || !seen && rssi != null) {
      reportedDevices[key] = rssi != null
      val bonded = device.bondState == 12
      val majorClass =
        try {
          device.bluetoothClass?.majorDeviceClass
        } catch (_: Throwable) {
          null
        }
      val kind =
        majorClass?.let {
          when (it) {
            256 -> "computer"
            512 -> "phone"
            1024 -> "audio"
            1280 -> "peripheral"
            1536 -> "imaging"
            1792 -> "wearable"
            2048 -> "toy"
            2304 -> "health"
            else -> "other"
          }
        }
      emit(
        JSONObject()
          .put("type", "scanResult")
          .put("scanId", id)
          .put(
            "device",
            JSONObject()
              .put("id", device.address)
              .put("name", name ?: device.name ?: JSONObject.NULL)
              .put("transport", transportLabel)
              .put("rssi", rssi ?: JSONObject.NULL)
              .put("bonded", bonded)
              .put("kind", kind ?: JSONObject.NULL),
          ),
      )
    }
  }

  suspend fun connect(
    address: String,
    transport: TransportType,
    scanTimeoutMs: Long,
    params: ConnectParams,
    isOpenPort: Boolean,
    isRace: Boolean,
  ): JSONObject {
    requirePermissions()
    val adapter = getBluetoothAdapter() ?: throw BluetoothException("unsupported")
    if (!adapter.isEnabled) {
      throw BluetoothException("bluetooth-off")
    }
    resetScanState()
    // An open-port request fails fast while another holder has the session lock rather than
    // waiting for it.
    if (isOpenPort && BluetoothSession.lock.isHeld()) {
      throw BluetoothException("busy")
    }
    val found =
      scanDevices[address.uppercase()]?.device
        ?: (adapter.bondedDevices ?: emptySet()).find {
          it.address.equals(address, ignoreCase = true)
        }
        ?: (
          if (!isRace || transport != TransportType.BLE) {
            null
          } else {
            val previous = getConnectedBefore()
            val own = getAdapterAddress()
            val target = ObdProtocol.normalizeAddress(address)
            // That last fallback is allowed only for an address that connected before or matches
            // the phone's own adapter address, both compared after normalizing.
            if (target != null &&
              (
                previous.contains(target) ||
                  target == ObdProtocol.normalizeAddress(own)
              )
            ) {
              ObdProtocol.normalizeAddress(address)?.let { normalized ->
                runCatching { adapter.getRemoteDevice(normalized) }.getOrNull()
              }
            } else {
              null
            }
          }
        )
        ?: throw BluetoothException("unknown-device")
    scanId?.let {
      stopScan(it, "stopped")
    }
    // Any existing link is closed and reported as "replaced" before the new one is marked in use.
    disconnect("replaced", true)
    BluetoothSession.inUse = true
    BluetoothSession.acquire()
    registerDiscoveryReceiver()
    val newId = UUID.randomUUID().toString()
    val callback = ConnectionCallback(this, newId)
    val gattConnection: GattConnection =
      if (transport == TransportType.BLE) {
        BleUartConnection(
          context,
          found,
          params,
          callback,
        )
      } else {
        ClassicConnection(found, callback)
      }

    var timedOut = false
    // If the link is still connecting when the delay ends, closing it makes connect() fail, and
    // timedOut turns that failure into "timeout".
    val timeoutJob =
      scope.launch {
        delay(scanTimeoutMs)
        timedOut = true
        gattConnection.close()
      }
    connectedAddress = found.address
    try {
      try {
        gattConnection.connect()
        // A connect that returns after the timeout fired still counts as timed out.
        if (timedOut) {
          throw IOException("timeout")
        }
      } catch (e: Exception) {
        gattConnection.close()
        // The release time is written only when the link had actually opened.
        releaseSession(gattConnection.wasOpened())
        val message =
          if (!timedOut) {
            // Messages listed in CONNECT_ERROR_CODES keep their text; any other failure becomes
            // "connect-failed".
            e.message?.takeIf { it in CONNECT_ERROR_CODES } ?: "connect-failed"
          } else {
            "timeout"
          }
        throw BluetoothException(message)
      }
    } finally {
      // Runs on success and failure alike, so the timeout never closes a link that is already
      // connected.
      timeoutJob.cancel()
      connectedAddress = null
    }
    val active =
      ActiveConnection(newId, gattConnection, Objects.requireNonNull(found.address))
    connection = active
    if (transport == TransportType.BLE) {
      val foundAddress = found.address
      var previous = getConnectedBefore()
      val normalized = ObdProtocol.normalizeAddress(foundAddress)
      if (normalized != null) {
        // Moves the address to the front and keeps at most 8; e.g. [A, B, C] after connecting to B
        // becomes [B, A, C].
        previous = (listOf(normalized) + previous.filter { it != normalized }).take(8)
      }
      val json = JSONArray(previous).toString()
      prefs.edit().putString("connectedBefore", json).apply()
    }
    emit(ObdProtocol.connectionEvent(newId, "connected", null))
    return JSONObject().put("connectionId", newId).put("link", gattConnection.description)
      .put("name", found.name ?: JSONObject.NULL)
  }

  suspend fun writeData(
    connectionId: String?,
    data: String?,
  ): Int {
    val current = connection
    // A stale or wrong connection id is refused the same way as having no link at all.
    if (current == null || current.connectionId != connectionId) {
      throw BluetoothException(
        "not-connected",
      )
    }
    if (data.isNullOrEmpty() || data.length > 256) {
      throw BluetoothException(
        "invalid-data",
      )
    }
    // Only printable ASCII plus CR and LF pass, so the returned byte count equals the character
    // count; "ATZ\r" returns 4.
    if (!data.all { it == '\r' || it == '\n' || it.code in 32..126 }) {
      throw BluetoothException(
        "invalid-data",
      )
    }
    val bytes = data.toByteArray()
    try {
      (current.link as GattConnection).write(bytes)
    } catch (e: Exception) {
      // A failed write tears the link down and emits "disconnected" with "link-lost" before the
      // error reaches the caller.
      disconnect("link-lost", true)
      throw BluetoothException(
        "link-lost",
      )
    }
    return bytes.size
  }

  fun disconnect(
    reason: String,
    notify: Boolean,
  ) {
    // Without a connection this does nothing, so calling it repeatedly sends only one
    // "disconnected" event.
    val current = connection ?: return
    connection = null
    // The link is closed only when notify is true; every call shown here passes true.
    if (notify) {
      (current.link as GattConnection).close()
    }
    releaseSession(true)
    emit(ObdProtocol.connectionEvent(current.connectionId as String, "disconnected", reason))
  }

  fun resetScanState() {
    // Also stops any LE scan and its pending restart; connect calls this before opening a link.
    permissionState.value = null
    stopLeScan()
  }

  fun close(fromEngine: Boolean) {
    // An engine-initiated close keeps events flowing, so the "scanEnded" and "disconnected" events
    // below still reach the listener.
    if (!fromEngine) {
      active = false
    }
    resetScanState()
    scanId?.let { stopScan(it, "stopped") }
    disconnect("closed", true)
    if (receiverRegistered) {
      runCatching { context.unregisterReceiver(discoveryReceiver) }
      receiverRegistered = false
    }
  }

  fun emit(event: JSONObject) {
    if (active) {
      eventSink.send(
        "vindecodedObdEvent",
        event,
      )
    }
  }

  fun getMissingPermissions(): ArrayList<String> {
    val required =
      if (sdkInt >= Build.VERSION_CODES.S) {
        listOf(
          "android.permission.BLUETOOTH_SCAN",
          "android.permission.BLUETOOTH_CONNECT",
        )
      } else {
        emptyList()
      }
    // Keeps the permissions whose check result is not 0.
    return required.filterTo(ArrayList()) { ContextHelper.checkSelfPermission(context, it) != 0 }
  }

  fun getBluetoothAdapter(): BluetoothAdapter? =
    context.getSystemService(
      BluetoothManager::class.java,
    )?.adapter

  fun getAdapterAddress(): String? =
    runCatching {
      AdapterInfoReader(
        context,
        18,
      ).read()?.address
    }.getOrNull() as String?

  fun getConnectedBefore(): List<String> {
    val saved = prefs.getString("connectedBefore", null) ?: return emptyList()
    val parsed =
      runCatching { JSONArray(saved) }.getOrElse {
        return emptyList()
      }
    val entries = (0 until parsed.length()).mapNotNull { parsed.opt(it) as? String }
    // Non-string entries and addresses that do not normalize are dropped; duplicates are removed
    // after normalizing and at most 8 are kept.
    val normalized = entries.mapNotNull { ObdProtocol.normalizeAddress(it) }
    return normalized.distinct().take(8)
  }

  fun releaseSession(idleNow: Boolean) {
    // The in-use flag is always cleared; only idleNow also records the wall-clock release time in
    // the "obd_drive" preferences.
    BluetoothSession.inUse = false
    if (idleNow) {
      val appContext: Context = context
      val drivePrefs =
        appContext.applicationContext.getSharedPreferences("obd_drive", Context.MODE_PRIVATE)
      File(appContext.applicationContext.filesDir, "obd_drive_reads.json")
      val now = System.currentTimeMillis()
      drivePrefs.edit().putLong("releasedAt", now).apply()
    }
  }
}
