/*
 * Opens a BLE GATT link to one device and carries raw bytes over a notify/write characteristic
 * pair. connect starts the GATT connection and suspends until pending completes. It then uses the
 * characteristics that selectUartCharacteristics stored on this instance, enabling notification or
 * indication on one. write sends outgoing bytes to the other characteristic in 20-byte pieces, one
 * at a time, each waiting briefly on writeWaiter. close fails every waiter with an IOException so
 * suspended calls stop waiting, then disconnects; state is shared through the instance's mutable
 * fields.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.content.Context
import android.os.Build
import java.io.IOException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

class BleUartConnection(val context: Context, val device: BluetoothDevice, val config: ConnectParams?, val listener: Link?) : GattConnection {
    override var description: String = "ble"
    /**
     * Completed exceptionally by close, so a close during connection makes connect throw
     * IOException instead of waiting out the 15 s.
     */
    val pending = CompletableDeferred<Unit>()

    override val isConnected: Boolean
        get() = ready

    override suspend fun connect() {
        val g = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        gatt = g
        // withTimeout throws after 15000 ms if pending has not completed.
        withTimeout(15_000) { pending.await() }

        val notify = notifyCharacteristic
        if (notify == null) {
            // fail returns Nothing, since notify is smart-cast to non-null below, so connect stops
            // here.
            fail("no-uart-service")
        }
        g.setCharacteristicNotification(notify, true)
        val cccd = notify.getDescriptor(clientConfigUuid)
        if (cccd != null) {
            // A characteristic with the notify property gets the notification value; for example,
            // an indicate-only characteristic gets ENABLE_INDICATION_VALUE.
            val value = if ((notify.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            } else {
                BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
            }
            // A fresh waiter is set before the write, so close can fail this specific wait.
            descriptorWaiter = CompletableDeferred()
            // API 33 and later pass the value directly, while older versions set it on the
            // descriptor first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                g.writeDescriptor(cccd, value)
            } else {
                @Suppress("DEPRECATION")
                run {
                    cccd.value = value
                    val written = g.writeDescriptor(cccd)
                    written
                }
            }
            // A missing descriptor write confirmation is not treated as an error
            withTimeoutOrNull(5_000) { descriptorWaiter?.await() }
        }
        // close may have run during the waits above; it sets closed before failing the waiters.
        if (closed) {
            fail("connect-failed")
        }
        // Set only after every setup step has passed.
        initialized = true
        return Unit
    }

    override suspend fun write(bytes: ByteArray) {
        val g = gatt
        if (g == null) {
            fail("not-connected")
        }
        val characteristic = writeCharacteristic
        if (characteristic == null) {
            fail("not-connected")
        }
        // Characteristics with the acknowledged write property use the default type;
        // write-without-response ones use the no-response type.
        val type = if ((characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        } else {
            BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        }
        // Data is sent in chunks of at most 20 bytes, one write at a time
        val chunks = bytes.asIterable().chunked(20).map { it.toByteArray() }
        // For example, 45 bytes become chunks of 20, 20 and 5; an empty array sends nothing.
        for (chunk in chunks) {
            writeWaiter = CompletableDeferred()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                g.writeCharacteristic(characteristic, chunk, type)
            } else {
                @Suppress("DEPRECATION")
                run {
                    characteristic.writeType = type
                    characteristic.value = chunk
                    val started = g.writeCharacteristic(characteristic)
                    started
                }
            }
            // A timeout yields null and the next chunk goes out anyway; a waiter failed by close
            // makes await throw IOException.
            withTimeoutOrNull(2_000) { writeWaiter?.await() }
        }
    }

    override fun close() {
        // Set first so the closed check in connect sees it.
        closed = true
        val error = IOException("connect-failed")
        pending.completeExceptionally(error)
        descriptorWaiter?.completeExceptionally(error)
        writeWaiter?.completeExceptionally(error)
        // Errors from disconnect or close are swallowed, so gatt is still cleared below.
        try {
            gatt?.disconnect()
            gatt?.close()
        } catch (_: Throwable) {
        }
        gatt = null
    }

    val gattCallback = GattCallback(this)

    @Volatile
    var ready = false
    @Volatile
    var gatt: BluetoothGatt? = null
    @Volatile
    var closed = false
    @Volatile
    var initialized = false
    var notifyCharacteristic: BluetoothGattCharacteristic? = null
    var writeCharacteristic: BluetoothGattCharacteristic? = null
    @Volatile
    var descriptorWaiter: CompletableDeferred<Unit>? = null
    @Volatile
    var writeWaiter: CompletableDeferred<Unit>? = null

    companion object {
        /**
         * Looked up on the notify characteristic in connect to switch notifications on.
         */
        val clientConfigUuid = "2902".toBleUuid()

        /**
         * Stores the first usable notify/write pair on the connection and sets its description, or
         * fails if no service has both.
         */
        fun selectUartCharacteristics(connection: BleUartConnection, gatt: BluetoothGatt) {
            val c = connection
            val g = gatt
            val services = g.services
            val preferred = c.config?.serviceUuid
            val preferredService = if (c.config == null || preferred == null) {
                null
            } else {
                services.firstOrNull { it.uuid == preferred }
            }
            // Empty when no service UUID is configured or the device lacks that service.
            val preferredServices = preferredService?.let { listOf(it) }.orEmpty()
            val knownUartServices = knownUartServiceUuids.mapNotNull { uuid ->
                services.firstOrNull { it.uuid == uuid }
            }
            // Can include known UART services again; distinct below keeps only their first
            // position.
            val unknownServices = services.filter { service ->
                service.uuid.toShortId() in ignoredServiceIds == false
            }
            // Configured service first, then known UART services, then all services not ignored
            val seen = (preferredServices + knownUartServices + unknownServices).distinct()
            for (service in seen) {
                val characteristics = service.characteristics
                val notifyUuid = c.config?.notifyUuid
                // A configured UUID missing from this service falls back to the first
                // characteristic that can notify or indicate.
                val notify = if (c.config == null || notifyUuid == null) {
                    null
                } else {
                    characteristics.firstOrNull { it.uuid == notifyUuid }
                } ?: characteristics.firstOrNull { characteristic ->
                    (characteristic.properties and (
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY or
                            BluetoothGattCharacteristic.PROPERTY_INDICATE
                        )
                    ) != 0
                }
                if (notify == null) {
                    continue
                }
                val writeUuid = c.config?.writeUuid
                // Same fallback for writing; one characteristic with both notify and write
                // properties can fill both roles.
                val write = if (c.config == null || writeUuid == null) {
                    null
                } else {
                    characteristics.firstOrNull { it.uuid == writeUuid }
                } ?: characteristics.firstOrNull { characteristic ->
                    (characteristic.properties and (
                        BluetoothGattCharacteristic.PROPERTY_WRITE or
                            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        )
                    ) != 0
                }
                if (write == null) {
                    continue
                }
                c.notifyCharacteristic = notify
                c.writeCharacteristic = write
                c.description = "ble ${service.uuid.toShortId()} (notify ${notify.uuid.toShortId()}, write ${write.uuid.toShortId()})"
                return
            }
            // Reached only when no service in the ordered list offers both a notify and a write
            // characteristic.
            fail("no-uart-service")
        }
    }
}
