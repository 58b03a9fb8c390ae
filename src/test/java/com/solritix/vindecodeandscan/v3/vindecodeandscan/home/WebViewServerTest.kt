/*
 * Checks, under Robolectric, that WebViewServer answers a WebView request from the first added
 * handler whose path matches the URL's path, serves both file and asset handlers, and gives a 404
 * with the phrase "Not found" when no handler matches.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.home

import android.content.res.Resources
import android.net.Uri
import android.webkit.WebResourceRequest
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebViewServerTest {
    /**
     * A minimal WebResourceRequest in which only the URL varies; every request is a main-frame GET
     * with no headers, so only the path decides which handler answers.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    @Test
    fun firstMatchingHandlerAnswersElse404() {
        val first = File.createTempFile("first", ".js").apply { writeText("first") }
        val second = File.createTempFile("second", ".js").apply { writeText("second") }
        val assets = Resources.getSystem().assets
        // Any file from the framework's own assets will do, since the test compares only the size
        // of what is served; the !! fails the test if the asset list is null.
        val assetPath = assets.list("")!!.first { it.endsWith(".png") || it.endsWith(".xml") || it.contains('.') }
        val server = WebViewServer()
        server.addRequestHandler(AssetRequestHandler(assets, assetPath, "/asset", "image/png", "UTF-8"))
        server.addRequestHandler(FileRequestHandler(first, "/app.js", "text/javascript", "UTF-8"))
        // A second handler on the same path, so that the body "first" proves the first handler
        // added wins.
        server.addRequestHandler(FileRequestHandler(second, "/app.js", "text/javascript", "UTF-8"))

        // The query "?v=1" must not stop the match on "/app.js".
        val hit = server.handleWebViewRequest(request("https://local.example/app.js?v=1"))
        assertEquals(200, hit.statusCode)
        assertEquals("text/javascript", hit.mimeType)
        assertEquals("first", hit.data.readBytes().decodeToString())

        val asset = server.handleWebViewRequest(request("https://local.example/asset"))
        // Served bytes are compared by count with a direct read of the same asset.
        assertEquals(assets.open(assetPath).readBytes().size, asset.data.readBytes().size)

        val miss = server.handleWebViewRequest(request("https://local.example/missing.js"))
        assertEquals(404, miss.statusCode)
        assertEquals("Not found", miss.reasonPhrase)
    }
}
