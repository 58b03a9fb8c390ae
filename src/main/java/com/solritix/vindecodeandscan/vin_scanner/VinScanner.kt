package com.solritix.vindecodeandscan.vin_scanner

import com.solritix.vindecodeandscan.vin_scanner.VinScannerResult.Errors
import java.util.Locale

object VinScanner {
    /**
     * Valid VIN must be
     * 17 characters in length,
     * and have an alphabet "ABCDEFGHJKLMNPRSTUVWXYZ1234567890" which does not contain the symbols I, O or Q
     * and also have consistency in check digit importance and sums.
     */
    @JvmStatic
    fun isVINValid(vin: String): Boolean {
        //Auto format to remove non-valid characters and make common replacements.
        val formattedVIN = getFormattedVIN(vin)

        // The order matters because checkDigitsAndSumVIN indexes positions 0 to 16 and throws on a
        // shorter string. The length check comes first to guard it.
        if (!isVINLengthValid(formattedVIN)) return false
        if (containsInvalidCharacters(formattedVIN)) return false
        if (checkDigitsAndSumVIN(formattedVIN) != null) return false

        return true
    }

    // Get Formatted VIN
    /*
    Auto formats a potential VIN to standard format.
 */
    @JvmStatic
    fun getFormattedVIN(potentialVIN: String, autoReplaceIllegalIOQ: Boolean = true): String {
        // Blank input is returned unchanged, without trimming.
        if (potentialVIN.isBlank()) return potentialVIN
        var formattedVIN = potentialVIN.uppercase(Locale.getDefault()).trim { it <= ' ' }
        // Remove all "-" dashes.
        formattedVIN = formattedVIN.replace(Regex("-"), "")

        // This is dropped before any length test, so "I" followed by a 17-character VIN becomes 17
        // characters.
        formattedVIN = if (formattedVIN.startsWith("I")) {// Drop a leading "I".
            formattedVIN.substring(1)
        } else {
            formattedVIN
        }
        // The recursive call always gets a 17-character string, which never reaches this branch,
        // so recursion stops after one level. If that tail fails, the longer string is kept, and
        // an 18-character one loses its last character below.
        formattedVIN = if (formattedVIN.length > 17) {
            //Check if keeping only the last 17 characters will return a valid vin.
            if (isVINValid(formattedVIN.substring(formattedVIN.length - 17))) {
                formattedVIN.substring(formattedVIN.length - 17)
            } else {
                formattedVIN
            }
        } else {
            formattedVIN
        }
        // Cut off the last character of 18 character input.
        formattedVIN = if (formattedVIN.length == 18) {
            formattedVIN.substring(0, formattedVIN.length - 1)
        } else {
            formattedVIN
        }
        // Replace I, O and Q when requested.
        return if (autoReplaceIllegalIOQ)
            replaceIllegalIOQ(formattedVIN)
        else
            formattedVIN
    }

    //Replace any invalid IOQ
    @JvmStatic
    fun replaceIllegalIOQ(vin: String): String {
        // Blank input gives an empty string, unlike getFormattedVIN, which returns it unchanged.
        if (vin.isBlank()) return ""
        var formattedVIN = vin.uppercase(Locale.getDefault()).trim { it <= ' ' }
        formattedVIN = formattedVIN.replace(Regex("I"), "1")
        formattedVIN = formattedVIN.replace(Regex("Q"), "0")
        formattedVIN = formattedVIN.replace(Regex("O"), "0")
        return formattedVIN
    }

    /*
    Check for correct 17 character length.
 */
    @JvmStatic
    fun isVINLengthValid(vin: String): Boolean {
        return isVINLengthValid(vin, true, null)
    }

    /*
    Contains bad characters that are is known to have misreads from historic documents, IOQ, and non alphanumeric characters.
 */
    @JvmStatic
    fun containsInvalidCharacters(vin: String): Boolean {
        // Check basic characters rules.
        return !Regex("[ABCDEFGHJKLMNPRSTUVWXYZ1234567890]*").matches(vin)
    }

