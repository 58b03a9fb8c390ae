package unnamed

/**
 * The child coroutine held in [stateHolder] is cancelled and started again for each new [value]
 * of the upstream flow.
 */
class ScopedCollector(
    val stateHolder: DataHolder,
    val context: CoroutineScope2,
    val upstream: FlowProvider,
    val downstream: FlowCollector
) : FlowCollector {

    override suspend fun emit(value: Any?) {
        (stateHolder.value as CoroutineHandle?)?.let {
            // The previous child is cancelled and joined before a new one starts, so two never run
            // at once.
            it.cancel(CancellationException2("Child of the scoped flow was cancelled"))
            it.join()
        }

        // Runs undispatched until its first suspension.
        stateHolder.value = CoroutineLauncher.launch(
            scope = context,
            start = CoroutineStart.UNDISPATCHED
        ) {
            upstream.transform { inner ->
                downstream.emit(value)
            }
        }
    }
}
