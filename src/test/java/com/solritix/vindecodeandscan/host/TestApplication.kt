package com.solritix.vindecodeandscan.host

import com.google.firebase.FirebaseApp
import com.solritix.vindecodeandscan.Application.CustomApplication

/**
 * The host's part at process start: Android runs FirebaseInitProvider before the application's
 * onCreate; Robolectric starts no providers, so this does it, then the app starts as usual.
 */
class TestApplication : CustomApplication() {
    override fun onCreate() {
        FirebaseApp.initializeApp(this)
        super.onCreate()
        // Crashlytics' handler would end the whole JVM on a later uncaught exception in a test.
        Thread.setDefaultUncaughtExceptionHandler(null)
    }
}
