/*
 * Bridge calls from the page become native work here. Every factory closes over the HomeActivity
 * (some also over its VindecodedProxy) and returns a handler. The handler reads its inputs from
 * the incoming JsonHolder, writes its answer fields into that same holder and passes it to
 * setSendData, so the keys the page sent travel back with the reply. Most handlers answer before
 * they return; the reward, sign-in and billing handlers answer later from a listener or a
 * coroutine, and the image and scan handlers leave the answer to the activity. The handlers share
 * state with the activity through mImageTempHolder, currentVin, mLoadComplete, mLoadingFrame and
 * the mGoogleSignIn listener.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.solritix.vindecodeandscan.Application.CustomApplication
import com.solritix.vindecodeandscan.Application.SplashScreen
import com.solritix.vindecodeandscan.utilities.SharedPreferencesUtil
import com.solritix.vindecodeandscan.utils.ImageUtils
import com.solritix.vindecodeandscan.v3.vindecodeandscan.billing.BillingHelper
import com.solritix.vindecodeandscan.v3.vindecodeandscan.home.HomeActivity.SendDataStatus
import com.solritix.vindecodeandscan.v3.vindecodeandscan.utils.AdManager
import com.solritix.vindecodeandscan.v3.vindecodeandscan.utils.DebugMode
import com.solritix.vindecodeandscan.v3.vindecodeandscan.utils.FirstCheck
import com.solritix.vindecodeandscan.v3.vindecodeandscan.utils.GoogleSignIn
import com.solritix.vindecodeandscan.vin_scanner.VinScanner
import com.solritix.vindecodeandscan.vin_scanner.VinScannerResult
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * What each call of the page on the `Android` bridge does. Each function gives the callback that
 * HomeActivity.VindecodedProxy hands to formatData; it runs on the UI thread and answers the page
 * through setSendData under the bridge method's name. A call that lacks a key it needs is answered
 * FAIL with an errorMessage.
 */
internal object JavaScriptInterfaceCallbacks {

    /**
     * The message is added to the request's own holder, so a FAIL reply carries the page's inputs
     * plus errorMessage.
     */
    private fun HomeActivity.fail(name: String, holder: JsonHolder, message: String) =
        setSendData(name, holder.put("errorMessage", message), SendDataStatus.FAIL)

    /** The string under [key], or null after answering the page that it is missing. */
    private fun HomeActivity.require(name: String, holder: JsonHolder, key: String): String? =
        holder.getString(key) ?: run {
            // The FAIL reply goes out first, and the null then makes each caller's ?.let skip its
            // body, so a missing key is answered once and nothing else runs.
            fail(name, holder, "Missing $key")
            null
        }

    /** The page's answer to a native get(): the waiting callback gets it once. */
    fun receiveGetCallback(proxy: HomeActivity.VindecodedProxy): (JsonHolder) -> Unit = { holder ->
        val uuid = holder.getUuid()
        proxy.getJSCallback(uuid)?.let {
            // The callback is removed before it is invoked, so a second answer with the same uuid
            // finds nothing and is dropped, as is an answer whose uuid has no waiting callback.
            proxy.removeJSCallback(uuid)
            it.getJSCallback.result(holder)
        }
    }

