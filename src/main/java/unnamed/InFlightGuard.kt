/*
 * Runs a keyed dispatch on the IO dispatcher, skipping any key already in flight; the mutex guards
 * the shared active-key set.
 */
package unnamed

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class InFlightGuard(val dispatcher: KeyDispatcher) {
    var scope: DispatchingFunction? = null
    var closed = false
    val activeKeys = LinkedHashSet<String>()
    val mutex = Mutex()

    suspend fun runKeyed(key: String?, persistent: Boolean): Any? {
        // A closed guard or a null key yields false, as does a duplicate key below.
        if (closed || key == null) return false
        // A key that is already running is not started a second time
        mutex.withLock {
            if (!activeKeys.add(key)) return false
        }
        return withContext(IoDispatcher.INSTANCE) {
            try {
                dispatcher.dispatch(key, persistent)
            } finally {
                // Removing the key in finally frees it even when dispatch throws.
                mutex.withLock { activeKeys.remove(key) }
            }
        }
    }
}
