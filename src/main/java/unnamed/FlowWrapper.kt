package unnamed

/**
 * Wraps the downstream collector.
 * With mode = 0 it lets only changed values through (distinctUntilChanged).
 * With mode = 1 it records exceptions in [stateRef] and rethrows them.
 */
class FlowWrapper : FlowCollector {

    val mode: Int
    val delegate: FlowCollector
    val stateRef: DataHolder

    constructor(
        delegate: FlowCollector,
        stateRef: DataHolder
    ) {
        mode = 1

        this.delegate = delegate
        this.stateRef = stateRef
    }

    constructor(
        source: DistinctFlow,
        stateRef: DataHolder,
        delegate: FlowCollector
    ) {
        mode = 0

        this.stateRef = stateRef
        this.delegate = delegate
    }

    override suspend fun emit(value: Any?) {

        when (mode) {
            0 -> {
                val previous = stateRef.value
                // NullMarker.NULL means nothing has passed yet, so the first value always goes
                // through; later ones only if unequal to the last.
                if (previous === NullMarker.NULL || previous != value) {
                    stateRef.value = value
                    delegate.emit(value)
                }
            }
            else -> {
                try {
                    delegate.emit(value)
                } catch (e: Throwable) {
                    // The failure is recorded in stateRef before it is rethrown to the caller.
                    stateRef.value = e
                    throw e
                }
            }
        }
    }
}
