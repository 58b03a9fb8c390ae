/*
 * Forwards every Timber log call to Crashlytics as a breadcrumb line, and records an attached
 * throwable as a non-fatal report when the priority is warning or higher.
 */
package com.solritix.vindecodeandscan.Application

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import timber.log.Timber

internal class CrashlyticsTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        // An error with tag "Scan" gives "E/Scan: msg"; a null tag prints as "null".
        val logLine = "${priority.priorityChar()}/$tag: $message"
        crashlytics.log(logLine)

        if (t != null && priority >= Log.WARN) {
            crashlytics.recordException(t)
        }
    }

    private fun Int.priorityChar(): Char {
        return when (this) {
            Log.ASSERT -> 'A'
            Log.DEBUG -> 'D'
            Log.ERROR -> 'E'
            Log.INFO -> 'I'
            Log.VERBOSE -> 'V'
            Log.WARN -> 'W'
            else -> '?'
        }
    }
}
