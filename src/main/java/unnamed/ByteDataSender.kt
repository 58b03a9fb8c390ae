package unnamed

/** Writes the message's data to its connection and stores the result under "bytes". */
class ByteDataSender {
    suspend fun send(input: BridgeMessage, transport: BluetoothObdBridge) {
        // A missing key gives null instead of throwing. Nulls reach writeData unchanged.
        val connectionId = try { input.json.getString("connectionId") } catch (e: Exception) { null }
        val data = try { input.json.getString("data") } catch (e: Exception) { null }
        input.put(transport.writeData(connectionId, data), "bytes")
    }
}
