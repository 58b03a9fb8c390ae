/*
 * Runs the home screen that shows the web app, its loading overlay and its ads. onCreate sets up
 * edge-to-edge insets and inflates and checks the layout. It then starts the ad SDK once, attaches
 * the banner, decides whether an app-open ad should be loaded, and creates the WebMessenger. The
 * WebView itself is built later by createWebViewIfReady, which needs a start URL and no existing
 * view; setUpWebView then wires the messenger, event pusher, ad overlay, JavaScript bridge and
 * clients before loading. binding, messenger and the injected managers are shared by most methods,
 * and each read fails through LateInit while still null. onDestroy detaches all of them in reverse
 * and calls super.onDestroy last.
 */
package com.solritix.vindecodeandscan.ui.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.facebook.ads.AdSettings;
import com.facebook.internal.g;
import com.facebook.internal.h;
import com.solritix.vindecoded.R;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

import unnamed.ActivityComponent;
import unnamed.AdClock;
import unnamed.AdFormat;
import unnamed.AdLoadException;
import unnamed.AdLoadRequest;
import unnamed.AdManager;
import unnamed.AdManagerTask;
import unnamed.AdRequestConfig;
import unnamed.AdSlot;
import unnamed.AdSuppression;
import unnamed.AdTimeouts;
import unnamed.AdUnit;
import unnamed.AdsLog;
import unnamed.Analytics;
import unnamed.AndroidBridge;
import unnamed.AppLog;
import unnamed.AppOpenPlan;
import unnamed.AppOpenTimeout;
import unnamed.AppOpenWait;
import unnamed.BannerAdView;
import unnamed.BarStyle;
import unnamed.BarStyleResolver;
import unnamed.BaseActivity;
import unnamed.BillingManager;
import unnamed.BindingViews;
import unnamed.CallbackRegistry;
import unnamed.ClassReference;
import unnamed.ClassReferences;
import unnamed.CollectionUtils;
import unnamed.ComponentHolder;
import unnamed.ComponentManager;
import unnamed.ConfigRepository;
import unnamed.ContextListener;
import unnamed.Coroutines;
import unnamed.DefaultFactory;
import unnamed.DeviceInfo;
import unnamed.DocumentScripts;
import unnamed.EdgeToEdgeApi30;
import unnamed.EdgeToEdgeApi35;
import unnamed.EdgeToEdgeApplier;
import unnamed.EdgeToEdgeCache;
import unnamed.EdgeToEdgeImpl;
import unnamed.EdgeToEdgeLegacy;
import unnamed.EntryPointAccessor;
import unnamed.EventPusher;
import unnamed.Failures;
import unnamed.HomeBackCallback;
import unnamed.HomeBinding;
import unnamed.HomeCallback;
import unnamed.HomeClickListener;
import unnamed.HomeLaunchTask;
import unnamed.HomeWebChromeClient;
import unnamed.HomeWebViewClient;
import unnamed.IndexedAction;
import unnamed.InstallReferrerStore;
import unnamed.InsetsListenerView;
import unnamed.InsetsPadding;
import unnamed.JsonArgs;
import unnamed.KeyboardVisibilityListener;
import unnamed.KeyedMap;
import unnamed.LateInit;
import unnamed.LifecycleScope;
import unnamed.LifecycleScopes;
import unnamed.LifecycleState;
import unnamed.LoadingFadeListener;
import unnamed.MethodReference;
import unnamed.MobileAdsCore;
import unnamed.MonotonicClock;
import unnamed.NotificationRepository;
import unnamed.PageCallback;
import unnamed.PendingRequest;
import unnamed.PreferenceStore;
import unnamed.ProcessLifecycle;
import unnamed.ProgressTask;
import unnamed.RefHolder;
import unnamed.RemoteAdsClient;
import unnamed.ReplyStatus;
import unnamed.RequestConfigParcel;
import unnamed.ResultContract;
import unnamed.ResultLauncher;
import unnamed.RetryPolicy;
import unnamed.SessionStore;
import unnamed.SetUtils;
import unnamed.SharedHandle;
import unnamed.ShowResult;
import unnamed.SkipResult;
import unnamed.StartupScripts;
import unnamed.StateHolder;
import unnamed.StorePurchaseSync;
import unnamed.SuspendTask;
import unnamed.SyncLazy;
import unnamed.Texts;
import unnamed.TimeoutTask;
import unnamed.UrlUtils;
import unnamed.ViewInsets;
import unnamed.ViewModelComponentBuilder;
import unnamed.ViewModelFactory;
import unnamed.ViewModelFactoryEntryPoint;
import unnamed.ViewModelKeys;
import unnamed.ViewModelProducer;
import unnamed.ViewModelProviderFactory;
import unnamed.ViewRegistry;
import unnamed.WaitState;
import unnamed.WebCallback;
import unnamed.WebFeatureSupport;
import unnamed.WebFeatures;
import unnamed.WebMessenger;
import unnamed.WebSession;
import unnamed.WebSettingsBridge;
import unnamed.t31;

/**
 * Hosts the web app in a {@link WebView}, together with its loading screen, ads,
 * file chooser and the native JavaScript bridge.
 */
