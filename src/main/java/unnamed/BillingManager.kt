/*
 * Wraps a callback-based billing client in coroutine-friendly calls and starts connecting it when
 * the object is built. The query methods first wait for the client to be ready, then suspend until
 * a callback object resumes the continuation with its result. The `billingClient`, `scope` and
 * `productDetailsMap` are shared state. `buildPurchase` reads `productDetailsMap` to fill product
 * type and offer fields that the purchase JSON lacks.
 */
package unnamed

import android.content.Context
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class BillingManager(context: Context) {

    /**
     * Both `retryConnection` and `queryProductDetails` launch their coroutines in this scope.
     */
    val scope = CoroutineScopes.scope(MainDispatcher.main() + IoDispatcher.dispatcher)
    val retryChannel: RetryChannel = ChannelFactory.create(7)
    val connectionState: ConnectionStateFlow = StateFlowFactory.create(false)

    /**
     * `buildPurchase` only reads this map here, and it keeps insertion order.
     */
    val productDetailsMap: LinkedHashMap<String, SkuDetailsInfo> = LinkedHashMap()
    /**
     * The builder is configured first, and both `requireNotNull` checks must pass before a client
     * is built. If a check fails, construction throws `IllegalArgumentException`.
     * `prefersAlternateClient` decides which client class is created.
     */
    val billingClient: BillingClientWrapper = BillingClientBuilder(context).let { builder ->
        builder.purchasesListener = PurchasesListener(2, this)
        builder.pendingPurchases = PendingPurchasesConfig(7)
        builder.enableAutoReconnect = true
        requireNotNull(builder.purchasesListener) { "Please provide a valid listener for purchases updates." }
        val pendingPurchases = requireNotNull(builder.pendingPurchases) {
            "Pending purchases for one-time products must be supported."
        }
        val listener = builder.purchasesListener
        if (listener != null) {
            if (builder.prefersAlternateClient()) {
                AlternateBillingClient(pendingPurchases, context, listener, builder)
            } else {
                BillingClientWrapper(pendingPurchases, context, listener, builder)
            }
        } else {
            if (builder.prefersAlternateClient()) {
                AlternateBillingClient(pendingPurchases, context, builder)
            } else {
                BillingClientWrapper(pendingPurchases, context, builder)
            }
        }
    }
    /**
     * This must stay below the `billingClient` declaration, because initializers and `init` blocks
     * run in textual order.
     */
    init {
        retryConnection(1)
    }

    // Returns true once the billing client is ready, or false if the timeout runs out first.
    suspend fun waitForConnection(timeoutMs: Long): Boolean {
        // These are fast paths, so an already-ready client returns without starting a timeout.
        if (billingClient.isReady) return true
        if (billingClient.checkReady()) return true

        // The loop polls every 100 ms, so a 5000 ms timeout allows about 50 checks.
        // `withTimeoutOrNull` yields null when time runs out, and the elvis turns that into false.
        return withTimeoutOrNull(timeoutMs) {
            while (!billingClient.isReady && !billingClient.checkReady()) {
                delay(100)
            }
            true
        } ?: false
    }

    /**
     * For example, attempt 4 gives 1000 × (1 shl 2) = 4000 ms. Attempts below 1 or above 6 log
     * instead of scheduling anything.
     */
    fun retryConnection(attempt: Int) {
        // Attempt 1 starts at once, later ones wait 1s, 2s, 4s, 8s, 16s (capped at 32s); at most 6 attempts.
        val delayMs = when {
            attempt < 1 -> null
            attempt > 6 -> null
            attempt == 1 -> 0L
            else -> minOf(1000L * (1L shl (attempt - 2)), 32000L)
        }
        if (delayMs != null) {
            scope.launch { delay(delayMs) }
        } else {
            Logger4.instance.debug("Billing setup gave up after %d attempts", 6)
        }
    }

    /**
     * A null token throws before the client is touched. The call then suspends until
     * `ConsumeCallback` resumes the continuation, and whatever it passes is returned.
     */
    suspend fun consumePurchase(purchaseToken: String?): Any? {
        if (purchaseToken == null) {
            throw IllegalArgumentException("Purchase token must be set")
        }
        val params = ConsumeRequest(2).apply { this.purchaseToken = purchaseToken }
        return suspendCoroutine<Any?> { continuation ->
            val callback = ConsumeCallback(2, continuation)
            billingClient.consumeAsync(callback, params)
        }
    }

    /**
     * This is fire-and-forget. The query's result and any exception stay inside the launched
     * coroutine. `productType` is forwarded as the `productName` argument.
     */
    fun queryProductDetails(productId: String, productType: String) {
        scope.launch {
            querySubscriptionDetails(productId, productType)
        }
    }

    /**
     * If the client is not ready within 5 s, `error` throws `IllegalStateException`. The product
     * type sent is always "subs", whatever `productName` holds.
     */
    suspend fun querySubscriptionDetails(productId: String, productName: String): Any? {
        if (!waitForConnection(5000L)) {
            error("Google Play is not connected yet")
        }

        val productList = ProductQueryList(9, false).apply {
            setProductList(SetUtils.toSet(
                ProductDomain().apply {
                    this.productId = productId
                    productType = "subs"
                }.build()
            ))
        }
        if (productList.products == null) {
            throw IllegalArgumentException("Product list must be set to a non empty list.")
        }
        val params = QueryProductDetailsRequest(productList)
        // Suspends until `ProductDetailsCallback`, which receives `productId` and `productName`,
        // resumes the continuation.
        return suspendCoroutine<Any?> { continuation ->
            val callback = ProductDetailsCallback(3, productId, productName, continuation)
            billingClient.skuDetailsResponse(params, callback)
        }
    }

    /**
     * Unlike `querySubscriptionDetails`, this returns null instead of throwing when the client is
     * not ready.
     */
    suspend fun querySubscriptions(): Any? {
        if (!waitForConnection(5000L)) {
            Logger4.instance.error("querySubscriptionPurchases: billing client not ready")
            return null
        }

        val builder = SubscriptionRequest(1).apply { isSubscription = true }
        val request = SubscriptionRequest(builder)

        return suspendCoroutine<Any?> { continuation ->
            val callback = PurchasesCallback(8, continuation, this)
            val client = billingClient
            val isSubscription = request.isSubscription
            // A null result means the query could not be scheduled; report the disconnected state instead.
            if (BillingClientWrapper.runWithTimeout(
                    QueryPurchasesTask(client, callback, isSubscription),
                    30000L,
                    QueryPurchasesTimeout(7, client, callback),
                    client.timeoutHandler(),
                    client.executor()
                ) == null
            ) {
                // The callback is still handed a disconnected result with an empty list, so the
                // suspended continuation gets resumed.
                val result = client.disconnectedResult()
                client.logFailure(25, 9, result)
                callback.onQueryPurchasesResponse(result, EmptyPurchaseList.EMPTY)
            }
        }
    }

    /**
     * Builds a `PurchaseRecord` from the record's JSON fields, filling in gaps from
     * `productDetailsMap`.
     */
    fun buildPurchase(record: PurchaseHistoryRecord, productType: String?): PurchaseRecord {
        val skus = record.skus()
        val json = record.json
        // Takes the first SKU, in list order, that has an entry in `productDetailsMap`, or null if
        // none does.
        val detail = skus.firstNotNullOfOrNull(productDetailsMap::get)
        val resolvedSkus = record.skus()
        // If the "token" key is missing, the value falls back to "purchaseToken".
        val token = json.optString("token", json.optString("purchaseToken"))
        // An empty `orderId` becomes null.
        val orderId = json.optString("orderId").takeIf(String::isNotEmpty)
        val packageName = json.optString("packageName")
        val signature = record.signature
        // A JSON purchase state of 4 marks a pending purchase.
        val purchaseState = if (json.optInt("purchaseState", 1) != 4) 1 else 2
        val purchaseTime = json.optLong("purchaseTime")
        // A missing "acknowledged" key counts as acknowledged.
        val isAcknowledged = json.optBoolean("acknowledged", true)
        val isAutoRenewing = json.optBoolean("autoRenewing")
        val obfuscatedAccountId = json.optString("obfuscatedAccountId")
        val obfuscatedProfileId = json.optString("obfuscatedProfileId")
        val obfuscated = if (obfuscatedAccountId == null && obfuscatedProfileId == null) {
            null
        } else {
            ObfuscatedIds(obfuscatedAccountId, 2)
        }
        val obfuscatedAccountIdValue = obfuscated?.accountId
        // The explicit argument wins, then the detail's type, then "inapp". For example, a null
        // argument with a detail of type "subs" gives "subs", and with no detail it gives "inapp".
        val resolvedType = productType ?: detail?.productType ?: "inapp"
        val offerId = detail?.offerId
        val basePlanId = detail?.basePlanId
        return PurchaseRecord(
            resolvedSkus,
            token,
            orderId,
            packageName,
            signature,
            purchaseState,
            purchaseTime,
            isAcknowledged,
            isAutoRenewing,
            obfuscatedAccountIdValue,
            resolvedType,
            offerId,
            basePlanId
        )
    }
}
