/*
 * Waits delayMs when it is positive, then posts a PostedTask built from i, billingManager and 2.
 */
package unnamed

class DelayedPostTask(
    val delayMs: Long,
    val billingManager: BillingManager,
    val i: Int,
) {
    suspend fun execute() {
        val delay = delayMs
        if (delay > 0L) kotlinx.coroutines.delay(delay)
        billingManager.billingClient.post(PostedTask(i, billingManager, 2))
    }
}
