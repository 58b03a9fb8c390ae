/*
 * Runs one-time in-app purchases through Google Play Billing and reports each outcome on a shared
 * flow. The singleton builds and connects a single BillingClient on first use. launchBillingFlow
 * queries the product's details and opens the purchase screen. Play then calls
 * purchasesUpdatedListener, which emits Success or Error to purchaseMade on a main-thread scope
 * and consumes purchased items. Collectors must already be subscribed to purchaseMade when a
 * result arrives, because the flow keeps no replay.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.billing

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solritix.vindecodeandscan.Application.app

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import timber.log.Timber

object BillingHelper {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others. Dispatchers.Main
     * starts every emit and consume call on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Success carries the Play Purchase, and Error carries a message text meant for the user.
     */
    sealed class BillingResultState {
        class Success(val purchase: Purchase): BillingResultState()
        class Error(val message: String): BillingResultState()
    }

    /**
     * With no replay or buffer, a value emitted while nothing collects is dropped, and emit
     * suspends until every current collector has taken it.
     */
    val purchaseMade = MutableSharedFlow<BillingResultState>()

    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        scope.launch {
            // Each purchase in the update is handled in order, so two purchased items give two
            // Success emissions and two consume calls.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                purchases.forEach { purchase ->
                    when (purchase.purchaseState) {
                        Purchase.PurchaseState.PURCHASED -> {
                            purchaseMade.emit(BillingResultState.Success(purchase))
                            // Consuming makes this one-time product purchasable again. It runs
                            // only after collectors have received the Success.
                            consume(purchase.purchaseToken)
                        }
                        // A pending purchase is reported as an Error and is not consumed.
                        Purchase.PurchaseState.PENDING -> {
                            Timber.d("Purchase pending")
                            purchaseMade.emit(BillingResultState.Error("Purchase pending"))
                        }
                        else -> {
                            Timber.w("Purchase in unexpected state: %d", purchase.purchaseState)
                            purchaseMade.emit(BillingResultState.Error("Please try again later"))
                        }
                    }
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                Timber.d("Purchase canceled by user")
                purchaseMade.emit(BillingResultState.Error("User canceled"))
            } else {
                // Setting the key on Crashlytics makes later crash reports carry the last failing
                // billing code.
                FirebaseCrashlytics.getInstance().setCustomKey("billing_response_code", billingResult.responseCode)
                Timber.e("Billing error: code=%d msg=%s", billingResult.responseCode, billingResult.debugMessage)
                purchaseMade.emit(BillingResultState.Error("Please try again later"))
            }
        }
    }

    /**
     * Assigned once in init and never replaced.
     */
    private var billingClient: BillingClient

    init {
        // Pending purchases must be enabled for one-time products so that the listener can receive
        // PENDING states.
        billingClient = BillingClient.newBuilder(app)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .build()

        // The connection starts asynchronously, and neither callback changes any state of this
        // object; both only log.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    Timber.e("Billing setup failed: code=%d msg=%s", billingResult.responseCode, billingResult.debugMessage)
                }
            }

            override fun onBillingServiceDisconnected() {
                Timber.w("Billing service disconnected")
            }
        })
    }

    /**
     * Runs in two asynchronous steps: it queries details for the INAPP product id, then launches
     * the purchase screen with them. If the query fails or the product is absent, nothing happens
     * and nothing is emitted. The purchase outcome arrives later through purchasesUpdatedListener,
     * not here.
     */
    fun launchBillingFlow(activity: AppCompatActivity, productId: String) {
        val productList = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        )
        val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        billingClient.queryProductDetailsAsync(params) { result, productDetailsResult ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                val productDetailsList = productDetailsResult.productDetailsList
                // find returns null on an empty list, which skips the launch.
                val productDetails = productDetailsList.find { it.productId == productId }
                if (productDetails != null) {
                    val productDetailsParams = listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
                    )
                    val billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParams)
                        .build()
                    billingClient.launchBillingFlow(activity, billingFlowParams)
                }
            }
        }
    }

    /**
     * Turns the callback-based consumeAsync into a suspending call that resumes true only for an
     * OK response code and false for any other code.
     */
    suspend fun consume(purchaseToken: String): Boolean {
        return suspendCoroutine {
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()) { result, _ ->
                it.resume(result.responseCode == BillingClient.BillingResponseCode.OK)
            }
        }

    }
}
