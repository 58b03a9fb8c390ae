/*
 * Suspends until the repository session's asynchronous load for index completes.
 */
package unnamed

class ProductLoader(val repository: ProductRepository, val index: Int) {

    suspend fun load(): Any? {
        return repository.requestSession().loadAsync(index).await()
    }
}
