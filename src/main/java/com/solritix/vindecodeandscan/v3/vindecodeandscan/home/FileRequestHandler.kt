package com.solritix.vindecodeandscan.v3.vindecodeandscan.home

import android.net.Uri

import java.io.ByteArrayInputStream
import java.io.File

/**
 * Handler for a file.
 *
 * @param file File.
 * @param requestPath URL path to handle requests for.
 * @param mimeType File MIME type.
 * @param encoding File encoding.
 */
open class FileRequestHandler(
        file: File,
        private val requestPath: String,
        private val mimeType: String,
        private val encoding: String
) : RequestHandler {

    /**
     * The file is read fully once at construction: a missing file throws here, and later edits to
     * it are not served.
     */
    private val bytes: ByteArray =
            file.inputStream().use { it.readBytes() }

    /**
     * Path-only match; query, host and scheme are ignored.
     */
    override fun shouldHandleRequest(request: Request): Boolean =
            Uri.parse(request.url).path == requestPath

    override fun handleRequest(request: Request) = Response(
            statusCode = 200,
            reasonPhrase =  "OK",
            responseHeaders = mapOf(),
            mimeType = mimeType,
            encoding = encoding,
            data = ByteArrayInputStream(bytes)
    )
}
