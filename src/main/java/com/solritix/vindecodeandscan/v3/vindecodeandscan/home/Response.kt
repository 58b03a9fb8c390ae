package com.solritix.vindecodeandscan.v3.vindecodeandscan.home

import android.os.Build
import android.webkit.WebResourceResponse

import androidx.annotation.RequiresApi

import java.io.InputStream

/**
 * Web view resource response.
 *
 * @param statusCode HTTP status code.
 * @param reasonPhrase Reason phrase.
 * @param responseHeaders Response headers.
 * @param mimeType Content MIME type.
 * @param encoding Content encoding.
 * @param data Response data.
 */
data class Response(
        val statusCode: Int,
        val reasonPhrase: String,
        val responseHeaders: Map<String, String>,
        val mimeType: String,
        val encoding: String,
        val data: InputStream
) {
    /**
     * Convert to a web resource response.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun toWebResourceResponse() = WebResourceResponse(
            mimeType,
            encoding,
            statusCode,
            reasonPhrase,
            responseHeaders,
            data
    )
}
