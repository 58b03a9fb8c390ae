package com.solritix.vindecodeandscan.v3.vindecodeandscan.home

import android.os.Build
import android.webkit.WebResourceRequest

import androidx.annotation.RequiresApi

/**
 * Web resource request.
 *
 * @param url Request URL.
 * @param method Request method.
 * @param headers Request headers.
 */
data class Request(
        val url: String,
        val method: String,
        val headers: Map<String, String>
) {
    /**
     * fromWebResourceRequest needs API 21, where WebResourceRequest exists; the URL becomes a
     * string and the header map is used as given.
     */
    companion object {
        /**
         * Create a new instance from web resource request.
         *
         * @param webResourceRequest Web resource request.
         * @return New instance.
         */
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        fun fromWebResourceRequest(webResourceRequest: WebResourceRequest) = Request(
                url = webResourceRequest.url.toString(),
                method = webResourceRequest.method,
                headers = webResourceRequest.requestHeaders)
    }
}
