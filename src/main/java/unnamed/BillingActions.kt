/*
 * Handles three billing requests carried by a JsonCommand: consuming a purchase, fetching
 * membership product details and restoring purchases. Each method reads its inputs from
 * call.payload and does the work through context.settings. It writes result fields onto the same
 * call with put(value, key), then replies through context.store with its own name and SUCCESS or
 * FAIL. Exceptions are caught inside each method and reported under errorMessage instead of
 * propagating.
 */
package unnamed

class BillingActions(private val call: JsonCommand, private val context: WebBridge) {

    suspend fun consumePurchase() {
        val store = context.store
        try {
            // A missing or unreadable token becomes null, so an absent token and an empty one both
            // take the early FAIL reply below.
            val purchaseToken = try {
                call.payload.getString("purchaseToken")
            } catch (e: Exception) {
                null
            }
            if (purchaseToken.isNullOrEmpty()) {
                Logger4.logger.warn("consumePurchase called without purchaseToken")
                call.put("Missing purchaseToken", "errorMessage")
                store.reply("consumePurchase", call, OutcomeStatus.FAIL)
                return
            }
            // If a later step throws, the catch replies FAIL even though the purchase was already
            // consumed and earlier steps have run.
            context.settings.consumePurchase(purchaseToken)
            DebugPrefs.setSubscriptionVinDecoded(context.activity, enabled = true)
            Analytics.logEvent("has_subscription", "true")
            context.activity.updateAds()
            store.reply("consumePurchase", call, OutcomeStatus.SUCCESS)
        } catch (error: Exception) {
            Logger4.logger.logError(error, "consumePurchase failed")
            call.put(error.message ?: "consumePurchase failed", "errorMessage")
            store.reply("consumePurchase", call, OutcomeStatus.FAIL)
        }
    }

    suspend fun membershipProduct() {
        val store = context.store
        try {
            // error() throws IllegalStateException, so a missing productId or basePlanId ends in
            // the generic FAIL reply below.
            val prodId = (try {
                call.payload.getString("productId")
            } catch (e: Exception) {
                null
            }) ?: error("Product required")
            val baseId = (try {
                call.payload.getString("basePlanId")
            } catch (e: Exception) {
                null
            }) ?: error("Base plan required")
            require(prodId.length <= 128 && baseId.length <= 128)
            val details = context.settings.querySubscriptionDetails(prodId, baseId)
            // Each detail entry is copied onto the call under its own key, so the reply carries
            // them as top-level fields.
            for ((key, value) in details) {
                call.put(value, key)
            }
            store.reply("membershipProduct", call, OutcomeStatus.SUCCESS)
        } catch (e: Exception) {
            // Every failure here, including bad ids, gets this same message, and the exception
            // text is not passed on.
            call.put("Membership price unavailable. Please try again.", "errorMessage")
            store.reply("membershipProduct", call, OutcomeStatus.FAIL)
        }
    }

    suspend fun restorePurchases() {
        val store = context.store
        try {
            val purchases = context.settings.querySubscriptions()
            // A null result is reported as a failed check with a retry message, without logging an
            // exception.
            if (purchases == null) {
                call.put(
                    "Google Play could not check your purchases. Please try Restore purchases again.",
                    "errorMessage",
                )
                store.reply("restorePurchases", call, OutcomeStatus.FAIL)
                return
            }
            call.put("android", "platform")
            call.put(PurchaseNotifier.describe(purchases), "purchases")
            store.reply("restorePurchases", call, OutcomeStatus.SUCCESS)
        } catch (e: Exception) {
            Logger4.logger.logError(e, "restorePurchases failed")
            call.put(e.message ?: "restorePurchases failed", "errorMessage")
            store.reply("restorePurchases", call, OutcomeStatus.FAIL)
        }
    }
}
