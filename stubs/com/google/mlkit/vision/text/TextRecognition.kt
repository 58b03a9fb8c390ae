/*
 * Stand-in for ML Kit's text recognizer (com.google.mlkit:text-recognition 16.0.1), whose detector is a native
 * library built for Android devices. Recognition hands on to Debian's tesseract (package tesseract-ocr), which
 * reads the frame's luminance plane as a grey picture; the blocks of text that it finds come back with their lines.
 * The Task is the real play-services-tasks one, completed off the caller's thread; it fails when tesseract does.
 */
package com.google.mlkit.vision.text

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Text internal constructor(val textBlocks: List<TextBlock>) {
    class TextBlock internal constructor(val text: String)
}

class TextRecognizer internal constructor() : AutoCloseable {
    private val worker: ExecutorService = Executors.newSingleThreadExecutor()

    fun process(image: InputImage): Task<Text> {
        val source = TaskCompletionSource<Text>()
        worker.execute {
            try {
                source.setResult(recognize(image))
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    private fun recognize(image: InputImage): Text {
        val picture = ByteArrayOutputStream()
        picture.write("P5\n${image.width} ${image.height}\n255\n".toByteArray())
        for (y in 0 until image.height) picture.write(image.luminance, y * image.rowStride, image.width)
        val tesseract = ProcessBuilder("tesseract", "stdin", "stdout", "tsv").start()
        tesseract.outputStream.use { it.write(picture.toByteArray()) }
        val rows = tesseract.inputStream.bufferedReader().readLines()
        val errors = tesseract.errorStream.bufferedReader().readText().trim()
        if (tesseract.waitFor() != 0) throw IOException("tesseract failed: $errors")
        // Columns: level, page, block, paragraph, line, word, left, top, width, height, confidence, text.
        // Level 5 rows are words, in reading order.
        val blocks = linkedMapOf<String, LinkedHashMap<String, MutableList<String>>>()
        for (row in rows.drop(1)) {
            val columns = row.split('\t')
            if (columns.size < 12 || columns[0] != "5" || columns[11].isBlank()) continue
            blocks.getOrPut(columns[2]) { linkedMapOf() }.getOrPut("${columns[3]}.${columns[4]}") { mutableListOf() }
                .add(columns[11])
        }
        return Text(blocks.values.map { lines -> Text.TextBlock(lines.values.joinToString("\n") { it.joinToString(" ") }) })
    }

    override fun close() {
        worker.shutdownNow()
    }
}

object TextRecognition {
    @JvmStatic
    fun getClient(options: TextRecognizerOptions) = TextRecognizer()
}
