/*
 * Reports the referrer string carried by an incoming broadcast to a remote events endpoint.
 * onReceive reads the "referrer" extra, logs it, and enqueues one GET request whose headers carry
 * a fixed category and action plus the referrer as the label. The outcome arrives later on
 * OkHttp's callback thread, where failures are logged and successful responses are only closed.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.deep_linking

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import timber.log.Timber

class GetRefererBroadcaster : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        try {
            // A null intent or a missing extra yields an empty string, so the request is still
            // sent, with an empty label header.
            val referrer = intent?.getStringExtra("referrer") ?: ""

            Timber.d("Referrer: %s", referrer)

            // Sent off the main thread, which may not use the network.
            val okHttp = OkHttpClient()
            okHttp.newCall(Request.Builder()
                    .url("https://events.example/api/generic?type=event")
                    .addHeader("category", "referer")
                    .addHeader("action", "android")
                    .addHeader("label", referrer)
                    .build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Timber.e(e, "Failed to send referrer")
                }

                override fun onResponse(call: Call, response: Response) {
                    // Closing the response releases its connection; the body is never read.
                    response.close()
                }
            })

        } catch (ex: Exception) {
            // Any failure is logged and swallowed, so onReceive never throws; network errors are
            // logged by onFailure.
            Timber.e(ex, "Failed to send referrer")
        }
    }
}
