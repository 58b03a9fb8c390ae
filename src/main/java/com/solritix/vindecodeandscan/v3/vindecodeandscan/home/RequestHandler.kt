package com.solritix.vindecodeandscan.v3.vindecodeandscan.home

/**
 * Request handler.
 */
interface RequestHandler {
    /**
     * Determine whether to handle the request.
     */
    fun shouldHandleRequest(request: Request): Boolean

    /**
     * Handle the request.
     */
    fun handleRequest(request: Request): Response
}
