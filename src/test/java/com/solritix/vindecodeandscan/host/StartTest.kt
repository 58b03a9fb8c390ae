package com.solritix.vindecodeandscan.host

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun starts() {
        val host = AppHost { println(it) }.start()
        println(host.events)
        assertTrue(host.events.isNotEmpty())
    }
}
