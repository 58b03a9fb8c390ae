/*
 * Works as a suspend function that the constructor's case index routes. Case 0 prepares the store.
 * Case 1 waits for the store's ready deferred, then collects repository changes into a
 * HomeStateCollector. Any other index returns an already loaded state, or initializes the store
 * and reads it with caching.
 */
package unnamed

internal class PresenceWatchCoroutine(
    @JvmField internal val receiver: PersistenceStore,
    @JvmField internal val caseIndex: Int,
) : suspend (Any?) -> Any? {

    override suspend fun invoke(value: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                receiver.prepare()
                Unit
            }
            1 -> {
                val app = receiver.ready.value as Deferred2
                app.await()
                // The -1 capacity is passed as given to the change flow.
                val changes = FlowOperators.withCapacity(receiver.repository().changes(), -1)
                changes.collect(HomeStateCollector(1, receiver))
                Unit
            }
            else -> {
                val mgr = receiver.state
                if (mgr.current() is LoadedState) {
                    return mgr.current()
                }
                try {
                    receiver.initialize()
                } catch (e: Throwable) {
                    return ReadFailure(-1, e)
                }
                receiver.readAndCache(false)
            }
        }
    }

}
