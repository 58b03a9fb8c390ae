package com.solritix.vindecodeandscan.mlkit.textdetector

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.solritix.vindecodeandscan.mlkit.CheckResultScan
import com.solritix.vindecodeandscan.mlkit.VisionProcessorBaseInterface
import com.solritix.vindecodeandscan.vin_scanner.VinScanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
@description: Using google ml kit Text Recognition library for to decode text in the frame actualize
 */
class TextRecognitionProcessor: VisionProcessorBaseInterface<Text> {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val textRecognizer: TextRecognizer = TextRecognition.getClient(
        TextRecognizerOptions.DEFAULT_OPTIONS
    )

    override fun stop() {
        scope.cancel()
        textRecognizer.close()
    }

    override fun detectInImage(
        image: InputImage,
        checkResultScan: CheckResultScan
    ): Task<Text> {
        return textRecognizer.process(image)
                .addOnSuccessListener { text ->
                    // Task completed successfully
                    scope.launch {

                            val blocks = text.textBlocks
                            val listMatches = receiveDetectionsDecoder(blocks)
                            for (vinNumber in listMatches) {
                                // Stops at the first VIN checkVIN accepts; the rest of the frame's
                                // matches are skipped.
                                if (checkResultScan.checkVIN(vinNumber, true)) break
                            }
                    }
                }
    }

    /**
     * @description: In the onSuccess we receive here all text found in the frame actualize,
     * then we remove the spaces if exist to check inside if valid vin
     *
     * @param blocks: List of TextBlock receives from the detected addOnSuccessListener Text data
     *
     * @return List<String> with the String of a valid VIN
     */
    fun receiveDetectionsDecoder(blocks: List<Text.TextBlock?>): List<String> {
        val detectedTextsSet = mutableListOf<String>()
        for (item in blocks) {
            val block: Text.TextBlock = item ?: continue

            if (block.text.isBlank()){
                continue
            }

            // Each line is windowed on its own, so a VIN broken across two lines is never
            // rejoined.
            val lines = block.text.split("\\r?\\n".toRegex())

            for (line in lines) {

                // Eliminar espacios en blanco (espacios, tabulaciones y saltos de línea)
                val winLine = line.replace("\\s+".toRegex(), "")

                // A VIN is 17 characters; shorter lines cannot hold one once whitespace is
                // removed.
                if (winLine.length >= 17) {
                    detectedTextsSet.add(winLine)
                }
            }
        }

        // No hay seriales de VIN disponibles
        if (detectedTextsSet.isEmpty()) {
            return listOf()
        }

        // Ordenar el texto según su longitud en orden ascendente
        detectedTextsSet.sortWith { o1, o2 ->
            when {
                // Ascending length means matches from shorter lines come first and are offered to
                // checkVIN first.
                o1.length > o2.length -> 1
                o2.length > o1.length -> -1
                else -> 0
            }
        }
        val foundVINMatches = arrayListOf<String>()

        for (textVIN in detectedTextsSet) {

            // The substitution runs once on the whole line, before any window is cut from it.
            val modifiedWin = VinScanner.replaceIllegalIOQ(textVIN)

            // Evaluar cada subsecuencia de caracteres con una longitud de exactamente 17 caracteres en el String
            // Establecer un índice final después del último carácter en el método substring()
            for (end in 17..modifiedWin.length) {

                // El inicio debe ser 17 caracteres antes del fin de la cuerda
                val start = end - 17
                // Sliding window: a 19-character line yields three candidates, at starts 0, 1 and
                // 2.
                val result = modifiedWin.substring(start, end)

                if (VinScanner.isVINValid(result)) {

                    // Overlapping windows and repeated lines can add the same VIN more than once;
                    // nothing removes duplicates.
                    foundVINMatches.add(result)
                }

            }
        }

        return foundVINMatches
    }

}
