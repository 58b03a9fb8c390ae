package com.solritix.vindecodeandscan.v3.vindecodeandscan.home

import android.content.res.AssetManager
import android.net.Uri

import java.io.ByteArrayInputStream

/**
 * Handler for an asset.
 *
 * @param assetManager AssetManager.
 * @param assetPath Asset path in the apk.
 * @param requestPath URL path to handle requests for.
 * @param mimeType Asset MIME type.
 * @param encoding Asset encoding.
 */
open class AssetRequestHandler(
        assetManager: AssetManager,
        assetPath: String,
        private val requestPath: String,
        private val mimeType: String,
        private val encoding: String
) : RequestHandler {

    /**
     * The whole asset is read once at construction: a missing asset throws from the constructor,
     * and later asset content is never seen.
     */
    private val bytes: ByteArray =
            assetManager.open(assetPath).use { it.readBytes() }

    override fun shouldHandleRequest(request: Request): Boolean =
            Uri.parse(request.url).path == requestPath

    /**
     * Each response wraps the shared bytes in a fresh stream, so every request reads from the
     * start.
     */
    override fun handleRequest(request: Request) = Response(
            statusCode = 200,
            reasonPhrase =  "OK",
            responseHeaders = mapOf(),
            mimeType = mimeType,
            encoding = encoding,
            data = ByteArrayInputStream(bytes)
    )
}
