/*
 * Application entry point that publishes itself through the global app, plants the Crashlytics
 * logging tree and switches on crash collection. On Android P and later it also gives each
 * secondary process its own WebView data directory. It does all of this before AdManager.init
 * runs, so Timber and app are already set by then.
 */
package com.solritix.vindecodeandscan.Application

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solritix.vindecodeandscan.v3.vindecodeandscan.utils.AdManager

import timber.log.Timber

/**
 * Set in onCreate; reading it earlier throws, which getApp avoids by checking isInitialized.
 */
lateinit var app: CustomApplication

/**
 * The same application under the name AdManager uses: null until CustomApplication.onCreate runs.
 */
@JvmName("getAppOrNull")
fun getApp(): CustomApplication? = if (::app.isInitialized) app else null

open class CustomApplication : Application() {
    val delete = listOf(
        "webview_data.lock",
            "variations_seed_new",
            "variations_seed",
            "blob_storage",
            "variations_stamp",
        "Web Data",
        "Web Data-journal"
    )
    companion object {
        const val APP_DATA_PREFERENCES = "APP_DATA_PREFERENCES"
        var mDidLoadOnce = false
    }

    /**
     * Set by other code to receive the deep links that SplashScreen gets; while it is null, no
     * link is forwarded.
     */
    var onListenForDeepLink: OnListenForDeepLink? = null

    override fun onCreate() {
        super.onCreate()
        app = this
        Timber.plant(CrashlyticsTree())
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            // Only non-main processes get a suffix, since Android does not let two processes share
            // one WebView data directory; the main process keeps the default.
            if (packageName != processName && processName != null) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
        AdManager.init()
    }

    /**
     * Returns the name of the current process. Returns null if no process could be found.
     */
    fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            // The name comes from the entry whose pid equals this process's pid; if no entry
            // matches, the loop falls through to null.
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    interface OnListenForDeepLink {
        fun deepLink(url: String)
    }
}
