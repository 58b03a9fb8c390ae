/*
 * Runs request/response exchanges over a text link where each response ends with ">".
 * awaitResponse registers a Deferred2 under the lock and runs the send step, and onChunk buffers
 * text and completes that waiter at each ">". A timeout sets needsResync, so the next sendCommand
 * first calls waitForReady. After disconnect, lastError makes sendCommand return null.
 */
package unnamed

import java.io.IOException

class LinkSession() : Link {

    val lock = Any()
    var needsResync = false
    val buffer = StringBuilder()
    @Volatile
    var lastError : String? = null
    var pendingResponse : Deferred2<Any>? = null

    var listener : BleUartConnection? = null

    override fun disconnect() {
        lastError = "link-lost"
        synchronized(lock) {
            pendingResponse?.completeExceptionally(IOException("link-lost"))
            pendingResponse = null
        }
    }

    suspend fun waitForReady() {
        // Waits 3 s for a ">" to arrive. If none does, passes "+++" through onChunk and waits up
        // to 1 s more.
        if (awaitResponse(3000L) { } == null) {
            awaitResponse(1000L) {
                onChunk("+++")
            }
        }
        needsResync = false
        synchronized(lock) {
            buffer.setLength(0)
        }
    }

    suspend fun awaitResponse(
        timeout: Long,
        send: suspend () -> Unit
    ): String? {
        val deferred = Deferred2<Any>()
        // The buffer is cleared and the waiter installed before send() runs, so a reply that
        // arrives during send is not lost and is not mixed with stale text.
        synchronized(lock) {
            buffer.setLength(0)
            pendingResponse = deferred
        }
        send()
        val result = withTimeoutOrNull(timeout) {
            deferred.await()
        } as String?
        if (result == null) {
            synchronized(lock) {
                // The identity check keeps a timed-out call from clearing a newer caller's waiter.
                if (pendingResponse === deferred) {
                    pendingResponse = null
                }
            }
        }
        return result
    }

    override fun onChunk(chunk: String) {
        synchronized(lock) {
            buffer.append(chunk)
            // For example, "OK>AB" completes the waiter with "OK" and leaves "AB" buffered.
            var end = buffer.indexOf(">")

            while (end >= 0) {
                val response = buffer.substring(0, end)
                buffer.delete(0, end + 1)
                val waiter = pendingResponse
                pendingResponse = null
                if (waiter != null) {
                    waiter.complete(response)
                } else {
                    needsResync = false
                }
                end = buffer.indexOf(">")
            }
        }
    }

    suspend fun sendCommand(
        command: String,
        timeout: Long
    ): String? {
        val error = lastError
        if (error != null) {
            Logger3.error(error)
            return null
        }
        if (needsResync) {
            waitForReady()
        }
        val response = awaitResponse(timeout) {
            onChunk("$command\r")
        }
        if (response == null) {
            needsResync = true
            return null
        }
        // For example, command "ATZ" with the reply "ATZ\r\nOK\r" returns "OK", because the echoed
        // command line is dropped without regard to case.
        return response
            .split('\r', '\n')
            .map { it.trim() }
            .filter { it.isNotEmpty() && !it.equals(command, ignoreCase = true) }
            .joinToString("\r")
    }
}
