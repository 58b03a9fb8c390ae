/*
 * Launcher screen that records device info, then starts HomeActivity and closes itself at once.
 * Any deep link in its own intent goes to HomeActivity as the DEEP_LINK extra. When a listener is
 * registered on the application, the link is also passed to that listener.
 */
package com.solritix.vindecodeandscan.Application

import android.app.Activity
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.solritix.vindecodeandscan.utilities.SharedPreferencesUtil
import com.solritix.vindecodeandscan.v3.vindecodeandscan.home.HomeActivity

class SplashScreen : Activity() {
    private val activityToUse: Class<out Activity?>?
        get() = HomeActivity::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SharedPreferencesUtil.setDeviceInfo(applicationContext)

        val intent = Intent(this, activityToUse)
        val data = this.intent.data
        // Only hierarchical URIs are forwarded; an opaque one such as "mailto:x", or an empty data
        // string, is dropped.
        if (data != null && data.isHierarchical) {
            val uri = this.intent.dataString
            uri?.let {
                if (it.isNotEmpty()) {
                    intent.putExtra(DEEP_LINK, it)
                    val mCustomApplication = application as CustomApplication
                    if (mCustomApplication.onListenForDeepLink != null) {
                        mCustomApplication.onListenForDeepLink!!.deepLink(it)
                    }
                }
            }

        }
        // CLEAR_TOP reuses an existing HomeActivity by closing the activities above it; finish
        // keeps this screen off the back stack.
        intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    private fun hasPermissions(permissions: String): Boolean {
        return ContextCompat.checkSelfPermission(applicationContext, permissions) == PackageManager.PERMISSION_GRANTED
    }

    companion object {
        val DEEP_LINK = "DEEP_LINK"
    }
}
