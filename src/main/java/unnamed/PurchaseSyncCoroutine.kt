/*
 * Stores an adapter's setup in preferences and runs a purchase whose outcome is reported through
 * the login bridge's store. syncPreferences puts the identity fields, the script as JSON, the BLE
 * hints and the polls on one editor and clears evidence unless support was accepted. purchase can
 * first match an existing subscription for the product and report it, and otherwise launches the
 * purchase flow under a five-minute timeout. Success, failure and thrown exceptions each report
 * SUCCESS or FAIL, and the initialized flag is cleared afterwards.
 */
package unnamed

import android.os.Bundle
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject

/** Saves the adapter setup to preferences and runs a purchase. */
class PurchaseSyncCoroutine {
    fun syncPreferences(
        model: CompanionPresenceController,
        orgId: Int,
        accountId: String,
        vin: String,
        productId: String,
        script: List<ScriptCommand>,
        bleHints: JSONObject?,
        awakePolls: List<*>?,
        acceptedSupport: Boolean,
    ) {
        val editor =
            model.gate.preferences.edit()
                .putBoolean("enabled", true)
                .putString("adapterId", accountId)
                .putString("vin", vin)
                .putString("carName", productId)
                .putInt("associationId", orgId)
        // Each command becomes an object with "command" and "timeoutMs", so an empty script is
        // stored as "[]".
        val scriptJson = JSONArray()
        for (cmd in script) {
            scriptJson.put(JSONObject().put("command", cmd.command).put("timeoutMs", cmd.timeoutMs))
        }
        editor.putString("script", scriptJson.toString())
        // A null hints object or poll list passes a null string, which SharedPreferences treats as
        // removing the key.
        editor.putString("bleHints", bleHints?.toString())
        editor.putString("poll", awakePolls?.let { JSONArray(it).toString() })
        if (!acceptedSupport) {
            editor.remove("awakeEvidence").remove("events")
        }
        editor.apply()
    }

    suspend fun purchase(
        checkOwned: Boolean,
        login: WebBridge,
        accountId: String,
        msg: BridgeMessage,
        requestId: String,
        productId: String,
        productType: String,
        payload: String,
    ) {
        // The flag is captured up front so the finally block can reset it on the early return as
        // well as on every other exit.
        val lockEnabled = login.initialized
        val tracker = login.store
        try {
            // A null query result raises an error that the catch below reports as FAIL with this
            // message.
            if (checkOwned) {
                val subscriptions =
                    login.settings.querySubscriptions()
                        ?: error("Google Play could not check your purchases. Try Restore purchases again.")
                val subscription = subscriptions.filter { productId in it.products }
                if (subscription.isNotEmpty()) {
                    // Two matches are rejected even if both belong to accountId, as is one match
                    // owned by another account.
                    if (subscription.size != 1 || subscription.first().accountId != accountId) {
                        throw IllegalArgumentException("This Google Play purchase could not be matched to your account. Contact support.")
                    }
                    // An existing subscription counts as success without starting a new purchase
                    // flow.
                    PurchaseNotifier.notifyPurchase(msg, subscription.first())
                    tracker.reportResult(requestId, msg, PurchaseUtils.SUCCESS)
                    return
                }
            }
            // Waits at most five minutes for the purchase flow.
            val result =
                withTimeout(300_000L) {
                    login.launchPurchase(productId, productType, accountId, payload, msg)
                }
            if (result is PurchaseSuccess) {
                PurchaseNotifier.notifyPurchase(msg, result.record)
                Analytics.logEvent(
                    "purchase_succeeded",
                    Bundle().apply {
                        putString("product_id", productId)
                        putString("product_type", result.record.productType)
                        putString("order_id", result.record.orderId ?: "")
                    },
                )
                tracker.reportResult(requestId, msg, PurchaseUtils.SUCCESS)
            } else if (result is PurchaseFailure) {
                msg.put(result.message, "errorMessage")
                tracker.reportResult(requestId, msg, PurchaseUtils.FAIL)
                Analytics.logEvent(
                    "purchase_failed",
                    Bundle().apply {
                        putString("product_id", productId)
                        putString("product_type", productType)
                    },
                )
            } else {
                // Any result that is neither success nor failure is turned into an exception, so
                // the catch reports FAIL.
                throw ErrorCodeException(5)
            }
        } catch (e: Exception) {
            // A timeout from withTimeout also lands here, and an exception with no message gets
            // this fallback text.
            msg.put(e.message ?: "Purchase status unknown. Use Restore purchases.", "errorMessage")
            tracker.reportResult(requestId, msg, PurchaseUtils.FAIL)
        } finally {
            lockEnabled.set(false)
        }
    }
}
