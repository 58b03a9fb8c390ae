package com.solritix.vindecodeandscan.host

import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.oned.Code39Writer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Pictures for the tests, written with the plain JVM's ImageIO. */
object Pictures {
    /** A PNG of a Code 39 barcode of [text], made with zxing's writer. */
    fun barcode(text: String): File {
        val matrix = Code39Writer().encode(text, BarcodeFormat.CODE_39, 700, 160, mapOf(EncodeHintType.MARGIN to 20))
        return png(matrix.width, matrix.height) { x, y -> if (matrix[x, y]) 0 else 0xffffff }
    }

    fun png(width: Int, height: Int, rgb: (Int, Int) -> Int): File {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, rgb(x, y))
        return File.createTempFile("picture", ".png").apply {
            deleteOnExit()
            ImageIO.write(image, "png", this)
        }
    }

    /** The camera stand-in sees [file] (null: nothing). */
    fun cameraSees(file: File?) {
        if (file == null) System.clearProperty(ProcessCameraProvider.PICTURE_PROPERTY)
        else System.setProperty(ProcessCameraProvider.PICTURE_PROPERTY, file.path)
    }
}
