package com.solritix.vindecodeandscan.mlkit.textdetector

import com.google.mlkit.vision.text.Text
import org.junit.Assert.assertEquals
import org.junit.Test

class TextRecognitionProcessorTest {
    @Test
    fun eachLineGivesTheValidWindowsOfItsSpacelessTextShortestLinesFirst() {
        val processor = TextRecognitionProcessor()
        try {
            val blocks = listOf(
                null,
                Text.TextBlock(" "),
                // The label's word, a VIN one character short, and one with the wrong check digit.
                Text.TextBlock("VIN\n1HGCM82633A00435\n1HGCM82634A004352"),
                // Printed in groups, with O and I read for 0 and 1, inside a longer line.
                Text.TextBlock("No. IHGC M826 33AO 04352 -"),
                Text.TextBlock("11111111111111111"),
            )
            assertEquals(
                listOf("11111111111111111", "1HGCM82633A004352"),
                processor.receiveDetectionsDecoder(blocks),
            )
            // Lines are windowed one by one: a VIN split across two lines is not found.
            assertEquals(emptyList<String>(), processor.receiveDetectionsDecoder(listOf(Text.TextBlock("1HGCM826\n33A004352"))))
        } finally {
            processor.stop()
        }
    }
}
