/*
 * Starts and stops presence observing of one car's Bluetooth adapter through
 * CompanionDeviceManager. observeDevicePresence checks the platform, address, Bluetooth state and
 * permissions, then reuses or requests an association and removes every other one. It then saves
 * the car record and starts observing. stopObservingAll cancels a scheduled job and stops
 * observing and probing. Both paths wait on BluetoothSession.awaitReady first and return the
 * result of finishDriveSession, which resets reachability to UNKNOWN and stops the drive service.
 */
package unnamed

import android.app.job.JobScheduler
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.companion.CompanionDeviceManager
import android.companion.ObservingDevicePresenceRequest
import android.content.pm.PackageManager
import android.os.Build
import com.solritix.vindecodeandscan.obd.drive.ObdDriveService
import com.solritix.vindecodeandscan.ui.home.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Every-drive ignition detection via CompanionDeviceManager presence observing.
 */
class CompanionPresenceController(
    private val appContext: HomeActivity,
    private val activity: HomeActivity,
) {

    /**
     * Its load() result is compared with the requested address to decide isStoredAdapter.
     */
    private val gate = AssociationManager(appContext, 18)

    /**
     * Runs on the IO dispatcher and returns whatever the gate returns for the observed set.
     */
    suspend fun syncKnownDevices(observed: Set<String>): Any {
        return withContext(Dispatchers.IO) {
            gate.syncKnownDevices(observed)
        }
    }

    suspend fun stopObservingAll(): Any {
        BluetoothSession.awaitReady()
        // Cancels the pending ObdAwakeCheckJob.
        val js = appContext.getSystemService(JobScheduler::class.java)
        js?.cancel(1329742850)
        // Stops CDM observing before stopping the probe and marking reachability UNKNOWN.
        withContext(Dispatchers.IO) {
            CompanionCdmObserver.stopObservingAll(appContext)
            ObdConnection.stopProbe("service-stopped")
            ObdConnectionTracker.update(ObdReachability.UNKNOWN)
        }
        return finishDriveSession()
    }

    /**
     * Resets reachability, lets the observer close the session, stops the drive service and stops
     * the probe; the value of stopProbe is returned.
     */
    suspend fun finishDriveSession(): Any {
        return withContext(Dispatchers.IO) {
            ObdConnectionTracker.update(ObdReachability.UNKNOWN)
            CompanionCdmObserver.finishDriveSession(appContext)
            ObdDriveService.stopServiceForPresenceEnd(appContext)
            ObdConnection.stopProbe("service-stopped")
        }
    }

    /**
     * Failures surface as CompanionException codes "unsupported", "invalid-request",
     * "bluetooth-off", "permission" or "failed".
     */
    @Throws(CompanionException::class)
    suspend fun observeDevicePresence(
        address: String,
        adapterId: String,
        carName: String,
        fuels: ArrayList<String>,
        vins: ArrayList<String?>,
        vinSource: JSONObject?,
    ): Any {
        // checkBluetoothAddress accepts only uppercase hex, so "aa:bb:cc:dd:ee:ff" must become
        // "AA:BB:CC:DD:EE:FF" before validation and matching.
        val upperAddress = address.uppercase()
        // Requires Android 13 or newer plus the companion device setup feature.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            !appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP)
        ) {
            throw CompanionException("unsupported")
        }
        if (!BluetoothAdapter.checkBluetoothAddress(upperAddress)) {
            throw CompanionException("invalid-request")
        }
        val bm = appContext.getSystemService(BluetoothManager::class.java)
            ?: throw CompanionException("bluetooth-off")
        val adapter = bm.adapter
        if (adapter == null || !adapter.isEnabled) {
            throw CompanionException("bluetooth-off")
        }
        if (!ObdDriveService.hasRequiredPermissions(appContext)) {
            throw CompanionException("permission")
        }
        BluetoothSession.awaitReady()

        // Read before any association changes, so it reflects the previously stored adapter.
        val savedGate = gate.load()
        val cdm = appContext.getSystemService(CompanionDeviceManager::class.java)

        // Reuse an existing association for this address; only an unknown device
        // goes through the association request.
        val existing = cdm?.myAssociations?.firstOrNull {
            // A null MAC gives a null string here, which never matches the address.
            it.deviceMacAddress?.toString().equals(upperAddress, ignoreCase = true)
        }

        val associationId = existing?.id
            ?: CompanionAssociationResultHandler.requestBleAssociation(appContext, activity, upperAddress)

        // Only this device stays associated: every other companion association
        // gets its observation stopped and is removed.
        val currentCdm = appContext.getSystemService(CompanionDeviceManager::class.java)
        // If the service is unavailable, no associations are pruned.
        if (currentCdm != null) {
            currentCdm.myAssociations
                .filter { it.id != associationId }
                .forEach { CompanionAssociationResultHandler.stopObservingAndDisassociate(currentCdm, it) }
        }

        // A missing saved gate yields false.
        val isStoredAdapter = savedGate?.address == upperAddress
        withContext(Dispatchers.IO) {
            // The record is saved before observing starts, so a later start failure leaves it in
            // place.
            CompanionCdmObserver.saveObservedCar(
                appContext,
                upperAddress,
                adapterId,
                carName,
                associationId,
                fuels,
                vinSource,
                vins,
                isStoredAdapter,
            )
        }
        // The "unsupported" exception thrown inside this try is also caught below and rethrown as
        // "failed".
        try {
            val cdm = appContext.getSystemService(CompanionDeviceManager::class.java)
                ?: throw CompanionException("unsupported")
            // From API 36 the request is keyed by association id; older versions observe by MAC
            // string.
            if (Build.VERSION.SDK_INT >= 36) {
                cdm.startObservingDevicePresence(
                    ObservingDevicePresenceRequest.Builder()
                        .setAssociationId(associationId)
                        .build(),
                )
            } else {
                cdm.startObservingDevicePresence(upperAddress)
            }
        } catch (e: Exception) {
            BillingLogger.logError(e, "every-drive presence not observed")
            withContext(Dispatchers.IO) {
                ObdConnectionTracker.update(ObdReachability.FAILED)
            }
            throw CompanionException("failed")
        }
        return finishDriveSession()
    }

    /**
     * Reads the observer's stored presence state on the IO dispatcher.
     */
    suspend fun queryPresenceState(): Any {
        return withContext(Dispatchers.IO) {
            CompanionCdmObserver.presenceState(appContext)
        }
    }
}