    /*
    Check that the check digit at index 8 matches the weighted sum of all characters.
 */
    @JvmStatic
    fun checkDigitsAndSumVIN(vin: String): Errors? {

        // A zero entry marks a letter that is rejected with INVALID_CHARACTER at its index.
        val translitTable = intArrayOf(
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            0,
            1,
            2,
            3,
            4,
            5,
            0,
            7,
            0,
            9,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9
        ) //Indices for A-Z. Note that there is no transliteration value for I, O and Q in letter to number.
        // Index 8 has weight 0, so the check digit adds nothing to the sum it is compared against.
        val weights = intArrayOf(8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2)

        // Nothing is trimmed here. Callers must pass at least 17 characters, or the index loop
        // throws.
        val vin = vin.uppercase(Locale.getDefault()).replace(Regex("-"), "")
        var pos = ' '
        var weight = 0
        var sum = 0

        for (i in 0 until 17) {
            pos = vin[i]
            weight = weights[i]
            var transliteratedPosition = 0

            if (pos in 'A'..'Z') {//Check for illegal characters, ie: I O Q.
                transliteratedPosition = translitTable[pos - 'A']
                if (transliteratedPosition == 0) {
                    return Errors(ResultStatus.INVALID_CHARACTER, i, pos.toString())
                }
            } else if (pos in '0'..'9') {//Digits keep their own value.
                transliteratedPosition = pos - '0'
            } else {
                return Errors(ResultStatus.INVALID_CHARACTER, i, pos.toString())
            }
            sum += weight * transliteratedPosition
        }
        //Last check digit must pass based on VIN weight algo
        val remainder = sum % 11
        // The remainder is matched against index 8. For example, sum 351 gives 351 % 11 = 10,
        // which needs 'X', and sum 100 gives 1, which needs '1'.
        pos = vin[8]
        //Check digit must be upper X or a number
        if ((pos != 'X') && ((pos < '0') || (pos > '9'))) {
            return Errors(ResultStatus.CHECK_DIGIT_FAILED, 8, pos.toString())
        }
        if (remainder == 10 && pos == 'X') {
            return null
        }
        if (remainder == pos - '0') {
            return null
        }
        return Errors(ResultStatus.CHECK_SUM_FAILED, 8, pos.toString())
    }

    /**
     * Check if a vin follows standard character size rules
     * @param vin: VIN to check
     * @param autoFormatVIN: Removes illegal characters normally found such as -, leading I with 18 characters, and 18 characters.
     * @param vinScannerCallback: Returns proper errors if not valid
     * @return Bool if proper length. There is no guarantee that its a valid VIN, but the length is fine
     */
    @JvmStatic
    fun isVINLengthValid(
        vin: String,
        autoFormatVIN: Boolean = true,
        vinScannerCallback: VinScannerCallback? = null
    ): Boolean {
        // This formatting neither keeps the last 17 of a longer string nor replaces I, O and Q.
        // Only the resulting length is judged.
        var formattedVIN = vin
        if (formattedVIN.isBlank()) {
            vinScannerCallback?.vinScannerResult(VinScannerResult(ResultStatus.NO_VIN_RETURNED))
            return false
        }

        // Auto format basic rules , no need for duplicate work
        if (autoFormatVIN) {
            formattedVIN = formattedVIN.uppercase(Locale.getDefault()).trim { it <= ' ' }
            // Remove all "-" dashes.
            formattedVIN = formattedVIN.replace(Regex("-"), "")
            // Drop a leading "I".
            formattedVIN = if (formattedVIN.startsWith("I")) {
                formattedVIN.substring(1)
            } else {
                formattedVIN
            }
            // Cut off the last character of 18 character input.
            formattedVIN = if (formattedVIN.length == 18) {
                formattedVIN.substring(0, formattedVIN.length - 1)
            } else {
                formattedVIN
            }
        }
        if (formattedVIN.length != 17) {
            vinScannerCallback?.vinScannerResult(
                VinScannerResult(
                    Errors(
                        ResultStatus.NOT_17_CHARACTERS,
                        String.format(ResultStatus.NOT_17_CHARACTERS.title, formattedVIN.length)
                    ), formattedVIN
                )
            )
            return false
        }
        return true
    }


    interface VinScannerCallback {
        fun vinScannerResult(vinScannerResult: VinScannerResult)
    }
}
