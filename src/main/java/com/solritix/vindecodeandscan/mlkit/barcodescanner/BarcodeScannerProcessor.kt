/*
 * Decodes barcodes in a camera frame with ML Kit and passes each raw value to a CheckResultScan
 * VIN check on a background coroutine. Calling stop() cancels those pending checks and closes the
 * scanner.
 */
package com.solritix.vindecodeandscan.mlkit.barcodescanner

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.solritix.vindecodeandscan.mlkit.CheckResultScan
import com.solritix.vindecodeandscan.mlkit.VisionProcessorBaseInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class BarcodeScannerProcessor : VisionProcessorBaseInterface<List<Barcode>> {

    /**
     * SupervisorJob means a failing check doesn't cancel the scope, so later frames can still
     * launch checks.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val barcodeScanner: BarcodeScanner = BarcodeScanning.getClient()

    override fun stop() {
        scope.cancel()
        barcodeScanner.close()
    }

    override fun detectInImage(
        image: InputImage,
        checkResultScan: CheckResultScan
    ): Task<List<Barcode>> {
        // The caller still gets the unfiltered barcode task. The listener only adds the VIN checks
        // on success.
        return barcodeScanner.process(image).addOnSuccessListener { results ->
            if (results.isEmpty()) return@addOnSuccessListener
            scope.launch {
                for (barcode in results) {
                    // The rawValue is passed even when null. The loop stops at the first barcode
                    // the check accepts.
                    if (checkResultScan.checkVIN(barcode.rawValue, false)) break
                }
            }
        }
    }


}
