package com.solritix.vindecodeandscan.mlkit

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage

const val MANUAL_TESTING_LOG = "LogTagForTest"

/** Interface for an ML Kit vision processor. */
interface VisionProcessorBaseInterface<T> {
    /** Stop/Release the underlying dependent detector object. */
    fun stop()

    /** Runs detection on an InputImage object. */
    fun detectInImage(image: InputImage, checkResultScan: CheckResultScan): Task<T>
}
