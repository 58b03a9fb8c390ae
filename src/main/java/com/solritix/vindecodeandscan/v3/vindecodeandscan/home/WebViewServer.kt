/*
 * Answers web view resource requests from a list of handlers kept in the order they were added.
 * Each request is converted to a Request and offered to the handlers in turn, and the first one
 * whose shouldHandleRequest returns true produces the response. If none accepts, an empty
 * plain-text 404 response is returned.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.home

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

import java.io.ByteArrayInputStream

/**
 * Local web view server.
 */
class WebViewServer {
    companion object {
       /**
        * Shared by every unmatched request; its stream has no bytes, so reusing it always reads
        * nothing.
        */
       val NOT_FOUND_RESPONSE =  Response(
               statusCode = 404,
               reasonPhrase =  "Not found",
               responseHeaders = mapOf(),
               mimeType = "text/plain",
               encoding = "UTF-8",
               data = ByteArrayInputStream(ByteArray(0))
       )
    }

    private val requestHandlers = mutableListOf<RequestHandler>()

    /**
     * Add a request handler.
     */
    fun addRequestHandler(requestHandler: RequestHandler) {
        requestHandlers.add(requestHandler)
    }

    /**
     * Handle a web resource request from a web view.
     */

    fun handleWebViewRequest(webResourceRequest: WebResourceRequest): WebResourceResponse {
        val request = Request.fromWebResourceRequest(webResourceRequest)

        for (requestHandler in requestHandlers) {
            if (requestHandler.shouldHandleRequest(request))
                return requestHandler.handleRequest(request).toWebResourceResponse()
        }
        return NOT_FOUND_RESPONSE.toWebResourceResponse()
    }
}
