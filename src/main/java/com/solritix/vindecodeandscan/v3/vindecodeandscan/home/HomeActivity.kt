/*
 * Hosts the app's web front end in a WebView and connects it to native features such as the VIN
 * scanner, the camera, the gallery, sign-in, ads and analytics. onCreate chooses the start URL on
 * an IO coroutine, using a stored preference first and otherwise a settings JSON fetched over the
 * network, and then startFetchers on the main thread sets up the views, exposes VindecodedProxy to
 * the page as "Android" and loads that URL. Each page call is parsed into a JsonHolder, registered
 * in tempJsonHolders under its uuid and handled on the UI thread. Replies go back through
 * setSendData, which calls a page function named after the method and that uuid and drops the
 * holder from the map. Camera, scanner and image requests park their JsonHolder in a field until
 * the permission result or the activity result arrives.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdView
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solritix.vindecodeandscan.R
import com.solritix.vindecodeandscan.mlkit.VinScannerActivity
import com.solritix.vindecodeandscan.utilities.SharedPreferencesUtil
import com.solritix.vindecodeandscan.utils.ImageUtils
import com.solritix.vindecodeandscan.v3.vindecodeandscan.billing.BillingHelper
import com.solritix.vindecodeandscan.v3.vindecodeandscan.core.BaseActivity
import com.solritix.vindecodeandscan.v3.vindecodeandscan.debug.DebugMenuActivity
import com.solritix.vindecodeandscan.v3.vindecodeandscan.utils.AdManager
import com.solritix.vindecodeandscan.v3.vindecodeandscan.utils.FirstCheck
import com.solritix.vindecodeandscan.v3.vindecodeandscan.utils.GoogleSignIn
import com.solritix.vindecodeandscan.v3.vindecodeandscan.utils.JsonUtils
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import timber.log.Timber

class HomeActivity : BaseActivity() {

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance of the activity. startFetchers
         * sets it before the first load, and shouldOverrideUrlLoading reads it to decide which
         * links stay inside the WebView; while it is null, every link is sent to a Custom Tab.
         */
        private var FIRST_URL: Uri? = null
        /**
         * Request codes passed to ActivityCompat.requestPermissions and matched again in
         * onRequestPermissionsResult.
         */
        private const val PERMISSION_REQUEST_CAMERA = 101
        internal const val PERMISSION_REQUEST_CAMERA_VEH_IMAGE = 102
    }

    /**
     * Pairs the uuid sent to the page in get() with the callback that waits for the page's answer.
     */
    internal inner class JSCallbackHolder(val uuid: String, val getJSCallback: GetJSCallback)

    /**
     * JavaScript interface that the web page will call.
     * @JavascriptInterface methods run on the JavaBridge thread, NOT the UI thread.
     * formatData() uses runOnUiThread() before calling Activity methods.
     */
    internal inner class VindecodedProxy(private val mHomeActivity: HomeActivity) {
        /**
         * CopyOnWriteArrayList iterates over a snapshot, so removeJSCallback can remove entries
         * while it iterates without a ConcurrentModificationException, even when the JavaBridge
         * thread and the UI thread touch the list at the same time.
         */
        val mWaitingJSCallbacks = CopyOnWriteArrayList<JSCallbackHolder>()

        /**
         * Removes every holder whose uuid matches, not only the first one; an unknown uuid leaves
         * the list unchanged.
         */
        internal fun removeJSCallback(uuid: String) {
            val it = mWaitingJSCallbacks.iterator()
            while (it.hasNext()) {
                val next = it.next()
                if (next.uuid == uuid) {
                    mWaitingJSCallbacks.remove(next)
                }
            }
        }

        /**
         * Returns the first holder with a matching uuid, or null when nothing is waiting under it.
         */
        internal fun getJSCallback(uuid: String): JSCallbackHolder? {
            val it = mWaitingJSCallbacks.iterator()
            while (it.hasNext()) {
                val next = it.next()
                if (next.uuid == uuid) {
                    return next
                }
            }
            return null
        }

        /**
         * Unlike most bridge methods, this one hands its callback the proxy itself rather than the
         * activity.
         */
        @JavascriptInterface
        fun receiveGet(data: String) = formatData(data, JavaScriptInterfaceCallbacks.receiveGetCallback(this))

        @JavascriptInterface
        fun getImage(data: String) = formatData(data, JavaScriptInterfaceCallbacks.getImageCallback(this@HomeActivity))

        @JavascriptInterface
        fun deviceInfo(data: String) = formatData(data, JavaScriptInterfaceCallbacks.deviceInfoCallback(this@HomeActivity))

        @JavascriptInterface
        fun storeDataPreferences(data: String) = formatData(data, JavaScriptInterfaceCallbacks.storeDataPreferencesCallback(this@HomeActivity))

        @JavascriptInterface
        fun checkVIN(data: String) = formatData(data, JavaScriptInterfaceCallbacks.checkVINCallback(this@HomeActivity))

        @JavascriptInterface
        fun decodeByBarcode(data: String) = formatData(data, JavaScriptInterfaceCallbacks.decodeByBarcodeCallback(this@HomeActivity))

        @JavascriptInterface
        fun setDebugMode(data: String) = formatData(data, JavaScriptInterfaceCallbacks.setDebugModeCallback(this@HomeActivity))

        /**
         * Only the exact string "true" counts as handled by the page; any other value lets the
         * activity go back natively. The page gets a SUCCESS reply in both cases.
         */
        @JavascriptInterface
        fun onBackPressed(data: String) = formatData(data) {
            val backHandled = it.getString("backHandled")
            if (backHandled != "true") {
                this@HomeActivity.backPressAllowed()
            }
            this@HomeActivity.setSendData("onBackPressed", it, SendDataStatus.SUCCESS)
        }

        @JavascriptInterface
        fun getDebugMode(data: String) = formatData(data, JavaScriptInterfaceCallbacks.getDebugModeCallback(this@HomeActivity))

        @JavascriptInterface
        fun rateNow(data: String) = formatData(data, JavaScriptInterfaceCallbacks.rateNowCallback(this@HomeActivity))

        @JavascriptInterface
        fun neverRate(data: String) = formatData(data, JavaScriptInterfaceCallbacks.neverRateCallback(this@HomeActivity))

        @JavascriptInterface
        fun showCartraxxDownload(data: String) = formatData(data, JavaScriptInterfaceCallbacks.showCartraxxDownloadCallback(this@HomeActivity))

        @JavascriptInterface
        fun dontShowCartraxxDownload(data: String) = formatData(data, JavaScriptInterfaceCallbacks.dontShowCartraxxDownloadCallback(this@HomeActivity))

        @JavascriptInterface
        fun showAd(data: String) = formatData(data, JavaScriptInterfaceCallbacks.showAdCallback(this@HomeActivity))

        @JavascriptInterface
        fun downloadCartraxx(data: String) = formatData(data, JavaScriptInterfaceCallbacks.downloadCartraxxCallback(this@HomeActivity))

        @JavascriptInterface
        fun openAppStore(data: String) = formatData(data, JavaScriptInterfaceCallbacks.openAppStoreCallback(this@HomeActivity))

        /**
         * Each call logs two events: the standard purchase event here and then
         * "custom_transaction" with the same id, currency and value. When rev is omitted, the
         * value logged is 0.0.
         */
        internal fun firebaseTransaction(s: String, rev: Double = 0.0) {
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, s)
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, rev)
            this@HomeActivity.fAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle)
            firebaseCustomTransaction(s, rev)
        }

        internal fun firebaseCustomTransaction(s: String, rev: Double = 0.0) {
            Timber.d("Custom transaction: %s %s", s, rev)
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, s)
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, rev)
            this@HomeActivity.fAnalytics.logEvent("custom_transaction", bundle)
        }

        @JavascriptInterface
        fun analytics(data: String) = formatData(data, JavaScriptInterfaceCallbacks.analyticsCallback(this, this@HomeActivity))

        @JavascriptInterface
        fun getDeepLink(data: String) = formatData(data, JavaScriptInterfaceCallbacks.getDeepLinkCallback(this@HomeActivity))

        @JavascriptInterface
        fun loadComplete(data: String) = formatData(data, JavaScriptInterfaceCallbacks.loadCompleteCallback(this@HomeActivity))

        @JavascriptInterface
        fun share(data: String) = formatData(data, JavaScriptInterfaceCallbacks.shareCallback(this@HomeActivity))

        @JavascriptInterface
        fun requestReward(data: String) = formatData(data, JavaScriptInterfaceCallbacks.requestRewardCallback(this@HomeActivity))

        @JavascriptInterface
        fun vinDecoded(data: String) = formatData(data, JavaScriptInterfaceCallbacks.vinDecodedCallback(this@HomeActivity))

        @JavascriptInterface
        fun attemptGoogleSignIn(data: String) = formatData(data, JavaScriptInterfaceCallbacks.attemptGoogleSignInCallback(this@HomeActivity))

        @JavascriptInterface
        fun openLink(data: String) = formatData(data, JavaScriptInterfaceCallbacks.openLinkCallback(this@HomeActivity))

        @JavascriptInterface
        fun attemptPurchase(data: String) = formatData(data, JavaScriptInterfaceCallbacks.attemptPurchaseCallback(this@HomeActivity))

        @JavascriptInterface
        fun consumePurchase(data: String) = formatData(data, JavaScriptInterfaceCallbacks.consumePurchaseCallback(this@HomeActivity, this))

        /**
         * Adapts a Kotlin lambda to FormatDataCallback so both forms share one dispatch path.
         */
        private fun formatData(data: String, formatDataCallback: (JsonHolder) -> Unit) {
            formatData(data, object : FormatDataCallback {
                override fun run(jsonHolder: JsonHolder) {
                    formatDataCallback(jsonHolder)
                }
            })
        }

        /**
         * Parsing runs on the calling JavaBridge thread. The holder is registered before the hop
         * to the UI thread, so it is tracked even before its handler runs. It leaves
         * tempJsonHolders only when setSendData is called for it.
         */
        private fun formatData(data: String, formatDataCallback: FormatDataCallback) {
            val jsonHolder = JsonHolder(data)
            this@HomeActivity.tempJsonHolders[jsonHolder.getUuid()] = jsonHolder
            this@HomeActivity.runOnUiThread { formatDataCallback.run(jsonHolder) }
        }
    }

    // ========================================================================
    // State
    // ========================================================================

    private var mVindecodedProxy: VindecodedProxy? = null
    internal var mLoadComplete = false
    /**
     * Set to the moment startFetchers runs.
     */
    private var mCurrentTime: Instant? = null
    /**
     * Registered in onStart and unregistered in onStop, so the keyboard listener is active only
     * while the activity is started.
     */
    private var mUnregistrar: Unregistrar? = null
    /**
     * Assigned only in startFetchers, which runs after the asynchronous URL choice. Reading it
     * earlier throws, which is why the back-press code checks isInitialized first.
     */
    private lateinit var mWebView: WebView

    private var mAdView: AdView? = null
    private var mProgressBar: ProgressBar? = null
    private var mPercent: TextView? = null
    /**
     * Hidden as soon as startFetchers finds it.
     */
    internal var mLoadingFrame: View? = null

    /**
     * Built on first use. onDestroy calls clearListener on it, so it is created then if nothing
     * used it before.
     */
    internal val mGoogleSignIn: GoogleSignIn by lazy { GoogleSignIn(this) }

    /**
     * Keeps the page's scan request across the permission prompt and the scanner activity so the
     * result can be answered with the same uuid. handleVinScanResult clears it whenever it reaches
     * a result.
     */
    private var mTempCameraJsonHolder: JsonHolder? = null

    /**
     * Holds the page's image request until handleImageResult adds the Base64 image and replies.
     */
    internal var mImageTempHolder: JsonHolder? = null
    // Written on the JavaBridge thread and the UI thread
    private val tempJsonHolders = ConcurrentHashMap<String, JsonHolder>()

    /**
     * A getter, so each access fetches the Firebase.analytics instance again instead of caching
     * it.
     */
    internal val fAnalytics: FirebaseAnalytics
        get() = Firebase.analytics

    // Five taps on the debug trigger, each within 5 seconds of the previous one, open the debug menu
    private var debugTapCount = 0
    /**
     * In milliseconds. Its starting value of 0 makes the first tap fail the 5000 ms check, so the
     * count starts at 1.
     */
    private var lastDebugTapTime = 0L
    /**
     * Example: taps at 0 s, 2 s, 4 s, 6 s and 8 s raise the count from 1 to 5 and open the menu. A
     * gap of 6 s anywhere in the run resets the count to 1. The check is strict, so a gap of
     * exactly 5000 ms also resets it.
     */
    private fun setupDebugMenuTrigger() {
        findViewById<View>(R.id.debug_menu_trigger).setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastDebugTapTime < 5000) {
                debugTapCount++
            } else {
                debugTapCount = 1
            }
            lastDebugTapTime = now

            if (debugTapCount >= 5) {
                startActivity(Intent(this, DebugMenuActivity::class.java))
                // After the reset, the next tap within 5 s only raises the count to 1, so five
                // more taps are needed to open the menu again.
                debugTapCount = 0
            }
        }
    }

    // ========================================================================
    // Activity Result Launchers
    // ========================================================================

    private val scanVinLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleVinScanResult(result.resultCode, result.data)
    }

    /**
     * Like the other launchers, it is registered while the activity is constructed, which
     * satisfies the AndroidX rule that launchers must be registered before the activity reaches
     * STARTED.
     */
    internal val imageGalleryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleImageResult(result.resultCode, result.data, ImageUtils.SELECT_IMAGE)
    }

    internal val cameraThumbnailLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleImageResult(result.resultCode, result.data, ImageUtils.CAMERA_REQUEST_CODE_thumb)
    }

    /**
     * A result without data is ignored, so the sign-in helper gets nothing to handle.
     */
    internal val googleSignInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        result.data?.let { mGoogleSignIn.handleSignInResult(it) }
    }

    internal var currentVin = ""

    // ========================================================================
    // Lifecycle
    // ========================================================================

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate. SystemBarStyle.dark(0) uses a transparent scrim with light
        // bar icons.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(0),
            navigationBarStyle = SystemBarStyle.dark(0),
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // Pads the top and bottom by the larger of the system bar and keyboard insets, so the
        // content sits above the keyboard; the left and right padding stay unchanged. Returning
        // CONSUMED stops child views from getting the insets again.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<LinearLayout>(R.id.main_content)) { v, insets ->
            val systemBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()
            )
            v.setPadding(v.paddingLeft, systemBars.top, v.paddingRight, systemBars.bottom)
            WindowInsetsCompat.CONSUMED
        }

        // The client and request are built here but used only when no URL type is stored in
        // preferences.
        val client = OkHttpClient()
        val request = Request.Builder()
            .url("https://webapp.example/app_settings.json")
            .build()

        // The stored preference wins over the network. A stored "custom" with an empty URL falls
        // back to WebUrl, and unknown stored values also map to WebUrl. The remote file can only
        // select "web" or "local", so DebugUrl is reachable only through the preference. execute()
        // blocks, so this must run off the main thread.
        fun createUrlType(client: OkHttpClient, request: Request): UrlType {
            val useUrl = SharedPreferencesUtil.getUrlType(this)
            if (useUrl != null) {
                when (useUrl) {
                    "web" -> return UrlType.WebUrl
                    "local" -> return UrlType.LocalUrl
                    "debug" -> return UrlType.DebugUrl
                    "custom" -> {
                        val custUrl = SharedPreferencesUtil.getCustomUrl(this)!!
                        if (custUrl.isNotEmpty()) return UrlType.CustomUrl(custUrl)
                        return UrlType.WebUrl
                    }

                    else -> return UrlType.WebUrl
                }
            }
            try {
                val res = client.newCall(request).execute()
                val jsonString = res.body?.string()
                // A non-success response or a missing body gives WebUrl. A body without "urlType"
                // makes getString throw JSONException, which the catch below also turns into
                // WebUrl. Example: {"urlType":"local"} gives LocalUrl.
                val urlTypeString = if (res.isSuccessful && jsonString != null) {
                    JSONObject(jsonString).getString("urlType")
                } else {
                    return UrlType.WebUrl
                }
                return when (urlTypeString) {
                    "web" -> UrlType.WebUrl
                    "local" -> UrlType.LocalUrl
                    else -> UrlType.WebUrl
                }
            } catch (e: Exception) {
                Timber.e(e, "Failed to fetch app settings")
                return UrlType.WebUrl
            }
        }

        // Uses IO for the blocking fetch and then Main for startFetchers, which touches views. The
        // nested launch belongs to the same lifecycleScope, so both are cancelled when the
        // activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val useUrl = createUrlType(client, request)
            launch(Dispatchers.Main) {
                startFetchers(useUrl)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Hides the banner while the keyboard is open and shows it again when it closes. The
        // subscription is checked on each event, so subscribers' banners are never toggled here.
        mUnregistrar = KeyboardVisibilityEvent.registerEventListener(
            getActivity()
        ) { isOpen ->
            if (!SharedPreferencesUtil.hasSubscription(this)) {
                mAdView?.visibility = if (isOpen) View.GONE else View.VISIBLE
            }
        }
    }

    internal fun setHasAds() {
        // Passes the current subscription flag along with the banner view each time it is called.
        AdManager.setupBanner(mAdView, SharedPreferencesUtil.hasSubscription(this))
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        mUnregistrar?.unregister()
    }

    // ========================================================================
    // URL Loading
    // ========================================================================

    internal fun startFetchers(useUrl: UrlType) {
        // The order matters here: views are looked up first, the bridge is added before loadUrl so
        // the first page can see "Android", and FIRST_URL is set before any navigation check reads
        // it.
        setupDebugMenuTrigger()
        // Referencing the object makes sure BillingHelper is initialized
        BillingHelper
        sendScreen()
        // Records 3 as the version to use each time this screen starts.
        SharedPreferencesUtil.setVersionToUse(this, 3)
        mCurrentTime = Instant.now()

        mAdView = findViewById(R.id.adView)
        mLoadingFrame = findViewById(R.id.loading_frame)
        mLoadingFrame?.visibility = View.GONE

        mWebView = findViewById(R.id.web_view)
        configureWebView(mWebView)

        // Appends a marker to the default user agent before the first load, so the page's requests
        // can identify this app.
        mWebView.settings.userAgentString =
            mWebView.settings.userAgentString + " VINDecodedAndroid/1.0"

        mProgressBar = findViewById(R.id.progress_bar)
        // Tints the indeterminate spinner white.
        mProgressBar?.indeterminateDrawable?.setColorFilter(
            Color.WHITE,
            PorterDuff.Mode.MULTIPLY
        )
        mPercent = findViewById(R.id.percent)

        val proxy = VindecodedProxy(this)
        // The page reaches the bridge as window.Android; only the methods marked
        // @JavascriptInterface are callable from JavaScript.
        mWebView.addJavascriptInterface(proxy, "Android")
        mVindecodedProxy = proxy

        mWebView.webViewClient = VindecodedWebViewClient()
        mWebView.webChromeClient = VindecodedWebChromeClient()

        FIRST_URL = Uri.parse(useUrl.url)
        // The first URL is loaded only when FirstCheck invokes this callback.
        FirstCheck().run(this) {
            FIRST_URL?.toString()?.let { url ->
                mWebView.loadUrl(url)
            }
        }
        AdManager.loadRewarded()
        setHasAds()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView(webView: WebView) {
        // Focus is enabled so the page's inputs can receive the keyboard.
        webView.isFocusable = true
        webView.isFocusableInTouchMode = true
        // An initial scale of 0 leaves the zoom level to the WebView's default behaviour.
        webView.setInitialScale(0)
        webView.isVerticalScrollBarEnabled = false

        // JavaScript, DOM storage, database storage and geolocation are on, and media can play
        // without a user gesture. File and content URL access are off.
        webView.settings.apply {
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            javaScriptCanOpenWindowsAutomatically = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(false)
            mediaPlaybackRequiresUserGesture = false
            databaseEnabled = true
            domStorageEnabled = true
            setGeolocationEnabled(true)
            allowFileAccess = false
            allowContentAccess = false
        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    override fun onDestroy() {
        // Clears the sign-in listener before the activity is torn down.
        mGoogleSignIn.clearListener()
        super.onDestroy()
    }

    // ========================================================================
    // Activity Result Handlers
    // ========================================================================

    private fun handleVinScanResult(resultCode: Int, data: Intent?) {
        // Every path that reaches a result clears mTempCameraJsonHolder, so a later scan cannot
        // answer an old request. An exception logs the result code to Crashlytics and sends no
        // reply.
        try {
            // A cancel still answers the page with FAIL and "Scan canceled" when a request is
            // waiting; if none is waiting, only the analytics event is logged.
            if (resultCode != RESULT_OK) {
                fAnalytics.logEvent("vin_scan_failed", Bundle().apply {
                    putString("reason", "user_canceled")
                })
                mTempCameraJsonHolder?.let {
                    setSendData("decodeByBarcode", it.put("errorMessage", "Scan canceled"), SendDataStatus.FAIL)
                }
                mTempCameraJsonHolder = null
                return
            }
            val vin = data?.getStringExtra("VIN")
            // Without a waiting request there is nobody to reply to, so the scanned VIN is
            // dropped.
            val jsonHolder = mTempCameraJsonHolder ?: return

            if (vin.isNullOrBlank()) {
                fAnalytics.logEvent("vin_scan_failed", Bundle().apply {
                    putString("reason", "no_data")
                })
                setSendData("decodeByBarcode", jsonHolder.put("errorMessage", "No scan data received"),
                    SendDataStatus.FAIL)
                mTempCameraJsonHolder = null
                return
            }

            jsonHolder.put("vin", vin)
            // Lengths from 15 to 19 count as valid. A 17-character VIN gives SUCCESS; 14 or 20
            // characters give FAIL, but the VIN is still included in the reply.
            val status = if (vin.length in 15..19) SendDataStatus.SUCCESS else SendDataStatus.FAIL
            if (status == SendDataStatus.SUCCESS) {
                fAnalytics.logEvent("vin_scan_succeeded", Bundle().apply {
                    putInt("vin_length", vin.length)
                })
            } else {
                fAnalytics.logEvent("vin_scan_failed", Bundle().apply {
                    putString("reason", "invalid_length")
                    putInt("vin_length", vin.length)
                })
            }
            setSendData("decodeByBarcode", jsonHolder, status)
            mTempCameraJsonHolder = null
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().setCustomKey("vin_scan_result_code", resultCode)
            Timber.e(e, "Error handling VIN scan result")
        }
    }

    /**
     * When no bitmap comes back, nothing is sent to the page. Otherwise the image is added as
     * Base64 under "imageBase64" and the request is answered with SUCCESS.
     */
    private fun handleImageResult(resultCode: Int, data: Intent?, requestCode: Int) {
        try {
            val selectedImage = ImageUtils.onActivityResultBitmap(
                requestCode, resultCode, data, this
            )
            if (selectedImage != null) {
                mImageTempHolder?.put("imageBase64", ImageUtils.getEncoded64ImageStringFromBitmap(selectedImage))
                setSendData("getImage", mImageTempHolder!!, SendDataStatus.SUCCESS)
            }
        } catch (e: Exception) {
            Timber.e(e, "Error handling image result")
        }
    }

    // ========================================================================
    // Permissions
    // ========================================================================

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission is checked again through hasPermissions instead of reading grantResults.
        // After a denial, no reply is sent from here and the stored holders stay set.
        when (requestCode) {
            PERMISSION_REQUEST_CAMERA -> {
                if (hasPermissions(Manifest.permission.CAMERA)) {
                    mTempCameraJsonHolder?.let { attemptDecode(it) }
                }
                // Under the scan request code, a pending image request also launches the camera,
                // so both the scanner and the camera can start from one grant.
                if (hasPermissions(Manifest.permission.CAMERA) && mImageTempHolder != null) {
                    ImageUtils.dispatchTakePictureIntent(cameraThumbnailLauncher)
                }
            }

            PERMISSION_REQUEST_CAMERA_VEH_IMAGE -> {
                if (hasPermissions(Manifest.permission.CAMERA) && mImageTempHolder != null) {
                    ImageUtils.dispatchTakePictureIntent(cameraThumbnailLauncher)
                }
            }
        }
    }

    // ========================================================================
    // Analytics & Firebase
    // ========================================================================

    protected fun sendEvent(
        category: String = "", action: String = "", label: String = ""
    ) {
        // Firebase
        val bundle = Bundle()
        bundle.putString("category", category)
        bundle.putString("action", action)
        bundle.putString("label", label)
        // A blank category logs the event as "app_event"; the category is still included in the
        // bundle.
        fAnalytics.logEvent(category.ifBlank { "app_event" }, bundle)
    }

    /**
     * Logs only the standard purchase event, unlike the proxy's firebaseTransaction, which also
     * logs the custom event.
     */
    protected fun sendTransaction(productId: String, rev: Double) {
        // Firebase
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, productId)
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, rev)
        fAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle)
    }

    protected fun sendScreen(screenName: String = "homeActivity_v3") {
        // Firebase
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        fAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    // ========================================================================
    // WebView Clients
    // ========================================================================

    private inner class VindecodedWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String,
        ): Boolean {
            // Keep URLs on the first URL's scheme and host inside the WebView
            val firstUrl = FIRST_URL
            val firstHost = firstUrl?.host
            val target = url.toUri()
            if (firstHost != null &&
                target.scheme.equals(firstUrl.scheme, ignoreCase = true) &&
                target.host.equals(firstHost, ignoreCase = true)
            ) {
                return false
            }
            // Open external URLs in a Custom Tab
            try {
                // If launching the Custom Tab throws, for example when no app can handle it, false
                // is returned so the WebView loads the URL itself.
                val customTabsIntent = CustomTabsIntent.Builder().build()
                customTabsIntent.launchUrl(this@HomeActivity, url.toUri())
                return true
            } catch (e: Exception) {
                Timber.e(e, "Failed to open URL in Custom Tab")
                return false
            }
        }

        /**
         * The request-based overload delegates to the string version, so both callback variants
         * follow the same rule.
         */
        @Suppress("unused_parameter")
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean = shouldOverrideUrlLoading(view, request.url.toString())

        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError,
        ) {
            // Defers to the base WebViewClient, which cancels the load on an SSL error.
            super.onReceivedSslError(view, handler, error)
        }
    }

    private inner class VindecodedWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(
            view: WebView,
            progress: Int,
        ) {
            // The WebView reports progress from 0 to 100, shown both on the bar and as text, for
            // example "42%".
            mProgressBar?.progress = progress
            mPercent?.text = "$progress%"
        }
    }

    // ========================================================================
    // JavaScript Communication
    // ========================================================================

    /**
     * Sends response data back to the web page via JavaScript callback.
     *
     * CRITICAL: This MUST run on the UI thread because WebView methods
     * are not thread-safe. Uses lifecycleScope to ensure it runs on Main.
     */
    internal fun setSendData(
        functionName: String, jsonHolder: JsonHolder, sendDataStatus: SendDataStatus,
    ) {
        // The holder leaves tempJsonHolders before the reply is built, so each uuid is tracked
        // until it is answered. returnStatus holds the enum name, for example "FAIL".
        Timber.d("setSendData: %s", functionName)
        tempJsonHolders.remove(jsonHolder.getUuid())
        jsonHolder.put("returnStatus", sendDataStatus.toString())

        // Example: "getImage" with uuid abc produces getImage_abc('{...}'). Backslashes are
        // escaped before single quotes, because escaping the quotes first would let the first
        // replace double the backslashes it adds; it's becomes it\'s.
        val sendData = buildString {
            append(functionName)
            append("_")
            append(jsonHolder.getUuid())
            append("('")
            // Escaped so that the JSON text is the value of the single-quoted string
            append(jsonHolder.toString().replace("\\", "\\\\").replace("'", "\\'"))
            append("')")
        }

        // Always run on UI thread - WebView is not thread-safe
        lifecycleScope.launch(Dispatchers.Main) {
            // evaluateJavascript returns a value, use empty callback
            mWebView.evaluateJavascript(sendData) { _ -> }
        }
    }

    // ========================================================================
    // Permissions Helpers
    // ========================================================================

    private fun requestPermissions(requestCode: Int, vararg permissions: String) {
        // Passes the permissions as an array with the given code; the answer arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(getActivity(), permissions, requestCode)
    }

    /**
     * True only when the single permission passed in is granted.
     */
    internal fun hasPermissions(permissions: String): Boolean {
        return ContextCompat.checkSelfPermission(
            getActivity(), permissions
        ) == PackageManager.PERMISSION_GRANTED
    }

    // ========================================================================
    // VIN Scanning
    // ========================================================================

    internal fun attemptDecode(jsonHolder: JsonHolder) {
        // Logged at the start of each attempt, before any camera or permission check.
        fAnalytics.logEvent("vin_scan_started", null)
        // Without a camera, the page gets FAIL once the user taps OK. If permission is missing and
        // a rationale is due, "Proceed" stores the request and asks for permission, while "Cancel"
        // sends FAIL. Without a rationale, the permission is requested directly. With permission
        // granted, the scanner starts at once. The holder is stored before any launch or request
        // so the result handler can find it.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            if (!hasPermissions(Manifest.permission.CAMERA)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        getActivity(), Manifest.permission.CAMERA
                    )
                ) {
                    val requestCameraDialog = AlertDialog.Builder(getActivity())
                    requestCameraDialog.setTitle("Request Camera")
                    requestCameraDialog.setMessage("Camera Permission is required for VIN Scanning.  Grant permisison now!")
                    requestCameraDialog.setPositiveButton("Proceed") { _, _ ->
                        mTempCameraJsonHolder = jsonHolder
                        requestPermissions(
                            PERMISSION_REQUEST_CAMERA, Manifest.permission.CAMERA
                        )
                    }
                    requestCameraDialog.setNegativeButton("Cancel") { _, _ ->
                        setSendData("decodeByBarcode", jsonHolder, SendDataStatus.FAIL)
                    }
                    requestCameraDialog.show()
                } else {
                    mTempCameraJsonHolder = jsonHolder
                    requestPermissions(
                        PERMISSION_REQUEST_CAMERA, Manifest.permission.CAMERA
                    )
                }
            } else {
                mTempCameraJsonHolder = jsonHolder
                scanVinLauncher.launch(Intent(this, VinScannerActivity::class.java))
            }
        } else {
            AlertDialog.Builder(getActivity())
                .setTitle("No Camera")
                .setMessage("No camera found.")
                .setPositiveButton("OK") { _, _ ->
                    setSendData("decodeByBarcode", jsonHolder, SendDataStatus.FAIL)
                }
                .show()
        }
    }

    /**
     * Sends an empty JSON object as the payload.
     */
    private fun get(getJSType: GetJSType, getJSCallback: GetJSCallback) {
        get(getJSType, JSONObject(), getJSCallback)
    }

    /**
     * Example: for a type string X, the page runs X('{"callbackUUID":"<random>"}'). The callback
     * is registered under that uuid before the URL is loaded, so the answer can be matched to it.
     */
    private fun get(
        getJSType: GetJSType, jsonObject: JSONObject, getJSCallback: GetJSCallback,
    ) {
        val callbackUUID = UUID.randomUUID().toString()
        JsonUtils.put(jsonObject, "callbackUUID", callbackUUID)
        val action = buildString {
            append("javascript:")
            append(getJSType.typeString)
            append("('")
            append(jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'"))
            append("')")
        }
        mVindecodedProxy?.mWaitingJSCallbacks?.add(JSCallbackHolder(callbackUUID, getJSCallback))
        mWebView.loadUrl(action)
    }

    // ========================================================================
    // Back Press Handling
    // ========================================================================

    @Suppress("MissingSuperCall")
    override fun onBackPressed() {
        // Once the WebView exists, native back first walks the web history. With no history left,
        // it asks the page through onBackPressAttempted(), and the page's answer comes back
        // through the proxy's onBackPressed, which may call backPressAllowed.
        if (::mWebView.isInitialized) {
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            } else {
                mWebView.evaluateJavascript("onBackPressAttempted();", null)
            }
            return
        }
        // Before startFetchers has created the WebView, back is handled natively at once.
        backPressAllowed()
    }

    fun backPressAllowed() {
        // History is checked again because it may have changed since the page was asked.
        if (::mWebView.isInitialized && mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    // ========================================================================
    // Enums
    // ========================================================================

    enum class SendDataStatus {
        /**
         * The name of each value is sent to the page as returnStatus.
         */
        SUCCESS, FAIL, THROW
    }

    // ========================================================================
    // URL Types
    // ========================================================================

    sealed class UrlType {
        /**
         * Each subtype supplies the address that startFetchers parses into FIRST_URL.
         */
        abstract val url: String

        object WebUrl : UrlType() {
            override val url get() = "https://webapp.example/Garage"
        }

        object LocalUrl : UrlType() {
            override val url get() = "https://webapp.example"
        }

        object DebugUrl : UrlType() {
            /**
             * Reuses LocalUrl's address, so debug and local load the same page.
             */
            override val url get() = LocalUrl.url
        }

        /**
         * Carries the stored custom address exactly as saved.
         */
        data class CustomUrl(override val url: String) : UrlType()
    }

    /**
     * The single-method type that formatData runs on the UI thread; the lambda overload wraps
     * lambdas into it.
     */
    internal interface FormatDataCallback {
        fun run(jsonHolder: JsonHolder)
    }
}
