/*
 * Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common): ML Kit's detectors are native libraries
 * built for Android devices and do not run here. Holds a frame's luminance plane for the barcode and text stand-ins.
 */
package com.google.mlkit.vision.common

import android.media.Image

class InputImage private constructor(
    internal val luminance: ByteArray,
    internal val rowStride: Int,
    val width: Int,
    val height: Int,
    val rotationDegrees: Int,
) {
    companion object {
        /** Takes the Y plane of a YUV_420_888 image. */
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            val plane = image.planes[0]
            val buffer = plane.buffer
            val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
            return InputImage(bytes, plane.rowStride, image.width, image.height, rotationDegrees)
        }
    }
}