public final class HomeActivity extends BaseActivity implements ComponentHolder {
    /**
     * Set to 0 in the static initializer below.
     */
    public static final int DEFAULT_ZERO;
    /**
     * Content URI of the cache temp file offered to the camera by launchFileChooser. It is set to
     * null when the temp file or its URI cannot be created.
     */
    public Uri cameraImageUri;
    public NotificationRepository notificationRepository;
    /**
     * Outstanding request that onPause and onDestroy complete with "cancelled"; only onDestroy
     * also clears the field.
     */
    public PendingRequest pendingRequest;
    /**
     * Volatile so the double-checked locking in componentManager never sees a half-built
     * ComponentManager from another thread.
     */
    public volatile ComponentManager component;
    public SessionStore sessionStore;
    public PreferenceStore preferenceStore;
    public PreferenceStore secondaryPreferenceStore;
    public DeviceInfo deviceInfo;
    public WebSession webSession;
    public AdManager adManager;
    public BillingManager billingManager;
    public Analytics analytics;
    public InstallReferrerStore installReferrerStore;
    public EventPusher eventPusher;
    public StorePurchaseSync storePurchaseSync;
    /**
     * Views checked and bound in onCreate; every use before that point fails through
     * LateInit.fail("binding").
     */
    public HomeBinding binding;
    /**
     * Created in onCreate and pointed at the WebView in setUpWebView. onDestroy detaches it, and
     * failBarcodeRequest replies through it.
     */
    public WebMessenger messenger;
    public ConfigRepository configRepository;
    /**
     * Task posted on timeoutHandler; cancelTimeoutTask removes it and clears the field.
     */
    public TimeoutTask scheduledCancelTask;
    /**
     * Weak references to this activity and the keyboard layout listener, set in onStart so that
     * onStop can unregister the listener without keeping either alive.
     */
    public RefHolder layoutListenerRefs;
    /**
     * Arguments of the pending "decodeByBarcode" call; failBarcodeRequest answers it with FAIL and
     * clears it, so it is answered at most once.
     */
    public JsonArgs pendingBarcodeRequest;
    /**
     * Makes dismissLoading run once per load; showLoadingProgress sets it back to false for the
     * next load.
     */
    public boolean loadingDismissed;
    /**
     * Task posted on progressHandler; cancelProgressTask removes it before the loading screen is
     * reset, shown as an error or dismissed.
     */
    public ProgressTask progressTask;
    public int retryCount;
    public long loadStartedAt;
    public boolean rendererGone;
    public Uri pendingDeepLinkUri;
    public WebView webView;
    /**
     * While null, createWebViewIfReady returns without creating a WebView.
     */
    public String startUrl;
    /**
     * Last visited page; it replaces startUrl when a new WebView is created, but only if
     * UrlUtils.isWithin accepts it against the start URL.
     */
    public String currentUrl;
    public int reloadCount;
    /**
     * Set once createWebViewIfReady has inserted a WebView into mainContent.
     */
    public boolean webViewAttached;
    /**
     * Pending WebView file chooser callback. It must be answered once, with the result or with
     * null, and is cleared afterwards.
     */
    public ValueCallback fileChooserCallback;
    /**
     * Passed as the allow-multiple extra of the GET_CONTENT intent built in launchFileChooser.
     */
    public boolean allowMultipleFiles;
    /**
     * Monitor for the lazy creation in componentManager.
     */
    public final Object componentLock = new Object();
    public boolean initialized = false;
    public final ResultLauncher permissionLauncher;
    public final ResultLauncher permissionsLauncher;
    public final ResultLauncher activityLauncher;
    public final ResultLauncher pickLauncher;
    /**
     * Lazy handle made from the class reference and the three ViewModelProducer instances created
     * in the constructor, numbered 1, 0 and 2 in argument order.
     */
    public final SharedHandle viewModel;
    /**
     * Created on first getValue from a DefaultFactory; getCallbackManager casts the value to
     * CallbackRegistry, and onActivityResult reads its callback map.
     */
    public final SyncLazy callbackManager;
    /**
     * Both handlers use the main looper, so tasks posted on either run on the UI thread and can
     * touch the views.
     */
    public final Handler timeoutHandler;
    public final Handler progressHandler;
    /**
     * Its value holds the MonotonicClock time at which the latest WebView creation began. Its
     * pending flag is read and reset in onStart to run a deferred createWebViewIfReady.
     */
    public final StateHolder webViewLoadState;
    public final ResultLauncher settingsLauncher;
    public final ResultLauncher cameraPermissionLauncher;
    public String[] fileChooserMimeTypes;
    public final ResultLauncher fileChooserLauncher;
    public final ResultLauncher mediaPermissionLauncher;
    public final ResultLauncher notificationPermissionLauncher;

    static {
        DEFAULT_ZERO = 0;
    }

    /**
     * All result launchers are registered here, while the activity is being constructed, so they
     * exist before onCreate. Each one gets a HomeCallback with its own index (0 and 2 through 9);
     * index 1 is used by the keyboard listener in onStart. Reordering these calls changes nothing,
     * but reusing an index would route two results to the same handler.
     */
    public HomeActivity() {
        addContextListener(new ContextListener(this, 2));
        ResultContract permissionContract = new ResultContract(1);
        permissionLauncher = registerForResult(new HomeCallback(this, 0), permissionContract);
        ResultContract permissionsContract = new ResultContract(0);
        permissionsLauncher = registerForResult(new HomeCallback(this, 2), permissionsContract);
        ResultContract activityContract = new ResultContract(2);
        activityLauncher = registerForResult(new HomeCallback(this, 3), activityContract);
        ResultContract pickContract = new ResultContract(3);
        pickLauncher = registerForResult(new HomeCallback(this, 4), pickContract);
        ViewModelProducer factoryProducer = new ViewModelProducer(this, 0);
        ClassReference viewModelClass = ClassReferences.get(t31.class);
        ViewModelProducer storeProducer = new ViewModelProducer(this, 1);
        ViewModelProducer extrasProducer = new ViewModelProducer(this, 2);
        viewModel = new SharedHandle(viewModelClass, storeProducer, factoryProducer, extrasProducer);
        DefaultFactory callbackFactory = new DefaultFactory(6);
        callbackManager = new SyncLazy(callbackFactory);
        Looper mainLooper = Looper.getMainLooper();
        timeoutHandler = new Handler(mainLooper);
        Looper progressLooper = Looper.getMainLooper();
        progressHandler = new Handler(progressLooper);
        MonotonicClock clock = MonotonicClock.INSTANCE;
        webViewLoadState = new StateHolder();
        ResultContract settingsContract = new ResultContract(2);
        settingsLauncher = registerForResult(new HomeCallback(this, 5), settingsContract);
        ResultContract cameraContract = new ResultContract(1);
        cameraPermissionLauncher = registerForResult(new HomeCallback(this, 6), cameraContract);
        // Restricts the file chooser to images until a web request changes this array.
        fileChooserMimeTypes = new String[]{"image/*"};
        ResultContract chooserContract = new ResultContract(2);
        fileChooserLauncher = registerForResult(new HomeCallback(this, 7), chooserContract);
        ResultContract mediaContract = new ResultContract(1);
        mediaPermissionLauncher = registerForResult(new HomeCallback(this, 8), mediaContract);
        ResultContract notificationContract = new ResultContract(1);
        notificationPermissionLauncher = registerForResult(new HomeCallback(this, 9), notificationContract);
    }

    /**
     * Removes the view from its parent before destroying it, so the layout never keeps a destroyed
     * WebView. A null parent or one that is not a ViewGroup fails the instanceof check, and only
     * destroy runs.
     */
    public static void destroyWebView(WebView view) {
        ViewParent parent = view.getParent();
        ViewGroup group;
        if (parent instanceof ViewGroup) {
            group = (ViewGroup) parent;
        } else {
            group = null;
        }
        if (group != null) {
            group.removeView(view);
        }
        view.destroy();
    }

