/*
 * Returns primary's value if it lies in 0.0 to 1.0, else fallback's if it does, else 1.0;
 * awaitFraction awaits both sources in turn.
 */
package unnamed

class FractionResolver(
    val primary: NumberSource,
    val fallback: NumberSource,
) {
    suspend fun awaitFraction() {
        primary.await()
        fallback.await()
    }

    fun resolveFraction(): Double {
        val p = primary.value()?.toDouble()
        if (p != null && p in 0.0..1.0) {
            return p
        }
        val f = fallback.value()?.toDouble()
        if (f != null && f in 0.0..1.0) {
            return f
        }
        return 1.0
    }
}
