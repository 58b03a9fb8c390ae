/*
 * Exercises HomeActivity's bridge between the page and the device through AppHost. host.call sends
 * a named message with a JSON body whose callbackUUID identifies the request. host.answer(method,
 * uuid) returns the JSON sent back for it, or null when nothing was sent. Assertions read those
 * answers, host.events (page loads, page scripts and finished screens), host.started (launched
 * intents) and stored preferences. Camera pictures, ads and purchases are put in by the tests
 * through Pictures, reflection on AdManager and BillingHelper.purchaseMade, and tearDown undoes
 * each one.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.home

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.util.Base64
import android.view.View
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.RewardItem
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.android.billingclient.api.Purchase
import com.solritix.vindecodeandscan.Application.SplashScreen
import com.solritix.vindecodeandscan.R
import com.solritix.vindecodeandscan.host.AppHost
import com.solritix.vindecodeandscan.host.Pictures
import com.solritix.vindecodeandscan.utilities.SharedPreferencesUtil
import com.solritix.vindecodeandscan.v3.vindecodeandscan.billing.BillingHelper
import com.solritix.vindecodeandscan.v3.vindecodeandscan.utils.AdManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val host = AppHost()
    private val app get() = host.app

    @After
    fun tearDown() {
        host.stop()
        Pictures.cameraSees(null)
        Timber.uprootAll()
        // AdManager holds its ads in static fields that outlive a test in the same JVM, so both
        // are nulled after every test.
        for (field in listOf("interstitialAd", "rewardedAd")) setAd(field, null)
    }

    /**
     * Sets a declared field by reflection with a null receiver, which works only because the field
     * is static.
     */
    private fun setAd(field: String, ad: Any?) =
        AdManager::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, ad)

    /**
     * Fails with a null-pointer error when no answer was sent. A test that expects silence calls
     * host.answer directly.
     */
    private fun answer(method: String, uuid: String) = host.answer(method, uuid)!!

    private fun status(method: String, uuid: String) = answer(method, uuid).getString("returnStatus")

    @Test
    fun startStoresDeviceInfoLoadsWebUrlAndShowsBanner() {
        host.start()
        assertTrue(host.events.contains("load https://webapp.example/Garage"))
        // Starting the app alone writes the device info to preferences, before the page asks for
        // it.
        assertEquals("android", SharedPreferencesUtil.getDeviceInfo(app).getString("type"))
        assertEquals(View.VISIBLE, host.home.findViewById<View>(R.id.adView).visibility)
    }

    @Test
    fun startUsesStoredDebugChoiceAndHidesBannerForSubscriber() {
        // A custom type with a stored URL replaces the default web URL at start, and the
        // subscription flag hides the banner.
        SharedPreferencesUtil.setUrlType(app, "custom")
        SharedPreferencesUtil.setCustomUrl(app, "http://127.0.0.1:8080/")
        SharedPreferencesUtil.setSubscription(app, true)
        host.start()
        assertTrue(host.events.contains("load http://127.0.0.1:8080/"))
        assertEquals(View.GONE, host.home.findViewById<View>(R.id.adView).visibility)
    }

    @Test
    fun deepLinkThroughSplashOrRouterIsGivenToThePage() {
        // The link enters through SplashScreen and must reach HomeActivity, so that the page can
        // fetch it later with getDeepLink.
        host.start("https://webapp.example/vin/1M8GDM9AXKP042788", SplashScreen::class.java)
        host.call("getDeepLink", """{"callbackUUID":"1"}""")
        assertEquals("https://webapp.example/vin/1M8GDM9AXKP042788", answer("getDeepLink", "1").getString("deepLink"))

        // A second host started with a link and no activity class goes through
        // DeepLinkingRouterActivity. That activity hands the link on and finishes with result 0.
        // This host keeps its own events and is stopped separately.
        val router = AppHost().start("https://webapp.example/report")
        router.call("getDeepLink", """{"callbackUUID":"2"}""")
        assertEquals("https://webapp.example/report", router.answer("getDeepLink", "2")!!.getString("deepLink"))
        assertTrue(router.events.contains("finished DeepLinkingRouterActivity result=0"))
        router.stop()
    }

    @Test
    fun sameHostLinksStayOthersOpenInCustomTabAndBackGoesThroughThePage() {
        host.start()
        val webView = host.webView()!!
        val client = shadowOf(webView).webViewClient
        // false means the WebView loads the same-host link itself. true means the app took the
        // link, here by starting an intent for the other host, which shows up after settling.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://webapp.example/Garage/2"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/page"))
        assertEquals("https://other.example/page", host.settle().started.last().dataString)

        host.call("openLink", """{"callbackUUID":"1","url":"https://docs.example/"}""")
        assertEquals("SUCCESS", status("openLink", "1"))
        assertEquals("https://docs.example/", host.started.last().dataString)
        // A call without url is answered with an error message rather than dropped.
        host.call("openLink", """{"callbackUUID":"2"}""")
        assertEquals("Missing url", answer("openLink", "2").getString("errorMessage"))

        // Back goes to the page first: the activity runs onBackPressAttempted() and waits. A
        // backHandled of "true" keeps the screen open, and "false" finishes it with result 0.
        host.back()
        assertEquals("page <- onBackPressAttempted();", host.events.last())
        host.call("onBackPressed", """{"callbackUUID":"3","backHandled":"true"}""")
        assertFalse(host.home.isFinishing)
        host.call("onBackPressed", """{"callbackUUID":"4","backHandled":"false"}""")
        assertTrue(host.events.contains("finished HomeActivity result=0"))
    }

    @Test
    fun backBeforeThePageExistsLeavesTheScreen() {
        // The activity is only created, so no page exists. Back then finishes it directly instead
        // of asking the page.
        val home = Robolectric.buildActivity(HomeActivity::class.java).create().get()
        @Suppress("DEPRECATION")
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun checkVinAnswersFormattedVinOrItsErrors() {
        host.start()
        host.call("checkVIN", """{"callbackUUID":"1","vin":"1m8-gdm9a-xkp042788"}""")
        assertEquals("1M8GDM9AXKP042788", answer("checkVIN", "1").getString("vin"))
        assertEquals("SUCCESS", status("checkVIN", "1"))
        // The ninth character is the check digit. With 1 there instead of X the check fails, and
        // the message names the digit and position 9.
        host.call("checkVIN", """{"callbackUUID":"2","vin":"1M8GDM9A1KP042788"}""")
        assertEquals("Check Sum Failed for Check Digit 1 at position 9", answer("checkVIN", "2").getString("errorMessage"))
        // An empty VIN yields an errors array. A body with no vin key gives a plain FAIL status.
        host.call("checkVIN", """{"callbackUUID":"3","vin":""}""")
        assertEquals("No VIN is detected", answer("checkVIN", "3").getJSONArray("errors").getString(0))
        host.call("checkVIN", """{"callbackUUID":"4"}""")
        assertEquals("FAIL", status("checkVIN", "4"))
    }

    @Test
    fun decodeByBarcodeAsksForCameraScansAndAnswersTheVin() {
        // The camera feature and the barcode picture are both set before start, so they are in
        // place when the scanner opens.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        Pictures.cameraSees(Pictures.barcode("1M8GDM9AXKP042788"))
        host.start()
        host.call("decodeByBarcode", """{"callbackUUID":"1"}""")
        // Camera permission is requested with code 101 before any scanning. After it is granted,
        // the answer arrives only once the scan is done, hence the settle with a condition.
        assertEquals(101, shadowOf(host.home).lastRequestedPermission.requestCode)
        host.permission(true)
        host.settle(until = { host.answer("decodeByBarcode", "1") != null })
        assertEquals("1M8GDM9AXKP042788", answer("decodeByBarcode", "1").getString("vin"))
        assertEquals("SUCCESS", status("decodeByBarcode", "1"))
    }

    @Test
    fun getImageFromGalleryOrCameraAnswersBase64() {
        host.start()
        host.call("getImage", """{"callbackUUID":"1"}""")
        assertEquals(Intent.ACTION_CHOOSER, host.started.last().action)
        // A 40 by 30 picture, red on the left half and blue on the right, so the answer can be
        // checked for size and for colour on each side.
        val picture = Pictures.png(40, 30) { x, _ -> if (x < 20) 0xff0000 else 0x0000ff }
        // Delivers a successful activity result carrying the picture's path. The answer holds the
        // image as base64.
        host.result(true, JSONObject().put("data", picture.path))
        val jpeg = Base64.decode(answer("getImage", "1").getString("imageBase64"), Base64.DEFAULT)
        val chosen = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
        assertEquals(40 to 30, chosen.width to chosen.height)
        // Colours are checked with a margin, above 200 of 255, so some loss in re-encoding still
        // passes.
        assertTrue(Color.red(chosen.getPixel(5, 15)) > 200 && Color.blue(chosen.getPixel(35, 15)) > 200)

        host.call("getImage", """{"callbackUUID":"2","source":"camera"}""")
        // The camera source asks permission with code 102, separate from the barcode's 101. Once
        // it is granted, an image-capture intent is started.
        assertEquals(102, shadowOf(host.home).lastRequestedPermission.requestCode)
        host.permission(true)
        assertEquals("android.media.action.IMAGE_CAPTURE", host.started.last().action)
        host.result(true, JSONObject().put("bitmap", picture.path))
        assertTrue(answer("getImage", "2").getString("imageBase64").isNotEmpty())
    }

    @Test
    fun deviceInfoPageDataAndDebugMode() {
        host.start()
        host.call("deviceInfo", """{"callbackUUID":"1"}""")
        assertEquals("android", answer("deviceInfo", "1").getJSONObject("deviceInfo").getString("type"))
        host.call("storeDataPreferences", """{"callbackUUID":"2","key":"garage","value":"[1,2]"}""")
        // A call with a key and no value reads the stored value back.
        host.call("storeDataPreferences", """{"callbackUUID":"3","key":"garage"}""")
        assertEquals("[1,2]", answer("storeDataPreferences", "3").getString("value"))
        // Quotes and backslashes in an answer reach the page's string intact.
        host.call("storeDataPreferences", """{"callbackUUID":"8","key":"note","value":"it's \"mine\" \\ 2"}""")
        assertEquals("it's \"mine\" \\ 2", answer("storeDataPreferences", "8").getString("value"))
        // A missing key is an error. setDebugMode without debugMode answers FAIL.
        host.call("storeDataPreferences", """{"callbackUUID":"4"}""")
        assertEquals("Missing key", answer("storeDataPreferences", "4").getString("errorMessage"))
        host.call("setDebugMode", """{"callbackUUID":"5","debugMode":{"verbose":true}}""")
        host.call("getDebugMode", """{"callbackUUID":"6"}""")
        assertTrue(answer("getDebugMode", "6").getJSONObject("debugMode").getBoolean("verbose"))
        host.call("setDebugMode", """{"callbackUUID":"7"}""")
        assertEquals("FAIL", status("setDebugMode", "7"))
    }

    @Test
    fun ratingStoreAndSisterAppPrompt() {
        host.start()
        host.call("rateNow", """{"callbackUUID":"1"}""")
        // rateNow opens the store page for the app's own package.
        assertEquals("market://details?id=com.solritix.vindecodeandscan", host.started.last().dataString)
        host.call("openAppStore", """{"callbackUUID":"2"}""")
        assertEquals("SUCCESS", status("openAppStore", "2"))
        // After neverRate, none of 21 further checkRate calls asks to rate.
        host.call("neverRate", """{"callbackUUID":"3"}""")
        assertFalse((0..20).any { SharedPreferencesUtil.checkRate(app) })

        // showCartraxxDownload answers true until dontShowCartraxxDownload is called and false
        // afterwards. downloadCartraxx opens the given url.
        host.call("showCartraxxDownload", """{"callbackUUID":"4"}""")
        assertTrue(answer("showCartraxxDownload", "4").getBoolean("showCartraxxDownload"))
        host.call("dontShowCartraxxDownload", """{"callbackUUID":"5"}""")
        host.call("showCartraxxDownload", """{"callbackUUID":"6"}""")
        assertFalse(answer("showCartraxxDownload", "6").getBoolean("showCartraxxDownload"))
        host.call("downloadCartraxx", """{"callbackUUID":"7","url":"https://store.example/cartraxx"}""")
        assertEquals("https://store.example/cartraxx", host.started.last().dataString)
    }

    @Test
    fun adsAnswerNoFillUnlessAnAdIsLoaded() {
        host.start()
        // With no ad loaded, showAd answers didShow false and requestReward answers a try-again
        // message.
        host.call("showAd", """{"callbackUUID":"1"}""")
        assertFalse(answer("showAd", "1").getBoolean("didShow"))
        host.call("requestReward", """{"callbackUUID":"2"}""")
        assertEquals("Ad loading, please try again in a few seconds", answer("requestReward", "2").getString("errorMessage"))

        // Ads filled by the tests alone: the stand-in answers no fill.
        var shown = 0
        // An interstitial that only counts show calls. showAd must call it exactly once and report
        // didShow.
        setAd("interstitialAd", object : InterstitialAd() {
            override var fullScreenContentCallback: FullScreenContentCallback? = null
            override fun show(activity: android.app.Activity) { shown++ }
        })
        host.call("showAd", """{"callbackUUID":"3"}""")
        assertTrue(answer("showAd", "3").getBoolean("didShow"))
        assertEquals(1, shown)

        // With earn true, the ad reports a reward of amount 2 before it is dismissed, and the
        // answer's addVINDecode carries that 2. With earn false it is only dismissed, which
        // answers an error.
        class TestRewardedAd(val earn: Boolean) : RewardedAd() {
            override var fullScreenContentCallback: FullScreenContentCallback? = null
            override fun show(activity: android.app.Activity, listener: OnUserEarnedRewardListener) {
                if (earn) listener.onUserEarnedReward(object : RewardItem {
                    override val amount = 2
                    override val type = "VIN"
                })
                fullScreenContentCallback?.onAdDismissedFullScreenContent()
            }
        }
        setAd("rewardedAd", TestRewardedAd(true))
        host.call("requestReward", """{"callbackUUID":"4"}""")
        assertEquals(2, answer("requestReward", "4").getInt("addVINDecode"))
        setAd("rewardedAd", TestRewardedAd(false))
        host.call("requestReward", """{"callbackUUID":"5"}""")
        assertEquals("Ad was dismissed", answer("requestReward", "5").getString("errorMessage"))
    }

    @Test
    fun analyticsVinDecodedLoadCompleteAndShare() {
        host.start()
        // The purchase event's answer is not asserted. The search event must succeed, and a
        // missing type is an error.
        host.call("analytics", """{"callbackUUID":"1","type":"purchase","orderId":"GPA.1","revenue":1.99}""")
        host.call("analytics", """{"callbackUUID":"2","type":"search","category":"vin"}""")
        assertEquals("SUCCESS", status("analytics", "2"))
        host.call("analytics", """{"callbackUUID":"3"}""")
        assertEquals("Missing type", answer("analytics", "3").getString("errorMessage"))

        host.call("vinDecoded", """{"callbackUUID":"4","vin":"1M8GDM9AXKP042788"}""")
        // vinDecoded stores the VIN on the activity and, on this first decode, does not ask to
        // rate.
        assertEquals("1M8GDM9AXKP042788", host.home.currentVin)
        assertFalse(answer("vinDecoded", "4").getBoolean("askToRate"))

        // loadComplete sets mLoadComplete and hides the loading frame.
        host.call("loadComplete", """{"callbackUUID":"5"}""")
        assertTrue(host.home.mLoadComplete)
        assertEquals(View.GONE, host.home.findViewById<View>(R.id.loading_frame).visibility)

        host.call("share", """{"callbackUUID":"6","text":"1M8GDM9AXKP042788"}""")
        val chooser = host.started.last()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        assertEquals("1M8GDM9AXKP042788", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun googleSignInStartsSignInAndAnswersItsOutcome() {
        host.start()
        // Sign-in starts the Play services sign-in activity. A failed result answers FAIL with a
        // message that starts with "Google Sign-In failed".
        host.call("attemptGoogleSignIn", """{"callbackUUID":"1"}""")
        assertTrue(host.started.last().component!!.className.endsWith("SignInHubActivity"))
        host.result(false)
        assertEquals("FAIL", status("attemptGoogleSignIn", "1"))
        assertTrue(answer("attemptGoogleSignIn", "1").getString("errorMessage").startsWith("Google Sign-In failed"))
    }

    @Test
    fun purchaseWaitsForTheStoreAndTurnsAdsOff() {
        host.start()
        // The request stays pending. Its answer comes only when BillingHelper.purchaseMade emits,
        // as done below.
        host.call("attemptPurchase", """{"callbackUUID":"1","productId":"remove_ads"}""")
        // No store here: nothing is bought.
        assertNull(host.answer("attemptPurchase", "1"))
        assertFalse(SharedPreferencesUtil.hasSubscription(app))
        // A purchase made by the tests alone.
        val purchase = Purchase("""{"orderId":"GPA.7","purchaseToken":"token-7","purchaseState":1,"productIds":["remove_ads"]}""", "")
        // A Success on purchaseMade completes the pending request. The answer carries the order
        // id, the subscription flag is set and the banner is hidden.
        runBlocking { BillingHelper.purchaseMade.emit(BillingHelper.BillingResultState.Success(purchase)) }
        host.settle(until = { host.answer("attemptPurchase", "1") != null })
        assertEquals("GPA.7", answer("attemptPurchase", "1").getString("orderId"))
        assertTrue(SharedPreferencesUtil.hasSubscription(app))
        assertEquals(View.GONE, host.home.findViewById<View>(R.id.adView).visibility)

        // productId is required. consumePurchase with no store to reach answers FAIL once settled.
        host.call("attemptPurchase", """{"callbackUUID":"2"}""")
        assertEquals("Missing productId", answer("attemptPurchase", "2").getString("errorMessage"))
        host.call("consumePurchase", """{"callbackUUID":"3","purchaseToken":"token-7"}""")
        host.settle(until = { host.answer("consumePurchase", "3") != null })
        assertEquals("FAIL", status("consumePurchase", "3"))
    }

    @Test
    fun receiveGetHandsThePagesAnswerToTheWaitingCallbackOnce() {
        host.start()
        val answers = mutableListOf<JsonHolder>()
        // get is reached by reflection with IS_COMPLETE. It runs isComplete('<json>') in the page,
        // and that JSON's callbackUUID ties the page's later receiveGet back to this callback.
        val get = HomeActivity::class.java.getDeclaredMethod("get", GetJSType::class.java, GetJSCallback::class.java)
        get.isAccessible = true
        get.invoke(host.home, GetJSType.IS_COMPLETE, GetJSCallback { answers.add(it) })
        host.settle()
        val script = host.events.last()
        assertTrue(script.startsWith("load javascript:isComplete('"))
        // The JSON argument is what follows (' once the closing ') is removed. Its callbackUUID is
        // the key the activity waits on.
        val uuid = JSONObject(script.substringAfter("('").removeSuffix("')")).getString("callbackUUID")
        host.call("receiveGet", """{"callbackUUID":"$uuid","complete":true}""")
        // A second receiveGet with the same UUID finds no waiting callback, so only one answer is
        // collected.
        host.call("receiveGet", """{"callbackUUID":"$uuid","complete":true}""")
        assertEquals(1, answers.size)
        assertTrue(answers[0].getBoolean("complete"))
    }

    @Test
    fun fiveTapsOnTheTriggerOpenTheDebugMenu() {
        host.start()
        // Four taps must start nothing, and the fifth starts DebugMenuActivity.
        repeat(4) { host.tap("debug_menu_trigger") }
        assertFalse(host.started.any { it.component?.className?.endsWith("DebugMenuActivity") == true })
        host.tap("debug_menu_trigger")
        assertTrue(host.started.last().component!!.className.endsWith("DebugMenuActivity"))
    }

    @Test
    fun installReferrerBroadcastSendsTheEvent() {
        // A CopyOnWriteArrayList, because log calls may come from another thread while the test
        // thread reads the list.
        val logged = CopyOnWriteArrayList<String>()
        var failedOn: Thread? = null
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logged.add(message)
                if (message.startsWith("Failed to send referrer")) failedOn = Thread.currentThread()
            }
        })
        // Addressed to the app's own package, and exactly one declared receiver must match.
        val broadcast = Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName)
            .putExtra("referrer", "utm_source=test")
        assertEquals(1, app.packageManager.queryBroadcastReceivers(broadcast, 0).size)
        app.sendBroadcast(broadcast)
        // Settles until the send-failure message is logged. The referrer itself is logged before
        // that.
        host.settle(until = { failedOn != null })
        assertTrue(logged.contains("Referrer: utm_source=test"))
        // This machine reaches no event server: the failure is logged, not thrown, and the call is
        // made off the main thread.
        assertNotNull(failedOn)
        assertNotSame(Looper.getMainLooper().thread, failedOn)
    }

}