    /** A vehicle picture from the gallery, or from the camera when `source` is "camera". */
    fun getImageCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        activity.mImageTempHolder = holder
        if (holder.getString("source") == "camera") {
            // No branch of this handler calls setSendData; without the camera permission it only
            // makes the permission request, tagged with PERMISSION_REQUEST_CAMERA_VEH_IMAGE.
            if (activity.hasPermissions(Manifest.permission.CAMERA)) {
                ImageUtils.dispatchTakePictureIntent(activity.cameraThumbnailLauncher)
            } else {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA),
                    HomeActivity.PERMISSION_REQUEST_CAMERA_VEH_IMAGE)
            }
        } else {
            // Any source other than "camera", including a missing one, opens the gallery.
            ImageUtils.getImageGallary(activity.imageGalleryLauncher)
        }
    }

    fun deviceInfoCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        activity.setSendData("deviceInfo", holder.put("deviceInfo", SharedPreferencesUtil.getDeviceInfo(activity)),
            SendDataStatus.SUCCESS)
    }

    /** Stores `value` under `key` when given, and answers the stored value. */
    fun storeDataPreferencesCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        activity.require("storeDataPreferences", holder, "key")?.let { key ->
            val prefs = activity.getSharedPreferences(CustomApplication.APP_DATA_PREFERENCES, Context.MODE_PRIVATE)
            // With no value the call is a plain read; commit returns only after the write is done.
            holder.getString("value")?.let { prefs.edit().putString(key, it).commit() }
            // A key that was never stored answers value "" rather than leaving it out, e.g. key
            // "x" gives value "" with SUCCESS.
            holder.put("value", prefs.getString(key, null) ?: "")
            activity.setSendData("storeDataPreferences", holder, SendDataStatus.SUCCESS)
        }
    }

    /** Answers the formatted VIN, with the errors VinScanner finds in it. */
    fun checkVINCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        activity.require("checkVIN", holder, "vin")?.let { vin ->
            val formatted = VinScanner.getFormattedVIN(vin)
            // The list is read right after isVINLengthValid returns, so only errors that its
            // callback delivered by then are counted.
            val errors = mutableListOf<VinScannerResult.Errors>()
            VinScanner.isVINLengthValid(formatted, true, object : VinScanner.VinScannerCallback {
                override fun vinScannerResult(vinScannerResult: VinScannerResult) {
                    errors.addAll(vinScannerResult.errorsList)
                }
            })
            // The check-digit test runs only when the length check found nothing, so it adds at
            // most one error; a null result means the VIN passed it.
            if (errors.isEmpty()) VinScanner.checkDigitsAndSumVIN(formatted)?.let { errors.add(it) }
            // errors is sent in both outcomes as the text of each error, and it is an empty array
            // on SUCCESS.
            holder.put("vin", formatted).put("errors", JSONArray(errors.map { it.error }))
            if (errors.isEmpty()) {
                activity.setSendData("checkVIN", holder, SendDataStatus.SUCCESS)
            } else {
                // errorMessage holds only the first error found; the full list stays under errors.
                activity.fail("checkVIN", holder, errors.first().error)
            }
        }
    }

    /** The scan's result reaches the page through handleVinScanResult. */
    fun decodeByBarcodeCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        activity.attemptDecode(holder)
    }

    /**
     * Without a debugMode object nothing is changed and FAIL is sent.
     */
    fun setDebugModeCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        val debugMode = holder.getJsonObject("debugMode")
        if (debugMode == null) {
            activity.fail("setDebugMode", holder, "Missing debugMode")
        } else {
            DebugMode.setDebugMode(activity, debugMode)
            activity.setSendData("setDebugMode", holder, SendDataStatus.SUCCESS)
        }
    }

    fun getDebugModeCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        activity.setSendData("getDebugMode", holder.put("debugMode", DebugMode.getDebugMode(activity)), SendDataStatus.SUCCESS)
    }

    /**
     * SUCCESS is sent as soon as rateApp has been called, without waiting for any outcome of it.
     */
    fun rateNowCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        FirstCheck().rateApp(activity)
        activity.setSendData("rateNow", holder, SendDataStatus.SUCCESS)
    }

    fun neverRateCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        SharedPreferencesUtil.neverRate(activity)
        activity.setSendData("neverRate", holder, SendDataStatus.SUCCESS)
    }

    fun showCartraxxDownloadCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        holder.put("showCartraxxDownload", SharedPreferencesUtil.showCartraxxDownload(activity))
        activity.setSendData("showCartraxxDownload", holder, SendDataStatus.SUCCESS)
    }

    fun dontShowCartraxxDownloadCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        SharedPreferencesUtil.dontShowCartraxxDownload(activity)
        activity.setSendData("dontShowCartraxxDownload", holder, SendDataStatus.SUCCESS)
    }

    /** Opens the sister app's store page (`url`); the prompt is not shown again. */
    fun downloadCartraxxCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        activity.require("downloadCartraxx", holder, "url")?.let { url ->
            SharedPreferencesUtil.dontShowCartraxxDownload(activity)
            // The prompt is switched off before the link is opened, so it stays off whatever
            // startActivity does; SUCCESS means only that the intent was started.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            activity.setSendData("downloadCartraxx", holder, SendDataStatus.SUCCESS)
        }
    }

    /**
     * This takes the same action as rateNow but answers under its own name.
     */
    fun openAppStoreCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        FirstCheck().rateApp(activity)
        activity.setSendData("openAppStore", holder, SendDataStatus.SUCCESS)
    }

    /**
     * didShow carries showInterstitial's result; the call itself is SUCCESS in both cases.
     */
    fun showAdCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        holder.put("didShow", AdManager.showInterstitial(activity))
        activity.setSendData("showAd", holder, SendDataStatus.SUCCESS)
    }

    /**
     * Nothing is sent until the ad reports back: a reward answers SUCCESS with the amount under
     * addVINDecode, while a load failure or a dismissal without a reward answers FAIL.
     */
    fun requestRewardCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        AdManager.showRewarded(
            activity,
            onRewarded = { amount ->
                activity.setSendData("requestReward", holder.put("addVINDecode", amount), SendDataStatus.SUCCESS)
            },
            onFailed = { activity.fail("requestReward", holder, "Ad loading, please try again in a few seconds") },
            onDismissedWithoutReward = { activity.fail("requestReward", holder, "Ad was dismissed") },
        )
    }

    /**
     * `type` "purchase" and "custom_purchase" log a transaction (`orderId`, `revenue`); any other
     * type is logged as an event of that name with its `category`, `action` and `label`.
     */
    fun analyticsCallback(proxy: HomeActivity.VindecodedProxy, activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        activity.require("analytics", holder, "type")?.let { type ->
            val orderId = holder.getString("orderId") ?: ""
            // A missing revenue counts as 0.0 and a missing orderId as "", so both transaction
            // types are logged even without them.
            val revenue = holder.jsonObject.optDouble("revenue", 0.0)
            when (type) {
                "purchase" -> proxy.firebaseTransaction(orderId, revenue)
                "custom_purchase" -> proxy.firebaseCustomTransaction(orderId, revenue)
                else -> activity.fAnalytics.logEvent(type, Bundle().apply {
                    // All three params are always put in the event, "" where the page left one
                    // out; e.g. type "scan" with only action "tap" logs scan with category "",
                    // action "tap" and label "".
                    for (key in listOf("category", "action", "label")) putString(key, holder.getString(key) ?: "")
                })
            }
            // SUCCESS is sent for every type once it is present, whether or not it is one of the
            // purchase types.
            activity.setSendData("analytics", holder, SendDataStatus.SUCCESS)
        }
    }

    /** The link the app was opened with (SplashScreen's or DeepLinkingRouterActivity's DEEP_LINK), or "". */
    fun getDeepLinkCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        holder.put("deepLink", activity.intent.getStringExtra(SplashScreen.DEEP_LINK) ?: "")
        activity.setSendData("getDeepLink", holder, SendDataStatus.SUCCESS)
    }

    /**
     * The ?. call skips a null loading frame, while the flag is set in every case.
     */
    fun loadCompleteCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        activity.mLoadComplete = true
        activity.mLoadingFrame?.visibility = View.GONE
        activity.setSendData("loadComplete", holder, SendDataStatus.SUCCESS)
    }

    fun shareCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        activity.require("share", holder, "text")?.let { text ->
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            // With a null title the system chooser keeps its default title; SUCCESS means the
            // chooser was started, not that anything was shared.
            activity.startActivity(Intent.createChooser(send, null))
            activity.setSendData("share", holder, SendDataStatus.SUCCESS)
        }
    }

    /** Keeps the decoded VIN and answers whether to ask for a rating now (SharedPreferencesUtil.checkRate). */
    fun vinDecodedCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        activity.require("vinDecoded", holder, "vin")?.let { vin ->
            activity.currentVin = vin
            // currentVin is replaced by each decoded VIN before askToRate is filled with
            // checkRate's result.
            holder.put("askToRate", SharedPreferencesUtil.checkRate(activity))
            activity.setSendData("vinDecoded", holder, SendDataStatus.SUCCESS)
        }
    }

    /** Starts the sign-in screen; its result answers the page with the account's `idToken` and `email`. */
    fun attemptGoogleSignInCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        activity.mGoogleSignIn.setListener(object : GoogleSignIn.OnGoogleAuthListener {
            // The listener is replaced on every call, so only the latest request's holder is
            // answered; a null idToken or email is sent as "".
            override fun googleAuthTokenReceived(account: GoogleSignInAccount) {
                holder.put("idToken", account.idToken ?: "").put("email", account.email ?: "")
                activity.setSendData("attemptGoogleSignIn", holder, SendDataStatus.SUCCESS)
            }

            // A sign-in error answers FAIL with its message as errorMessage.
            override fun error(msg: String) = activity.fail("attemptGoogleSignIn", holder, msg)
        })
        activity.googleSignInLauncher.launch(activity.mGoogleSignIn.signInIntent)
    }

    /**
     * The link opens in a Custom Tab, and SUCCESS follows as soon as it is launched.
     */
    fun openLinkCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        activity.require("openLink", holder, "url")?.let { url ->
            CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url))
            activity.setSendData("openLink", holder, SendDataStatus.SUCCESS)
        }
    }

    /**
     * Waits for the purchase's outcome before the store's purchase screen starts; a purchase turns
     * the ads off.
     */
    fun attemptPurchaseCallback(activity: HomeActivity): (JsonHolder) -> Unit = { holder ->
        activity.require("attemptPurchase", holder, "productId")?.let { productId ->
            activity.lifecycleScope.launch(start = CoroutineStart.UNDISPATCHED) {
                // UNDISPATCHED makes the coroutine reach first() before launch returns, so it is
                // already waiting when launchBillingFlow runs below; first() stops collecting
                // after one outcome, so each call is answered once.
                when (val state = BillingHelper.purchaseMade.first()) {
                    is BillingHelper.BillingResultState.Success -> {
                        // The subscription flag is saved before the page hears of the purchase,
                        // and setHasAds runs only after the reply; a null orderId is sent as "".
                        SharedPreferencesUtil.setSubscription(activity, true)
                        holder.put("orderId", state.purchase.orderId ?: "").put("purchaseToken", state.purchase.purchaseToken)
                        activity.setSendData("attemptPurchase", holder, SendDataStatus.SUCCESS)
                        activity.setHasAds()
                    }
                    is BillingHelper.BillingResultState.Error -> activity.fail("attemptPurchase", holder, state.message)
                }
            }
            BillingHelper.launchBillingFlow(activity, productId)
        }
    }

    /** Consumes `purchaseToken`; a consumed purchase with an `orderId` is logged as a transaction. */
    fun consumePurchaseCallback(activity: HomeActivity, proxy: HomeActivity.VindecodedProxy): (JsonHolder) -> Unit = { holder ->
        activity.require("consumePurchase", holder, "purchaseToken")?.let { token ->
            activity.lifecycleScope.launch {
                // consume suspends here; lifecycleScope cancels the coroutine if the activity is
                // destroyed first, and then no answer is sent.
                if (BillingHelper.consume(token)) {
                    // Without an orderId nothing is logged, but SUCCESS is still sent; a missing
                    // revenue is logged as 0.0.
                    holder.getString("orderId")?.let { proxy.firebaseTransaction(it, holder.jsonObject.optDouble("revenue", 0.0)) }
                    activity.setSendData("consumePurchase", holder, SendDataStatus.SUCCESS)
                } else {
                    activity.fail("consumePurchase", holder, "Purchase not consumed")
                }
            }
        }
    }
}
