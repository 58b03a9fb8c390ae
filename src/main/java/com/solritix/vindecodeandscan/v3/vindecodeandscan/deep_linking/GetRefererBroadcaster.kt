package com.solritix.vindecodeandscan.v3.vindecodeandscan.deep_linking

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import okhttp3.OkHttpClient
import okhttp3.Request

import timber.log.Timber

class GetRefererBroadcaster : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        try {
            // A missing intent or referrer extra still sends the event, with an empty label.
            val referrer = intent?.getStringExtra("referrer") ?: ""

            Timber.d("Referrer: %s", referrer)

            val okHttp = OkHttpClient()
            okHttp.newCall(Request.Builder()
                    .url("https://events.example/api/generic?type=event")
                    .addHeader("category", "referer")
                    .addHeader("action", "android")
                    .addHeader("label", referrer)
                    .build()).execute()

        } catch (ex: Exception) {
            // Any failure, network errors included, is logged and swallowed, so onReceive never
            // throws.
            Timber.e(ex, "Failed to send referrer")
        }
    }
}
