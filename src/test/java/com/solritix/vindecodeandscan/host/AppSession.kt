package com.solritix.vindecodeandscan.host

import android.content.pm.PackageManager
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

/**
 * The start command (tools/start.sh): starts the app under Robolectric as Android does, then plays the
 * web page's part, one line of standard input at a time:
 *   <bridge method> <json>      a call on the `Android` object, e.g. `checkVIN {"callbackUUID":"1","vin":"..."}`
 *   back | tap <view id or shown text> | type <view id> <text> | show | broadcast <action> [json]
 *   permission grant|deny | result ok|canceled [json] | wait <ms> | quit
 * and prints what the app sends back (scripts into the page, loaded URLs, started intents, toasts, dialogs)
 * and what it logs through Timber.
 */
@RunWith(RobolectricTestRunner::class)
class AppSession {
    @Test
    fun run() {
        val host = AppHost { println(it) }
        // The app's own log, as Android's log shows it: the message and its exception, without the stack.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                val letter = "??VDIWEA".getOrElse(priority) { '?' }
                message.lineSequence().takeWhile { !it.startsWith("\tat ") }.forEach { println("log $letter: $it") }
            }
        })
        // The device: a phone with a camera and its flash.
        for (feature in listOf(PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_FLASH)) {
            shadowOf(host.app.packageManager).setSystemFeature(feature, true)
        }
        host.start(System.getProperty(DEEP_LINK)?.takeIf { it.isNotEmpty() })
        println("ready")
        while (true) {
            val line = readlnOrNull()?.trim() ?: break
            if (line.isEmpty()) continue
            val word = line.substringBefore(' ')
            val rest = line.substringAfter(' ', "").trim()
            try {
                when (word) {
                    "quit" -> break
                    "back" -> host.back()
                    "tap" -> host.tap(rest)
                    "type" -> host.type(rest.substringBefore(' '), rest.substringAfter(' ', ""))
                    "show" -> host.show().forEach { println(it) }
                    "broadcast" -> host.broadcast(rest.substringBefore(' '),
                        JSONObject(rest.substringAfter(' ', "").ifBlank { "{}" }))
                    "permission" -> host.permission(rest == "grant")
                    "result" -> host.result(rest.startsWith("ok"),
                        JSONObject(rest.substringAfter(' ', "").ifBlank { "{}" }))
                    "wait" -> host.settle(quietMs = rest.toLongOrNull() ?: 1000)
                    else -> host.call(word, rest.ifBlank { "{}" })
                }
            } catch (e: Exception) {
                println("error: ${e.cause ?: e}")
            }
        }
        host.stop()
    }

    companion object {
        const val DEEP_LINK = "app.deepLink"

        @JvmStatic
        fun main(args: Array<String>) {
            args.firstOrNull()?.let { System.setProperty(DEEP_LINK, it) }
            val result = JUnitCore.runClasses(AppSession::class.java)
            result.failures.forEach { println("error: ${it.trace}") }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