    public final void launchFileChooser(boolean withCamera) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        String[] mimeTypes = fileChooserMimeTypes;
        intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
        intent.putExtra("android.intent.extra.MIME_TYPES", fileChooserMimeTypes);
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", allowMultipleFiles);
        Intent chooser = Intent.createChooser(intent, getString(R.string.web_file_chooser_title));
        if (withCamera) {
            try {
                File file = File.createTempFile("web-capture-", ".jpg", getCacheDir());
                // The authority is the package name plus ".fileprovider", so the manifest's
                // provider must declare exactly that authority or this call throws and the camera
                // option is dropped.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                cameraImageUri = uri;
                Intent[] intents = new Intent[1];
                Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                intents[0] = captureIntent;
                captureIntent.putExtra("output", uri);
                // Putting the URI in ClipData lets the grant flags added below reach the camera
                // app, which needs write access to fill the file.
                captureIntent.setClipData(ClipData.newRawUri(null, uri));
                // read and write URI permission grants
                captureIntent.addFlags(3);
                // The capture intent appears in the chooser next to the document pickers rather
                // than replacing them.
                chooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) intents);
            } catch (Exception e) {
                AppLog.LOG.error(e, "Camera capture unavailable for the web file chooser");
                cameraImageUri = null;
            }
        }
        try {
            ResultLauncher launcher = fileChooserLauncher;
            launcher.launch(chooser, null);
        } catch (ActivityNotFoundException e) {
            AppLog.LOG.error(e, "No activity available for the web file chooser");
            ValueCallback callback = this.fileChooserCallback;
            if (callback != null) {
                callback.onReceiveValue(null);
            }
            this.fileChooserCallback = null;
        }
    }

    /**
     * Runs super.onCreate followed by component setup; onCreate calls it only after the window's
     * edge-to-edge handling is applied and before the layout is inflated.
     */
    public final void onCreateInternal(Bundle bundle) {
        super.onCreate(bundle);
        componentManager().setUp();
    }

    /**
     * Calls super.onDestroy, then drops the value held by the component manager's saved state
     * holder, if there is one.
     */
    public final void onDestroyInternal() {
        super.onDestroy();
        StateHolder savedStateHolder = componentManager().savedStateHolder;
        if (savedStateHolder != null) {
            savedStateHolder.value = null;
        }
    }

    /**
     * Creates and loads a new WebView, but only when a start URL is known and no WebView exists
     * yet, so repeated calls are harmless. If construction throws, the renderer error panel with
     * its reload button is shown and nothing is attached. Otherwise the view is inserted into
     * mainContent, set up and loaded. Ad suppression is applied, and if the activity is already
     * resumed the same task onResume launches is started here too.
     */
    public final void createWebViewIfReady() {
        String url = this.startUrl;
        if (url == null || webView != null) {
            return;
        }
        StateHolder loadState = this.webViewLoadState;
        // Records when this creation attempt started, using the monotonic clock rather than wall
        // time.
        loadState.value = (Long) MonotonicClock.INSTANCE.now();
        WebView view;
        try {
            view = new WebView(this);
            view.setId(R.id.web_view);
        } catch (Exception e) {
            AppLog.LOG.warn(e, "fresh WebView failed");
            showRendererError();
            return;
        }
        HomeBinding binding = this.binding;
        if (binding == null) {
            LateInit.fail("binding");
            throw null;
        }
        ((LinearLayout) binding.rendererError).setVisibility(View.GONE);
        // Hides any earlier error panel and resets the loading overlay. The view is then inserted
        // at index 0 with height 0 and weight 1, so it sits before the other children and takes
        // all the height they leave.
        showLoadingProgress();
        ((LinearLayout) binding.mainContent).addView(view, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        webViewAttached = true;
        // Resume at the last visited page when it still lies within the start URL.
        String restored = this.currentUrl;
        // Example: a saved page inside the start URL's scope is loaded instead of it, while a page
        // that UrlUtils.isWithin rejects is dropped and the start URL loads.
        if (restored != null) {
            if (!UrlUtils.isWithin(restored, url)) {
                restored = null;
            }
            if (restored != null) {
                url = restored;
            }
        }
        // Loads the URL, so the ad state below is applied while the first page is loading.
        setUpWebView(view, url);
        applyAdSuppression();
        // Only when RESUMED or later; otherwise onResume launches the same SuspendTask (index 12)
        // when the activity reaches that state.
        if (lifecycleRegistry.state.compareTo(LifecycleState.RESUMED) >= 0) {
            Coroutines.launch(LifecycleScopes.of(this), null, null, new SuspendTask(this, null, 12), 3);
        }
    }

    /**
     * When AdSuppression is active, this discards every ad slot, keeping banners only while
     * banners are enabled. It also clears the launch plan and finishes an app-open wait that is
     * still WAITING. Banner visibility follows suppression only when banners are enabled, and
     * updateBanners runs in every case.
     */
    public final void applyAdSuppression() {
        AdManager manager = getAdManager();
        boolean suppressed = AdSuppression.isActive(this);
        if (suppressed) {
            Collection collection = manager.slots.values();
            for (Object o : CollectionUtils.toList(collection)) {
                AdSlot slot = (AdSlot) o;
                // Banners are kept here because their visibility is handled below through
                // showBanners instead of discarding the slot.
                if (slot.format == AdFormat.BANNER && manager.bannersEnabled) {
                    continue;
                }
                manager.discardSlot(slot, "suppressed");
            }
            manager.clearLaunchPlan();
            AppOpenWait wait = manager.appOpenWait;
            if (wait != null) {
                WaitState state = (WaitState) wait.state;
                WaitState waiting = WaitState.WAITING;
                // A wait that has already left WAITING is left alone, so a finished app-open wait
                // is never finished twice.
                AppOpenWait pending = state != waiting ? null : wait;
                if (pending != null) {
                    manager.cancelAppOpenWait();
                    // Ends the wait at the ad clock's current time with shown set to false and the
                    // reason "suppressed".
                    manager.finishAppOpenWait(pending.finish(((Number) manager.clock.now()).longValue(), false, "suppressed", waiting));
                }
            }
        }
        if (manager.bannersEnabled) {
            manager.showBanners = !suppressed;
        }
        manager.updateBanners();
    }

    /**
     * Returns the loading overlay to its starting state: fully opaque, visible, with the bar at 0
     * and the label "0%". The listener is removed before the running fade is cancelled. Cancelling
     * an animation still calls its listener's end callback, so without this the
     * LoadingFadeListener from dismissLoading would act on the overlay that was just reshown.
     */
    public final void showLoadingProgress() {
        cancelProgressTask();
        loadingDismissed = false;
        HomeBinding binding = this.binding;
        if (binding == null) {
            LateInit.fail("binding");
            throw null;
        }
        ((FrameLayout) binding.loadingFrame).animate().setListener(null).cancel();
        ((FrameLayout) binding.loadingFrame).setAlpha(1.0F);
        ((FrameLayout) binding.loadingFrame).setVisibility(View.VISIBLE);
        ((ProgressBar) binding.progressBar).setProgress(0);
        ((TextView) binding.percent).setText("0%");
    }

    /**
     * Stops the progress task and any fade (listener removed first, as in showLoadingProgress),
     * hides the loading overlay and shows the error panel.
     */
    public final void showRendererError() {
        cancelProgressTask();
        HomeBinding binding = this.binding;
        if (binding == null) {
            LateInit.fail("binding");
            throw null;
        }
        ((FrameLayout) binding.loadingFrame).animate().setListener(null).cancel();
        ((FrameLayout) binding.loadingFrame).setVisibility(View.GONE);
        ((LinearLayout) binding.rendererError).setVisibility(View.VISIBLE);
    }

    /**
     * Delegates to the lazily created ComponentManager.
     */
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Wraps the default factory in a ViewModelFactory. That factory gets a key map with the single
     * entry "t31" set to true and a component builder taken from the singleton and retained
     * components reached through the entry point. The default factory must not be null, or
     * requireNonNull throws.
     */
    @Override
    public final ViewModelProviderFactory getDefaultViewModelProviderFactory() {
        ViewModelProviderFactory factory = super.getDefaultViewModelProviderFactory();
        ActivityComponent activityComponent = (ActivityComponent) (ViewModelFactoryEntryPoint) EntryPointAccessor.get(this, ViewModelFactoryEntryPoint.class);
        KeyedMap keys = KeyedMap.create(1, new Object[]{"t31", Boolean.TRUE}, null);
        ViewModelKeys viewModelKeys = new ViewModelKeys(keys);
        ViewModelComponentBuilder builder = new ViewModelComponentBuilder(activityComponent.singletonComponent, activityComponent.retainedComponent);
        return new ViewModelFactory(viewModelKeys, Objects.requireNonNull(factory), builder);
    }

    /**
     * Makes the given view the current WebView, configures it and loads the URL. JavaScript, DOM
     * storage and geolocation are enabled, and file and content access are disabled. The
     * messenger, event pusher and native ad overlay are pointed at the view, and the "Android"
     * JavaScript interface is added. Document-start scripts are added where supported, followed by
     * the clients. messenger, billingManager and installReferrerStore must already be set. loadUrl
     * comes last so that every hook is in place before the first navigation.
     */
    public final void setUpWebView(WebView view, String url) {
        this.webView = view;
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // A scale of 0 leaves the initial zoom to the WebView default, which together with wide
        // viewport and overview mode fits the page to the screen width.
        view.setInitialScale(0);
        view.setVerticalScrollBarEnabled(false);
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        // Darkening is enabled only when both feature checks pass; if they disagree, the second
        // check throws.
        if (WebFeatures.isSupported("ALGORITHMIC_DARKENING")) {
            WebSettings darkeningSettings = view.getSettings();
            if (!WebFeatureSupport.ALGORITHMIC_DARKENING.isSupported()) {
                throw WebFeatureSupport.unsupported();
            }
            WebSettingsBridge.of(darkeningSettings).enableDarkening();
        }
        // hardware layer
        view.setLayerType(2, null);
        // Appends the app marker to the system user agent instead of replacing it, so the page can
        // detect the app while keeping the browser details.
        view.getSettings().setUserAgentString(view.getSettings().getUserAgentString() + " VINDecodedAndroid/12.7.9.0");
        WebMessenger messenger = this.messenger;
        if (messenger == null) {
            LateInit.fail("messenger");
            throw null;
        }
        messenger.webView = view;
        // From here on, events pushed to the page are sent through this view; onDestroy clears the
        // sender again.
        getEventPusher().sender = new IndexedAction(7, view);
        AdManager manager = getAdManager();
        HomeBinding binding = this.binding;
        if (binding == null) {
            LateInit.fail("binding");
            throw null;
        }
        FrameLayout overlay = (FrameLayout) binding.nativeAdOverlay;
        HomeActivity host = manager.host;
        // The host is set in onCreate; if there is none yet, no overlay is created. Otherwise the
        // previous overlay handle is released first so only one handle exists per manager.
        if (host != null) {
            SharedHandle previous = manager.nativeOverlay;
            if (previous != null) {
                previous.release();
            }
            manager.nativeOverlay = new SharedHandle(host, view, overlay);
        }
        // A new session is created for every WebView and stored so onStop can pause it and
        // onDestroy can close it.
        WebSession session = webSession = new WebSession(this, this, getEventPusher(), LifecycleScopes.of(this));
        WebMessenger bridgeMessenger = this.messenger;
        if (bridgeMessenger == null) {
            LateInit.fail("messenger");
            throw null;
        }
        LifecycleScope scope = LifecycleScopes.of(this);
        AdManager bridgeAdManager = getAdManager();
        BillingManager billing = billingManager;
        if (billing == null) {
            LateInit.fail("billingManager");
            throw null;
        }
        Analytics tracker = getAnalytics();
        InstallReferrerStore referrerStore = installReferrerStore;
        if (referrerStore == null) {
            LateInit.fail("installReferrerStore");
            throw null;
        }
        // The bridge is reachable from every page the WebView loads under the name "Android".
        view.addJavascriptInterface(new AndroidBridge(this, bridgeMessenger, scope, bridgeAdManager, billing, tracker, referrerStore, session), "Android");
        // Both document-start scripts run in every frame of any origin ("*") before page scripts.
        // On WebViews without this feature neither script is added and the page gets no injected
        // globals.
        if (WebFeatures.isSupported("DOCUMENT_START_SCRIPT")) {
            // Produces "window.__VINDECODED_NATIVE__ = { platform: 'android', appVersion: "
            // followed by the quoted version and ", analyticsEnabled: true };".
            DocumentScripts.add(view,
                    Texts.concat("window.__VINDECODED_NATIVE__ = { platform: 'android', appVersion: ",
                    JSONObject.quote("12.7.9.0"), ", analyticsEnabled: true };"), SetUtils.setOf("*"));
        }
        String startupScript = StartupScripts.build(this);
        if (WebFeatures.isSupported("DOCUMENT_START_SCRIPT")) {
            DocumentScripts.add(view, startupScript, SetUtils.setOf("*"));
        }
        PageCallback pageStartCallback = new PageCallback(this, 0);
        WebCallback urlCallback = new WebCallback(this, 0);
        PageCallback pageFinishCallback = new PageCallback(this, 1);
        WebCallback errorCallback = new WebCallback(this, 1);
        MethodReference rendererGoneRef = new MethodReference(2, this, HomeActivity.class, "onRendererGone",
                "onRendererGone(Landroid/webkit/WebView;Landroid/webkit/RenderProcessGoneDetail;)V", 0, 0, 1);
        // The page callbacks (indices 0 and 1), URL and error callbacks, and a reference to
        // onRendererGone make up the client; its index values must stay distinct so each event
        // reaches its own handler.
        view.setWebViewClient(new HomeWebViewClient(this, pageStartCallback, urlCallback, pageFinishCallback, errorCallback, rendererGoneRef));
        WebCallback progressCallback = new WebCallback(this, 2);
        MethodReference fileChooserRef = new MethodReference(2, this, HomeActivity.class, "showWebFileChooser",
                "showWebFileChooser(Landroid/webkit/ValueCallback;Landroid/webkit/WebChromeClient$FileChooserParams;)Z",
                0, 0, 2);
        MethodReference geolocationRef = new MethodReference(2, this, HomeActivity.class, "onWebGeolocationPrompt",
                "onWebGeolocationPrompt(Ljava/lang/String;Landroid/webkit/GeolocationPermissions$Callback;)V", 0, 0, 3);
        // The chrome client reports progress and sends file chooser and geolocation prompts to
        // showWebFileChooser and onWebGeolocationPrompt.
        view.setWebChromeClient(new HomeWebChromeClient(progressCallback, fileChooserRef, geolocationRef));
        view.loadUrl(url);
    }

    /**
     * Sends the result to the callback registered for the request code in this activity's callback
     * manager. Only when none is found does it look in the shared static map, read under that
     * map's lock. At most one callback runs, and super.onActivityResult always runs afterwards so
     * AndroidX launchers still get their results.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        g callback = (g) getCallbackManager().manager.callbacks.get(requestCode);
        if (callback != null) {
            callback.a(data, resultCode);
        } else {
            g staticCallback;
            synchronized (h.b) {
                staticCallback = (g) h.c.get(requestCode);
            }
            if (staticCallback != null) {
                staticCallback.a(data, resultCode);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters here. Edge-to-edge is set up and applied to the window before
     * onCreateInternal. The layout is then inflated and every required view checked, and only with
     * a full binding does setContentView run. After that the ad SDK starts, the banner is
     * attached, an app-open load may start, insets and the reload button are wired, the messenger
     * is created, and the back callback and launch task are registered.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        try {
            BarStyleResolver statusResolver = new BarStyleResolver(9);
            BarStyle statusBarStyle = new BarStyle(statusResolver);
            BarStyleResolver navigationResolver = new BarStyleResolver(9);
            BarStyle navigationBarStyle = new BarStyle(navigationResolver);
            // The edge-to-edge implementation is chosen once per process and cached: API 35 and
            // up, API 30 to 34, or the legacy one below 30.
            EdgeToEdgeLegacy cached = EdgeToEdgeCache.impl;
            View decorView = getWindow().getDecorView();
            EdgeToEdgeLegacy impl = EdgeToEdgeCache.impl;
            if (impl == null) {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= 35) {
                    impl = new EdgeToEdgeApi35();
                } else if (sdk >= 30) {
                    impl = new EdgeToEdgeApi30();
                } else {
                    impl = new EdgeToEdgeLegacy();
                }
                EdgeToEdgeCache.impl = impl;
            }
            EdgeToEdgeImpl edgeToEdge = impl;
            EdgeToEdgeApplier applier = new EdgeToEdgeApplier(edgeToEdge, statusBarStyle, navigationBarStyle, this, decorView, 0);
            ViewGroup group = (ViewGroup) decorView;
            int index = 0;
            // Scans the decor's children for one tagged with an EdgeToEdgeImpl. Only when none
            // exists is a hidden, non-drawing insets listener view added, so a recreated activity
            // does not stack listeners. Example: a decor with one child and no tag ends the scan
            // at index 1 and adds the listener view.
            while (true) {
                if (index >= group.getChildCount()) {
                    Context context = group.getContext();
                    View listenerView = new InsetsListenerView(applier, context);
                    listenerView.setTag(edgeToEdge);
                    listenerView.setVisibility(View.GONE);
                    listenerView.setWillNotDraw(true);
                    group.addView(listenerView);
                    break;
                }
                int next = index + 1;
                View childAt = group.getChildAt(index);
                if (childAt == null) {
                    throw new IndexOutOfBoundsException();
                }
                if (childAt.getTag() instanceof EdgeToEdgeImpl) {
                    break;
                }
                index = next;
            }
            // Runs the applier once now, since the insets listener only reacts to later inset
            // changes.
            applier.run();
            Window window = getWindow();
            edgeToEdge.apply(window);
            onCreateInternal(bundle);
            View view = getLayoutInflater().inflate(R.layout.activity_home, null, false);
            // Holds the ID currently being looked up. When a lookup returns null, the nesting
            // falls through to the error below with that ID; for example, a missing progress bar
            // reports R.id.progress_bar.
            int missingId = R.id.ad_container;
            FrameLayout adContainer = (FrameLayout) BindingViews.find(view, R.id.ad_container);
            if (adContainer != null) {
                missingId = R.id.debug_menu_trigger;
                View debugMenuTrigger = BindingViews.find(view, R.id.debug_menu_trigger);
                if (debugMenuTrigger != null) {
                    missingId = R.id.imageView6;
                    if ((ImageView) BindingViews.find(view, R.id.imageView6) != null) {
                        missingId = R.id.loading_frame;
                        FrameLayout loadingFrame = (FrameLayout) BindingViews.find(view, R.id.loading_frame);
                        if (loadingFrame != null) {
                            missingId = R.id.main_content;
                            LinearLayout mainContent = (LinearLayout) BindingViews.find(view, R.id.main_content);
                            if (mainContent != null) {
                                missingId = R.id.native_ad_overlay;
                                FrameLayout nativeAdOverlay = (FrameLayout) BindingViews.find(view, R.id.native_ad_overlay);
                                if (nativeAdOverlay != null) {
                                    missingId = R.id.percent;
                                    TextView percent = (TextView) BindingViews.find(view, R.id.percent);
                                    if (percent != null) {
                                        missingId = R.id.progress_bar;
                                        ProgressBar progressBar = (ProgressBar) BindingViews.find(view, R.id.progress_bar);
                                        if (progressBar != null) {
                                            missingId = R.id.renderer_error;
                                            LinearLayout rendererError = (LinearLayout) BindingViews.find(view, R.id.renderer_error);
                                            if (rendererError != null) {
                                                missingId = R.id.renderer_error_reload;
                                                Button rendererErrorReload = (Button) BindingViews.find(view, R.id.renderer_error_reload);
                                                if (rendererErrorReload != null) {
                                                    missingId = R.id.web_view;
                                                    WebView layoutWebView = (WebView) BindingViews.find(view, R.id.web_view);
                                                    if (layoutWebView != null) {
                                                        CoordinatorLayout root = (CoordinatorLayout) view;
                                                        HomeBinding views = new HomeBinding();
                                                        views.root = root;
                                                        views.adContainer = adContainer;
                                                        views.debugMenuTrigger = debugMenuTrigger;
                                                        views.loadingFrame = loadingFrame;
                                                        views.mainContent = mainContent;
                                                        views.nativeAdOverlay = nativeAdOverlay;
                                                        views.percent = percent;
                                                        views.progressBar = progressBar;
                                                        views.rendererError = rendererError;
                                                        views.rendererErrorReload = rendererErrorReload;
                                                        views.webView = layoutWebView;
                                                        this.binding = views;
                                                        setContentView(root);
                                                        AdManager manager = getAdManager();
                                                        // The SDK setup runs once per AdManager, guarded by
                                                        // its initialized flag rather than per activity.
                                                        if (!manager.initialized) {
                                                            manager.initialized = true;
                                                            ArrayList list = new ArrayList<>();
                                                            AdRequestConfig config = new AdRequestConfig(0, 0, "T", list);
                                                            MobileAdsCore core = MobileAdsCore.getInstance();
                                                            Object lock;
                                                            lock = core.lock;
                                                            // The config is swapped under the core's lock. It is
                                                            // sent to the remote client only when a client
                                                            // already exists and the previous config had a
                                                            // nonzero child-directed or under-age tag.
                                                            synchronized (lock) {
                                                                AdRequestConfig previous = core.config;
                                                                core.config = config;
                                                                RemoteAdsClient client = core.client;
                                                                if (client != null && ((previous.childDirectedTag != 0 || previous.underAgeTag != 0) && client != null)) {
                                                                    try {
                                                                        client.setRequestConfiguration(new RequestConfigParcel(config));
                                                                    } catch (RemoteException e) {
                                                                        AdsLog.error("Unable to set request configuration parcel.",
                                                                                e);
                                                                    }
                                                                }
                                                            }
                                                            // An empty options array is set on the second ad
                                                            // SDK; failures are logged and startup continues.
                                                            try {
                                                                AdSettings.setDataProcessingOptions(new String[0]);
                                                            } catch (Exception e) {
                                                                AppLog.LOG.warn(e, "Meta data processing options not applied");
                                                            }
                                                            // The manager starts observing process lifecycle
                                                            // events, and the rest of its startup runs on a
                                                            // separate named thread so it stays off the UI
                                                            // thread.
                                                            ProcessLifecycle.INSTANCE.registry.addObserver(manager.processObserver);
                                                            AdManagerTask initTask = new AdManagerTask(manager, 1);
                                                            new Thread(initTask, "admob-init").start();
                                                        }
                                                        AdManager bannerManager = getAdManager();
                                                        HomeBinding binding = this.binding;
                                                        if (binding == null) {
                                                            LateInit.fail("binding");
                                                            throw null;
                                                        }
                                                        FrameLayout bannerContainer = (FrameLayout) binding.adContainer;
                                                        // This activity becomes the banner host; onDestroy
                                                        // releases the manager's ad state only while the
                                                        // host is still this activity.
                                                        bannerManager.host = this;
                                                        bannerManager.bannerContainer = bannerContainer;
                                                        bannerManager.showBanner();
                                                        AdManager appOpenManager = getAdManager();
                                                        AdClock clock = appOpenManager.clock;
                                                        // The app-open decision runs once per manager. No
                                                        // plan skips without clearing it. Active suppression
                                                        // skips and clears the plan. Otherwise a plan is
                                                        // shown only if the current time is in [notBefore,
                                                        // expiresAt) and expiresAt is at most 604800000 ms
                                                        // (7 × 24 × 3600 × 1000) away; any other plan is an
                                                        // "expired_plan" skip that clears it. The labelled
                                                        // block lets a load failure jump past the timeout
                                                        // scheduling.
                                                        appOpen: {
                                                            if (!appOpenManager.appOpenRequested) {
                                                                appOpenManager.appOpenRequested = true;
                                                                AppOpenPlan plan = appOpenManager.appOpenPlan();
                                                                long currentTimeMillis = System.currentTimeMillis();
                                                                boolean suppressed = AdSuppression.isActive(appOpenManager.context);
                                                                Object decision;
                                                                if (plan == null) {
                                                                    decision = new SkipResult("no_plan", false);
                                                                } else if (suppressed) {
                                                                    decision = new SkipResult("suppressed", true);
                                                                } else {
                                                                    // Example: with notBefore passed and expiresAt 3
                                                                    // days ahead the plan is shown; with expiresAt 8
                                                                    // days ahead the 7-day limit fails and the plan is
                                                                    // cleared.
                                                                    long expiresAt = plan.expiresAt;
                                                                    // the plan must be current and expire within 7 days
                                                                    if (currentTimeMillis < expiresAt
                                                                            && currentTimeMillis >= plan.notBefore
                                                                            && expiresAt - currentTimeMillis <= 604800000L) {
                                                                        decision = new ShowResult(plan);
                                                                    } else {
                                                                        decision = new SkipResult("expired_plan", true);
                                                                    }
                                                                }
                                                                // Each skip is logged as a "launch_result" event for
                                                                // the "app_open" slot with shown false, its reason
                                                                // and waitedMs 0.
                                                                if (decision instanceof SkipResult) {
                                                                    SkipResult skip = (SkipResult) decision;
                                                                    if (skip.clearPlan) {
                                                                        appOpenManager.clearLaunchPlan();
                                                                    }
                                                                    String reason = skip.reason;
                                                                    JSONObject object = new JSONObject()
                                                                            .put("slot", "app_open")
                                                                            .put("format", "app_open")
                                                                            .put("event", "launch_result");
                                                                    object.put("shown", false);
                                                                    object.put("reason", reason);
                                                                    object.put("waitedMs", 0L);
                                                                    appOpenManager.logEvent(object);
                                                                } else {
                                                                    if (!(decision instanceof ShowResult)) {
                                                                        Failures.noWhenBranch();
                                                                        return;
                                                                    }
                                                                    // The wait record starts at the ad clock's time with
                                                                    // the plan's waitMs as its timeout, and it is stored
                                                                    // on the manager so that suppression and
                                                                    // releaseAppOpen can end it.
                                                                    long now = ((Number) clock.now()).longValue();
                                                                    AppOpenPlan shownPlan = ((ShowResult) decision).plan;
                                                                    long waitMs = shownPlan.waitMs;
                                                                    AppOpenWait wait = new AppOpenWait();
                                                                    wait.startedAt = now;
                                                                    wait.timeoutMs = waitMs;
                                                                    wait.state = WaitState.WAITING;
                                                                    appOpenManager.appOpenWait = wait;
                                                                    AdFormat format = AdFormat.APP_OPEN;
                                                                    AdUnit adUnit = shownPlan.adUnit;
                                                                    Long timeout = AdTimeouts.forFormat(format);
                                                                    RetryPolicy retryPolicy = RetryPolicy.DEFAULT;
                                                                    AdLoadRequest request = new AdLoadRequest("app_open", format, adUnit, timeout, retryPolicy, false,
                                                                            false, 480);
                                                                    try {
                                                                        // If the load throws AdLoadException, the wait is
                                                                        // finished at once with the exception's reason and
                                                                        // no timeout is scheduled.
                                                                        appOpenManager.load(request);
                                                                    } catch (AdLoadException e) {
                                                                        long failedAt = ((Number) clock.now()).longValue();
                                                                        String reason = e.reason;
                                                                        appOpenManager.finishAppOpenWait(wait.finish(failedAt, false, reason, WaitState.WAITING));
                                                                        break appOpen;
                                                                    }
                                                                    // The timeout is kept on the manager and posted to
                                                                    // run after waitMs, covering the case where the ad
                                                                    // never arrives.
                                                                    AppOpenTimeout timeoutTask = appOpenManager.appOpenTimeout = new AppOpenTimeout(0, appOpenManager, wait);
                                                                    appOpenManager.handler.postDelayed(timeoutTask, waitMs);
                                                                }
                                                            }
                                                        }
                                                        HomeBinding binding2 = this.binding;
                                                        if (binding2 == null) {
                                                            LateInit.fail("binding");
                                                            throw null;
                                                        }
                                                        LinearLayout content = (LinearLayout) binding2.mainContent;
                                                        // Inset-driven padding is set on the main content,
                                                        // the debug trigger and the error panel, each with
                                                        // its own InsetsPadding variant.
                                                        InsetsPadding contentPadding = new InsetsPadding(21);
                                                        WeakHashMap registeredViews = ViewRegistry.VIEWS;
                                                        ViewInsets.setListener(content, contentPadding);
                                                        ViewInsets.setListener((View) binding2.debugMenuTrigger, new InsetsPadding(22));
                                                        // After the error panel's padding, the reload button
                                                        // receives a click listener (HomeClickListener index
                                                        // 0).
                                                        ViewInsets.setListener((LinearLayout) binding2.rendererError, new InsetsPadding(23));
                                                        ((Button) binding2.rendererErrorReload).setOnClickListener(new HomeClickListener(this, 0));
                                                        LifecycleScope scope = LifecycleScopes.of(this);
                                                        // Created only here. setUpWebView,
                                                        // failBarcodeRequest and onDestroy all need it, so
                                                        // it must exist before the first WebView is set up.
                                                        this.messenger = new WebMessenger(scope);
                                                        // Bound to this activity's lifecycle, so the back
                                                        // callback is only active while the activity is
                                                        // started.
                                                        getBackDispatcher().addCallback(new HomeBackCallback(this, 1), this);
                                                        Coroutines.launch(LifecycleScopes.of(this), null, null, new HomeLaunchTask(this, null, 1), 3);
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when some required view was not found; the message names the resource
            // of missingId.
            Failures.missingView("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        } catch (Throwable thrown) {
            // Everything thrown in onCreate, including the checked JSONException from
            // JSONObject.put, propagates unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Tears down in a fixed order. The pending request is cancelled. The ad manager's native and
     * banner slots, overlay, banner and app-open state are released, but only if this activity is
     * still its host. The web session is closed, both posted tasks are removed, and the callback
     * manager, messenger, event pusher and purchase sync are detached. The WebView is then removed
     * and destroyed, and super.onDestroy runs last.
     */
    @Override
    public final void onDestroy() {
        PendingRequest request = pendingRequest;
        if (request != null) {
            request.complete("cancelled", null);
        }
        pendingRequest = null;
        AdManager manager = getAdManager();
        LinkedHashMap slots = manager.slots;
        // A newer HomeActivity may already have made itself host in its onCreate; skipping the
        // release then keeps that activity's ads intact.
        if (manager.host == this) {
            Collection collection = slots.values();
            for (Object o : CollectionUtils.toList(collection)) {
                AdSlot slot = (AdSlot) o;
                AdFormat format = slot.format;
                // Only native and banner slots are tied to the page; they are discarded as
                // "page_lost" and removed from the map by their id.
                if (format != AdFormat.NATIVE && format != AdFormat.BANNER) {
                    continue;
                }
                manager.discardSlot(slot, "page_lost");
                slots.remove(slot.id);
            }
            SharedHandle overlay = manager.nativeOverlay;
            if (overlay != null) {
                overlay.release();
            }
            manager.nativeOverlay = null;
            manager.removeBanner();
            manager.bannerContainer = null;
            manager.host = null;
            manager.releaseAppOpen();
        }
        WebSession session = webSession;
        if (session != null) {
            Set active = WebSession.ACTIVE;
            session.close(true);
        }
        webSession = null;
        cancelProgressTask();
        cancelTimeoutTask();
        getCallbackManager().host = null;
        WebMessenger messenger = this.messenger;
        if (messenger == null) {
            LateInit.fail("messenger");
            throw null;
        }
        messenger.webView = null;
        // The pusher stops sending until a new WebView provides a sender.
        getEventPusher().ready = false;
        getEventPusher().sender = null;
        StorePurchaseSync sync = storePurchaseSync;
        if (sync == null) {
            LateInit.fail("storePurchaseSync");
            throw null;
        }
        sync.listener = null;
        WebView view = this.webView;
        if (view != null) {
            destroyWebView(view);
        }
        this.webView = null;
        onDestroyInternal();
    }

    /**
     * The new intent replaces the stored one before deliverNotificationIntent reads its extras.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        deliverNotificationIntent();
    }

    /**
     * Cancels the pending request on every pause (the field itself is cleared only in onDestroy)
     * and pauses the banner before super.onPause.
     */
    @Override
    public final void onPause() {
        PendingRequest request = pendingRequest;
        if (request != null) {
            request.complete("cancelled", null);
        }
        BannerAdView banner = getAdManager().bannerView;
        if (banner != null) {
            banner.pause();
        }
        super.onPause();
    }

    /**
     * Resumes the banner and refreshes banners only while they are enabled, then launches the same
     * SuspendTask (index 12) that createWebViewIfReady starts when already resumed.
     */
    @Override
    public final void onResume() {
        super.onResume();
        AdManager manager = getAdManager();
        BannerAdView banner = manager.bannerView;
        if (banner != null) {
            banner.resume();
        }
        if (manager.bannersEnabled) {
            manager.updateBanners();
        }
        Coroutines.launch(LifecycleScopes.of(this), null, null, new SuspendTask(this, null, 12), 3);
    }

    /**
     * Registers a keyboard visibility listener on the first child of the content view, using
     * HomeCallback index 1, and keeps weak references so onStop can remove it. A WebView creation
     * deferred through the pending flag is then run. The flag is reset before the call, so it runs
     * only once.
     */
    @Override
    public final void onStart() {
        super.onStart();
        HomeCallback keyboardCallback = new HomeCallback(this, 1);
        View childAt = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        KeyboardVisibilityListener listener = new KeyboardVisibilityListener(this, childAt, keyboardCallback);
        childAt.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        RefHolder refs = new RefHolder(6);
        refs.activityRef = new WeakReference<>(this);
        refs.listenerRef = new WeakReference<>(listener);
        layoutListenerRefs = refs;
        StateHolder loadState = this.webViewLoadState;
        boolean pending = loadState.pending;
        loadState.pending = false;
        if (pending) {
            createWebViewIfReady();
        }
    }

    /**
     * Unregisters the keyboard listener only while both the activity and the listener are still
     * reachable, clears both references in every case, and pauses the web session.
     */
    @Override
    public final void onStop() {
        super.onStop();
        RefHolder refs = this.layoutListenerRefs;
        if (refs != null) {
            Reference activityRef = (WeakReference) refs.activityRef;
            Activity activity = (Activity) activityRef.get();
            Reference listenerRef = (WeakReference) refs.listenerRef;
            ViewTreeObserver.OnGlobalLayoutListener listener = (ViewTreeObserver.OnGlobalLayoutListener) listenerRef.get();
            // The content view's first child is looked up again here, the same view onStart
            // attached the listener to.
            if (activity != null && listener != null) {
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getViewTreeObserver()
                        .removeOnGlobalLayoutListener(listener);
            }
            activityRef.clear();
            listenerRef.clear();
        }
        WebSession session = webSession;
        if (session != null) {
            session.pause();
        }
    }

    /**
     * Does nothing without a pending barcode request. Otherwise it adds the message under
     * "errorMessage", replies FAIL to "decodeByBarcode", and clears the request so a second call
     * does nothing.
     */
    public final void failBarcodeRequest(String message) {
        JsonArgs request = this.pendingBarcodeRequest;
        if (request == null) {
            return;
        }
        WebMessenger messenger = this.messenger;
        if (messenger == null) {
            LateInit.fail("messenger");
            throw null;
        }
        request.put(message, "errorMessage");
        messenger.reply("decodeByBarcode", request, ReplyStatus.FAIL);
        this.pendingBarcodeRequest = null;
    }

    /**
     * Removes the task from progressHandler and clears the field; with no task it only sets the
     * field to null, so it can be called repeatedly.
     */
    public final void cancelProgressTask() {
        ProgressTask task = this.progressTask;
        if (task != null) {
            progressHandler.removeCallbacks(task);
        }
        this.progressTask = null;
    }

    /**
     * Same pattern as cancelProgressTask, for timeoutHandler.
     */
    public final void cancelTimeoutTask() {
        TimeoutTask task = this.scheduledCancelTask;
        if (task != null) {
            timeoutHandler.removeCallbacks(task);
        }
        this.scheduledCancelTask = null;
    }

    /**
     * Double-checked lazy creation. The first null check avoids taking the lock once the manager
     * exists, and the second check under the lock makes only one thread create it.
     */
    public final ComponentManager componentManager() {
        if (component == null) {
            Object lock;
            lock = componentLock;
            synchronized (lock) {
                if (component == null) {
                    component = new ComponentManager(this);
                }
            }
        }
        return component;
    }

    /**
     * When the intent has a "notificationId", this pushes "vindecodedNotification" with {"id": id}
     * plus, if present, "destination" parsed as a JSON object. It then removes both extras so the
     * same notification is not delivered again. Example: id "n1" and destination text {"tab":"x"}
     * push {"id":"n1","destination":{"tab":"x"}}. A destination that is not JSON object text
     * throws JSONException, which is rethrown unchanged. A destination with no id is ignored and
     * stays on the intent.
     */
    public final void deliverNotificationIntent() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String notificationId = intent.getStringExtra("notificationId");
                if (notificationId != null) {
                    JSONObject object = new JSONObject().put("id", notificationId);
                    Intent current = getIntent();
                    if (current != null) {
                        String destination = current.getStringExtra("notificationDestination");
                        if (destination != null) {
                            object.put("destination", new JSONObject(destination));
                        }
                    }
                    EventPusher pusher = getEventPusher();
                    pusher.push("vindecodedNotification", object);
                    getIntent().removeExtra("notificationId");
                    getIntent().removeExtra("notificationDestination");
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the injected manager and fails through LateInit when it is not yet set; getAnalytics
     * and getEventPusher below follow the same rule.
     */
    public final AdManager getAdManager() {
        AdManager manager = adManager;
        if (manager == null) {
            LateInit.fail("adManager");
            throw null;
        }
        return manager;
    }

    public final Analytics getAnalytics() {
        Analytics tracker = analytics;
        if (tracker == null) {
            LateInit.fail("analytics");
            throw null;
        }
        return tracker;
    }

    public final EventPusher getEventPusher() {
        EventPusher pusher = eventPusher;
        if (pusher == null) {
            LateInit.fail("eventPusher");
            throw null;
        }
        return pusher;
    }

    /**
     * The first call creates the registry through the lazy holder; later calls return the same
     * instance.
     */
    public final CallbackRegistry getCallbackManager() {
        return (CallbackRegistry) callbackManager.getValue();
    }

    /**
     * Runs once per load. It cancels the progress task, releases the app-open ad state, and fades
     * the loading overlay to transparent over 300 ms, after which LoadingFadeListener takes over.
     * showLoadingProgress cancels this fade with the listener removed.
     */
    public final void dismissLoading() {
        if (loadingDismissed) {
            return;
        }
        loadingDismissed = true;
        cancelProgressTask();
        getAdManager().releaseAppOpen();
        HomeBinding binding = this.binding;
        if (binding == null) {
            LateInit.fail("binding");
            throw null;
        }
        ((FrameLayout) binding.loadingFrame).animate().alpha(0.0F).setListener(new LoadingFadeListener(this)).setDuration(300L).start();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes the cast to T unchecked, so any Throwable, checked or not, is
        // thrown as is. The RuntimeException return is never produced; it only lets callers write
        // throw sneakyThrow(thrown) so their method visibly ends there.
        throw (T) thrown;
    }
}
