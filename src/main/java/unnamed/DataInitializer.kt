package unnamed

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Updates the data under a lock while initialization is still running. */
class DataInitializer<T : Any>(
    val mutex: Mutex,
    val initFlag: CoroutineFlag,
    val dataHolder: DataHolder<T>,
    val persistence: PersistenceStore<T>,
) {
    /**
     * The mutex serializes updates. Calls are rejected once initFlag is true.
     */
    suspend fun updateData(transform: suspend (T) -> T): T =
        mutex.withLock {
            check(!initFlag.value) {
                "InitializerApi.updateData should not be called after initialization is complete."
            }

            val currentData = dataHolder.data
            val updatedData = transform(currentData)
            // A result equal to the current data skips the save entirely.
            if (updatedData != dataHolder.data) {
                // Write the data before setting it in memory.
                persistence.save(updatedData, false)
                // If save throws, memory keeps the old data.
                dataHolder.data = updatedData
            }
            dataHolder.data
        }
}
