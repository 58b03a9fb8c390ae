/*
 * Pins VinScanner's rules to one known-good VIN: formatting repairs (case, dashes, a leading I, an
 * 18th character, O/Q read as 0, keeping the last 17 characters), the 17-character length rule and
 * what it reports through its callback, and the check-digit and illegal-character checks with
 * their status, index and message.
 */
package com.solritix.vindecodeandscan.vin_scanner

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class VinScannerTest {
    /**
     * Its check digit holds: the transliterated values times the position weights sum to 351, and
     * 351 mod 11 is 10, written X in the 9th place.
     */
    private val valid = "1M8GDM9AXKP042788"

    @Test
    fun formattingDropsDashesLeadingIAndEighteenthCharacterAndReplacesIOQ() {
        assertEquals(valid, VinScanner.getFormattedVIN("1m8-gdm9a-xkp042788"))
        assertEquals(valid, VinScanner.getFormattedVIN("I$valid"))
        assertEquals(valid, VinScanner.getFormattedVIN("${valid}9"))
        assertEquals(valid, VinScanner.getFormattedVIN("1M8GDM9AXKPO42788"))
        // With the second argument false, the O is kept rather than read as 0.
        assertEquals("1M8GDM9AXKPO42788", VinScanner.getFormattedVIN("1M8GDM9AXKPO42788", false))
        // A longer string keeps its last 17 characters when they make a valid VIN.
        assertEquals(valid, VinScanner.getFormattedVIN("VIN:$valid"))
        // isVINValid accepts what formatting can repair, here lower case, a dash and Q in place of
        // 0.
        assertTrue(VinScanner.isVINValid("1m8gdm9a-xkpQ42788"))
    }

    @Test
    fun lengthRuleReportsErrors() {
        val results = mutableListOf<VinScannerResult>()
        val callback = object : VinScanner.VinScannerCallback {
            override fun vinScannerResult(vinScannerResult: VinScannerResult) {
                results.add(vinScannerResult)
            }
        }
        assertFalse(VinScanner.isVINLengthValid("ABC", true, callback))
        // A lone space is reported as NO_VIN_RETURNED, not with the length message (results[1]
        // below).
        assertFalse(VinScanner.isVINLengthValid(" ", true, callback))
        assertTrue(VinScanner.isVINLengthValid(valid, true, callback))
        // Only the two failures report; a valid length adds no result.
        assertEquals(2, results.size)
        assertTrue(results[0].not17Characters())
        assertEquals("VIN is 3 characters, should be 17 characters", results[0].errorsList[0].error)
        assertEquals(ResultStatus.NO_VIN_RETURNED, results[1].errorsList[0].resultStatus)
        assertFalse(VinScanner.isVINValid("1M8GDM9AXKP04278"))
    }

    @Test
    fun illegalCharactersAndCheckDigit() {
        // Null means no fault was found.
        assertNull(VinScanner.checkDigitsAndSumVIN(valid))
        assertTrue(VinScanner.containsInvalidCharacters("1M8GDM9AXKPO42788"))
        assertFalse(VinScanner.containsInvalidCharacters(valid))

        // Only the check digit changes; its weight is 0, so the sum stays 351 and X is still
        // expected, and 1 fails. indexOf is zero-based (8), while the message counts from 1
        // (position 9).
        val sum = VinScanner.checkDigitsAndSumVIN("1M8GDM9A1KP042788")!!
        assertEquals(ResultStatus.CHECK_SUM_FAILED, sum.resultStatus)
        assertEquals(8, sum.indexOf)
        assertEquals("Check Sum Failed for Check Digit 1 at position 9", sum.error)

        // A letter other than X in the check-digit place gets its own status, distinct from a
        // wrong digit.
        assertEquals(ResultStatus.CHECK_DIGIT_FAILED, VinScanner.checkDigitsAndSumVIN("1M8GDM9AZKP042788")!!.resultStatus)

        // The message counts from 1, so the last character is "position 17".
        val illegal = VinScanner.checkDigitsAndSumVIN("1M8GDM9AXKP04278*")!!
        assertEquals(ResultStatus.INVALID_CHARACTER, illegal.resultStatus)
        assertEquals("Invalid Character * at position 17", illegal.error)
        assertEquals(1, VinScanner.checkDigitsAndSumVIN("1I8GDM9AXKP042788")!!.indexOf)
        assertFalse(VinScanner.isVINValid("1M8GDM9A1KP042788"))
    }
}
