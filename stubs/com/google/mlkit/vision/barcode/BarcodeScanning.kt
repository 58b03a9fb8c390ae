/*
 * Stand-in for ML Kit's barcode scanner (com.google.mlkit:barcode-scanning 17.3.0), whose detector is a native
 * library built for Android devices (it never completes here). Decoding hands on to zxing (com.google.zxing:core),
 * which reads the frame's luminance: Code 39, Code 128, EAN/UPC, QR, Data Matrix, PDF417 and the other formats
 * zxing knows. The Task is the real play-services-tasks one, completed off the caller's thread.
 */
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BarcodeScanner internal constructor() : AutoCloseable {
    private val worker: ExecutorService = Executors.newSingleThreadExecutor()

    fun process(image: InputImage): Task<List<Barcode>> {
        val source = TaskCompletionSource<List<Barcode>>()
        worker.execute {
            try {
                source.setResult(decode(image))
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    private fun decode(image: InputImage): List<Barcode> {
        val luminance = PlanarYUVLuminanceSource(
            image.luminance, image.rowStride, image.height, 0, 0, image.width, image.height, false
        )
        val reader = MultiFormatReader().apply { setHints(mapOf(DecodeHintType.TRY_HARDER to true)) }
        return try {
            listOf(Barcode(reader.decode(BinaryBitmap(HybridBinarizer(luminance))).text))
        } catch (e: NotFoundException) {
            emptyList()
        }
    }

    override fun close() {
        worker.shutdown()
    }
}

object BarcodeScanning {
    @JvmStatic
    fun getClient() = BarcodeScanner()
}
