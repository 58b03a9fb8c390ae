/*
 * Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle). The camera is a device this
 * machine lacks: a bound ImageAnalysis gets YUV_420_888 frames made from the picture file named by the system
 * property `vinscanner.camera.image` (read at each bind), one frame at a time (the next one after the analyzer
 * closes the last), until unbindAll() or the lifecycle's destruction. No property, no frames.
 */
package androidx.camera.lifecycle

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.media.Image
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class ProcessCameraProvider private constructor() {
    private val scheduler = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "camera").apply { isDaemon = true } }
    private val feeds = mutableListOf<ScheduledFuture<*>>()

    fun unbindAll() = synchronized(feeds) {
        feeds.forEach { it.cancel(false) }
        feeds.clear()
    }

    /**
     * The selector and any Preview are ignored and no camera is looked up; CameraX picks a camera
     * by the selector and throws IllegalArgumentException when none matches it.
     */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera {
        val path = System.getProperty(PICTURE_PROPERTY)
        val frame = path?.let { BitmapFactory.decodeFile(it) }?.let { YuvFrame.fromPixels(it.width, it.height, it::getPixel) }
        for (analysis in useCases.filterIsInstance<ImageAnalysis>()) {
            if (frame == null) continue
            val busy = AtomicBoolean(false)
            val feed = scheduler.scheduleWithFixedDelay({
                val executor = analysis.executor
                val analyzer = analysis.analyzer
                if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    unbindAll()
                } else if (executor != null && analyzer != null && busy.compareAndSet(false, true)) {
                    executor.execute { analyzer.analyze(FrameProxy(frame) { busy.set(false) }) }
                }
            }, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS)
            synchronized(feeds) { feeds.add(feed) }
        }
        return Camera()
    }

    private class FrameProxy(private val frame: YuvFrame, private val onClose: () -> Unit) : ImageProxy {
        private val closed = AtomicBoolean(false)
        override val imageInfo = object : ImageInfo {
            // Always 0 here, while CameraX reports the frame's rotation relative to the target.
            override val rotationDegrees = 0
        }
        override val image: Image = frame.toImage()
        override fun close() {
            if (closed.compareAndSet(false, true)) onClose()
        }
    }

    /** One picture as YUV_420_888: a full-size luminance plane and half-size neutral chroma planes. */
    private class YuvFrame(val width: Int, val height: Int, val luma: ByteArray) {
        fun toImage(): Image = object : Image() {
            private val chroma = ByteArray(((width + 1) / 2) * ((height + 1) / 2)) { 128.toByte() }
            private val planes = arrayOf(plane(luma, width), plane(chroma, (width + 1) / 2), plane(chroma, (width + 1) / 2))
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = this@YuvFrame.width
            override fun getHeight() = this@YuvFrame.height
            override fun getTimestamp() = System.nanoTime()
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes() = planes
            override fun close() {}
        }

        private fun plane(bytes: ByteArray, rowStride: Int) = object : Image.Plane() {
            override fun getRowStride() = rowStride
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes).asReadOnlyBuffer()
        }

        companion object {
            fun fromPixels(width: Int, height: Int, pixel: (Int, Int) -> Int): YuvFrame {
                val luma = ByteArray(width * height)
                for (y in 0 until height) for (x in 0 until width) {
                    val c = pixel(x, y)
                    val r = c shr 16 and 0xff
                    val g = c shr 8 and 0xff
                    val b = c and 0xff
                    luma[y * width + x] = ((299 * r + 587 * g + 114 * b) / 1000).toByte()
                }
                return YuvFrame(width, height, luma)
            }
        }
    }

    companion object {
        /** The system property that names the picture the camera sees. */
        const val PICTURE_PROPERTY = "vinscanner.camera.image"
        private const val FRAME_INTERVAL_MS = 50L
        private val instance by lazy { ProcessCameraProvider() }

        /**
         * The future is already complete here; CameraX may complete it only after its camera
         * setup.
         */
        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(instance)
    }
}
