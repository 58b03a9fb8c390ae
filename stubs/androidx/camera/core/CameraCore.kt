/*
 * Stand-in for CameraX's core classes (androidx.camera:camera-core). The camera is a device this machine
 * lacks, and under Robolectric the real CameraX never delivers a frame to an analyzer; this stand-in has only
 * the members VinScannerActivity and VinImageAnalyzer call. Its ImageAnalysis delivers frames made from the
 * picture named by the system property `vinscanner.camera.image` (see ProcessCameraProvider), none without it.
 */
package androidx.camera.core

import android.media.Image
import java.util.concurrent.Executor

@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalGetImage

class CameraSelector private constructor(internal val lensFacing: Int) {
    class Builder {
        private var lensFacing = LENS_FACING_BACK
        fun requireLensFacing(lensFacing: Int) = apply { this.lensFacing = lensFacing }
        fun build() = CameraSelector(lensFacing)
    }

    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1
    }
}

/** The torch is the only control the screen uses; it is on or off. */
class CameraControl {
    @Volatile
    private var torchOn = false

    fun enableTorch(torch: Boolean) {
        torchOn = torch
    }
}

class Camera internal constructor() {
    val cameraControl = CameraControl()
}

interface ImageInfo {
    val rotationDegrees: Int
}

interface ImageProxy : AutoCloseable {
    val imageInfo: ImageInfo
    val image: Image?

    override fun close()
}

abstract class UseCase

class Preview private constructor() : UseCase() {
    interface SurfaceProvider

    private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        fun build() = Preview()
    }
}

class ImageAnalysis private constructor(internal val backpressureStrategy: Int) : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    @Volatile
    internal var executor: Executor? = null

    @Volatile
    internal var analyzer: Analyzer? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    class Builder {
        private var strategy = STRATEGY_KEEP_ONLY_LATEST
        fun setBackpressureStrategy(strategy: Int) = apply { this.strategy = strategy }
        fun build() = ImageAnalysis(strategy)
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
    }
}
