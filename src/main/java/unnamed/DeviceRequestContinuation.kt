/*
 * Runs one bridge request by choosing an action from the integer given at construction, then
 * passes the original message and the action's result to the bridge's forwardEntries. Each handler
 * reads its inputs from the message's JSON. A required field that is missing or cannot be parsed
 * makes it throw BluetoothException("invalid-request"). The device-ids, describe, run-script, stop
 * and clear handlers cast presenceController.value to CompanionPresenceController before calling
 * it.
 */
package unnamed

// Handles one bridge request; kind selects which action runs.
internal class DeviceRequestContinuation(
   private val bridge: WebBridge, private val kind: Int
) : suspend (BridgeMessage, BluetoothObdBridge) -> Unit {
   /**
    * Kinds 0 through 6 each select one action, and any other value, negatives included, falls
    * through to the snapshot.
    */
   public override suspend fun invoke(message: BridgeMessage, bluetooth: BluetoothObdBridge) {
      when (kind) {
         0 -> handleConnect(message, bluetooth)
         1 -> handleDeviceIds(message, bluetooth)
         2 -> handleDescribe(message, bluetooth)
         3 -> handleRunScript(message, bluetooth)
         4 -> handleStop(message, bluetooth)
         5 -> handleClear(message, bluetooth)
         6 -> handleDisconnect(message, bluetooth)
         else -> handleSnapshot(message, bluetooth)
      }
   }

   private suspend fun handleConnect(message: BridgeMessage, bluetooth: BluetoothObdBridge) {
      val data = message.json
      val deviceId = runCatching { data.getString("deviceId") }.getOrNull() ?: throw BluetoothException("invalid-request")
      val transport = TransportParser.parse(runCatching { data.getString("transport") }.getOrNull()) ?: throw BluetoothException("invalid-request")
      // A missing or non-positive timeoutMs falls back to 20000, and the value is then clamped, so
      // 90000 becomes 60000 and 3000 becomes 5000.
      val timeout = (data.optLong("timeoutMs").takeIf { it > 0 } ?: 20000L).coerceIn(5000L, 60000L)
      // Only a JSON boolean true enables this flag; the string "true" compares unequal and yields
      // false.
      val quiet = data.opt("quiet") == true
      val remembered = data.opt("remembered") == true
      // A missing or non-object "ble" becomes null before it is passed to parseBleConfig.
      val ble = runCatching { data.getJSONObject("ble") }.getOrNull()
      val result = bluetooth.connect(deviceId, transport, timeout, BridgeUtils.parseBleConfig(ble), quiet, remembered)
      bridge.forwardEntries(message, result)
   }

   private suspend fun handleDeviceIds(message: BridgeMessage, bluetooth: BluetoothObdBridge) {
      val payload = message.json
      val array = payload.optJSONArray("ids") ?: throw BluetoothException("invalid-request")
      // The array is removed from the message's JSON before that same message is forwarded.
      payload.remove("ids")
      // Empty entries are filtered out, and toSet collapses any duplicate ids.
      val result = (bluetooth.presenceController.value as CompanionPresenceController).setDeviceIds((0 until array.length()).map { i -> array.optString(i) }.filter { it.isNotEmpty() }.toSet())
      bridge.forwardEntries(message, result)
   }

   private suspend fun handleDescribe(message: BridgeMessage, bluetooth: BluetoothObdBridge) {
      val result = (bluetooth.presenceController.value as CompanionPresenceController).describe()
      bridge.forwardEntries(message, result)
   }

   private suspend fun handleRunScript(message: BridgeMessage, bluetooth: BluetoothObdBridge) {
      val payload = message.json
      val deviceId = runCatching { payload.getString("deviceId") }.getOrNull() ?: throw BluetoothException("invalid-request")
      val script = ScriptDefaults.parseScript(payload.optJSONArray("script")) ?: throw BluetoothException("invalid-request")
      // An absent or JSON-null poll gives null, but a present poll that fails to parse is
      // rejected.
      val poll = payload.takeIf { it.has("poll") && !it.isNull("poll") }?.let { ScriptDefaults.parsePoll(it.optJSONArray("poll")) ?: throw BluetoothException("invalid-request") }
      payload.remove("script")
      payload.remove("poll")
      // A missing, null or blank vin becomes null, and carName is handled the same way.
      val vin = payload.takeUnless { it.isNull("vin") || it.optString("vin").isBlank() }?.optString("vin")
      val carName = payload.takeUnless { it.isNull("carName") || it.optString("carName").isBlank() }?.optString("carName")
      val controller = bluetooth.presenceController.value as CompanionPresenceController
      // message.json is the same object as payload, so the earlier removals leave "ble" in place.
      val ble = runCatching { message.json.getJSONObject("ble") }.getOrNull()
      val result = controller.runScript(deviceId, vin, carName, script, poll, ble)
      bridge.forwardEntries(message, result)
   }

   private suspend fun handleStop(message: BridgeMessage, bluetooth: BluetoothObdBridge) {
      val result = (bluetooth.presenceController.value as CompanionPresenceController).stop()
      bridge.forwardEntries(message, result)
   }

   private suspend fun handleClear(message: BridgeMessage, bluetooth: BluetoothObdBridge) {
      val result = (bluetooth.presenceController.value as CompanionPresenceController).clear()
      bridge.forwardEntries(message, result)
   }

   private suspend fun handleDisconnect(message: BridgeMessage, bluetooth: BluetoothObdBridge) {
      val result = bluetooth.disconnect()
      bridge.forwardEntries(message, result)
   }

   private suspend fun handleSnapshot(message: BridgeMessage, bluetooth: BluetoothObdBridge) {
      val result = bluetooth.snapshot()
      bridge.forwardEntries(message, result)
   }
}
