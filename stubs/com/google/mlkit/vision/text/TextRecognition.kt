/*
 * Stand-in for ML Kit's text recognizer (com.google.mlkit:text-recognition 16.0.1), whose detector is a native
 * library built for Android devices. No served package recognises text here: every frame gives no text.
 */
package com.google.mlkit.vision.text

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

class Text internal constructor(val textBlocks: List<TextBlock>) {
    class TextBlock internal constructor(val text: String)
}

class TextRecognizer internal constructor() : AutoCloseable {
    fun process(image: InputImage): Task<Text> = Tasks.forResult(Text(emptyList()))

    override fun close() {}
}

object TextRecognition {
    @JvmStatic
    fun getClient(options: TextRecognizerOptions) = TextRecognizer()
}
