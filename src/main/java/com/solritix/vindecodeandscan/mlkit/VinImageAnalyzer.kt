/*
 * Runs each admitted camera frame through a barcode processor and a text processor at the same
 * time, handing both the shared CheckResultScan. An atomic flag lets only one frame be in flight.
 * Skipped frames are closed at once. An admitted frame is closed, and the flag cleared, only after
 * both processors' tasks complete, whether they succeed or fail. After checkResultScan.vinFound
 * becomes true, every frame is dropped unread.
 */
package com.solritix.vindecodeandscan.mlkit

import androidx.annotation.OptIn
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.common.InputImage
import com.solritix.vindecodeandscan.mlkit.barcodescanner.BarcodeScannerProcessor
import com.solritix.vindecodeandscan.mlkit.textdetector.TextRecognitionProcessor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The opt-in is needed because reading imageProxy.image is an experimental CameraX API.
 */
@OptIn(ExperimentalGetImage::class)
class VinImageAnalyzer(
    private val checkResultScan: CheckResultScan
) : ImageAnalysis.Analyzer {
    private val barcodeProcessor = BarcodeScannerProcessor()
    private val textProcessor = TextRecognitionProcessor()

    private val isProcessing = AtomicBoolean(false)

    override fun analyze(imageProxy: ImageProxy) {
        // vinFound is checked first, so a found VIN short-circuits before the flag is claimed.
        // compareAndSet claims the flag atomically.
        if (checkResultScan.vinFound || !isProcessing.compareAndSet(false, true)) {
            // VIN already found or still processing a frame, release this frame
            imageProxy.close()
            return
        }

        val mediaImage = imageProxy.image
        // The flag is cleared before returning so that the next frame can still be admitted.
        if (mediaImage == null) {
            isProcessing.set(false)
            imageProxy.close()
            return
        }

        val inputImage = InputImage.fromMediaImage(
            mediaImage,
            imageProxy.imageInfo.rotationDegrees
        )

        // Track completion of both processors
        var completedCount = 0
        // Both processors read the same image, so the proxy is closed only on the second
        // completion. Each task adds one count, through either its success listener or its failure
        // listener.
        val onComplete = {
            synchronized(this) {
                completedCount++
                if (completedCount >= 2) {
                    imageProxy.close()
                    isProcessing.set(false)
                }
            }
        }

        barcodeProcessor.detectInImage(inputImage, checkResultScan)
            .addOnSuccessListener { onComplete() }
            .addOnFailureListener { onComplete() }

        textProcessor.detectInImage(inputImage, checkResultScan)
            .addOnSuccessListener { onComplete() }
            .addOnFailureListener { onComplete() }
    }

    /**
     * Called by the activity before it replaces this analyzer and when it is destroyed.
     */
    fun shutdown() {
        barcodeProcessor.stop()
        textProcessor.stop()
    }
}
