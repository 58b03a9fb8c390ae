/*
 * Tests CheckResultScan.checkVIN. A string is accepted only if it is a valid VIN, has not been
 * tried before and no VIN has been found yet. The formatted VIN is then handed once to the
 * callback given to the constructor.
 */
package com.solritix.vindecodeandscan.mlkit

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CheckResultScanTest {
    @Test
    fun firstValidVinWinsEachStringIsTriedOnceNothingAfter() = runBlocking {
        val found = mutableListOf<String>()
        val check = CheckResultScan { found.add(it) }
        assertFalse(check.checkVIN(null))
        assertFalse(check.checkVIN("1M8GDM9A1KP042788"))
        assertFalse(check.checkVIN("1M8GDM9A1KP042788"))
        assertFalse(check.vinFound)
        // Lower case and a dash are accepted. The callback gets the upper-case form without the
        // dash, as the last assertion shows. The invalid string before it differs only in the
        // ninth character.
        assertTrue(check.checkVIN("1m8-gdm9axkp042788"))
        assertTrue(check.vinFound)
        // Once a VIN is found, even a new valid one is refused.
        assertFalse(check.checkVIN("11111111111111111"))
        assertEquals(listOf("1M8GDM9AXKP042788"), found)
    }

    @Test
    fun aStringIsNotTriedTwiceEvenIfValid() = runBlocking {
        val first = CheckResultScan(null)
        assertTrue(first.checkVIN("11111111111111111"))
        // The first call on the second instance is not asserted. Only its repeat is required to
        // return false.
        val second = CheckResultScan(null)
        second.checkVIN("11111111111111111")
        assertFalse(second.checkVIN("11111111111111111"))
    }
}
