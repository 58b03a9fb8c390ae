/*
 * Checks SharedPreferencesUtil against Robolectric's application context. It covers the stored URL
 * type and custom URL, the capped, deduplicated custom-URL history, and the rating counter. The
 * first assertions of debugUrlTypeAndCustomUrl rely on each test starting with empty preferences.
 */
package com.solritix.vindecodeandscan.utilities

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedPreferencesUtilTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun debugUrlTypeAndCustomUrl() {
        assertNull(SharedPreferencesUtil.getUrlType(context))
        assertEquals("", SharedPreferencesUtil.getCustomUrl(context))
        SharedPreferencesUtil.setUrlType(context, "custom")
        SharedPreferencesUtil.setCustomUrl(context, "http://127.0.0.1:8080/")
        assertEquals("custom", SharedPreferencesUtil.getUrlType(context))
        assertEquals("http://127.0.0.1:8080/", SharedPreferencesUtil.getCustomUrl(context))
    }

    @Test
    fun customUrlHistoryIsNewestFirstWithoutRepeatsAtMostTwenty() {
        // Worked case: adding 1 to 22 keeps the 20 newest, 22 down to 3. Re-adding 5 moves it to
        // the front rather than adding a second copy, and the empty string is not stored. So the
        // size stays 20, and 1 and 2 are gone.
        for (i in 1..22) SharedPreferencesUtil.addCustomUrlToHistory(context, "http://host/$i")
        SharedPreferencesUtil.addCustomUrlToHistory(context, "http://host/5")
        SharedPreferencesUtil.addCustomUrlToHistory(context, "")
        val history = SharedPreferencesUtil.getCustomUrlHistory(context)
        assertEquals(20, history.size)
        assertEquals(listOf("http://host/5", "http://host/22", "http://host/21"), history.take(3))
        assertFalse(history.contains("http://host/2"))
        SharedPreferencesUtil.removeCustomUrlFromHistory(context, "http://host/22")
        assertEquals(listOf("http://host/5", "http://host/21"), SharedPreferencesUtil.getCustomUrlHistory(context).take(2))
    }

    @Test
    fun rateCounterAsksOnFourthThenEveryTenthUntilNeverRate() {
        // checkRate runs 21 times, and only calls 3, 10 and 20 (zero-based) return true. The first
        // ask is therefore on the fourth call and later ones every tenth. After neverRate it never
        // returns true.
        val asked = (0..20).filter { SharedPreferencesUtil.checkRate(context) }
        assertEquals(listOf(3, 10, 20), asked)
        SharedPreferencesUtil.neverRate(context)
        assertFalse((0..10).any { SharedPreferencesUtil.checkRate(context) })
    }
}
