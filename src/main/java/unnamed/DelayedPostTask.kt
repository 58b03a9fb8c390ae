package unnamed

class DelayedPostTask(
    val delayMs: Long,
    val pair: BillingManager,
    val i: Int,
) {
    suspend fun execute() {
        val delay = delayMs
        // A zero or negative delay posts immediately.
        if (delay > 0L) kotlinx.coroutines.delay(delay)
        pair.billingClient.post(PostedTask(i, pair, 2))
    }
}
