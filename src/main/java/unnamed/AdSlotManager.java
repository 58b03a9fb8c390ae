/*
 * Manages a capped, insertion-ordered set of named ad slots for interstitial, rewarded, banner,
 * native and app-open formats, and reports lifecycle steps as JSON events through the event
 * logger. A slot moves from loadAd, which decides whether to load, reuse or refuse, to startLoad,
 * which issues the SDK request. The slot then reaches onLoadSucceeded or onLoadFailed, which store
 * the ad, schedule expiry or retry timers and notify waiting callbacks. showAd and showNativeAd
 * take a ready ad out of the store and hand it to the host activity or presenter, and finishShow
 * closes a full-screen show and preloads the next one. Timers run on a main-looper handler and are
 * keyed by slot, so cancelSlotTasks runs before a slot is reused or dropped, and a per-slot
 * resetCount captured by load callbacks lets results from an older request be ignored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.nativead.NativeAd;
import com.solritix.vindecodeandscan.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/** Drives discrete ad slots across all five ad formats. */
public final class AdSlotManager {

    /**
     * Passing this as showAd's flags keeps the given format, callback and dispatcher, because none
     * of the tested bits is set.
     */
    public static final int NO_FLAGS = 0;

    /**
     * Upper bound on entries in slots; loadAd refuses a new slot with "too_many_slots" once this
     * many exist, counting slots of every format and state.
     */
    private static final int MAX_SLOTS = 6;
    /**
     * Minimum gap between banner requests once a banner has been shown; loadAd compares it with
     * the slot's endTime, which startLoad sets to the request time.
     */
    private static final long BANNER_MIN_INTERVAL_MS = 30_000L;
    public final Context context;
    public final EventLogger eventLogger;
    /**
     * Created on the main looper, so every retry, expiry and paid-event task posted here runs on
     * the UI thread, the same thread that touches bannerView and its container.
     */
    public final Handler handler;
    public final Clock clock;
    /**
     * While the gate is closed, loadAd queues slot keys in its pending set instead of calling
     * startLoad.
     */
    public final LoadGate loadGate;

    public boolean attached;

    // Host activity.
    public HomeActivity activity;
    /**
     * Parent view for the banner; while it is null canShowBanner is false and banner loads are
     * refused with "not_visible".
     */
    public ViewGroup bannerContainer;
    /**
     * Renders, positions and hides native ads; showNativeAd fails with "no_presenter" while it is
     * null.
     */
    public DispatchHolder presenter;

    // App state.
    public boolean paused;
    /**
     * One of the inputs to canShowBanner; refreshSlot and clearBanners set it to false, which
     * hides the banner on the next updateBanner.
     */
    public boolean visible;

    // Prewarmed slots (insertion-ordered; capped at MAX_SLOTS).
    public final LinkedHashMap slots;
    /**
     * Loaded ad objects keyed by slot, for every format and not only native; showAd and
     * showNativeAd remove an entry when they hand the ad out, and releaseSlot removes it when a
     * slot is dropped.
     */
    public final HashMap nativeAds;
    /**
     * Retry runnables posted by onLoadFailed, keyed by slot so cancelSlotTasks can take them back
     * off the handler.
     */
    public final HashMap retryTasks;
    /**
     * Expiry runnables posted by onLoadSucceeded from the request's refreshAtMs, keyed by slot in
     * the same way.
     */
    public final HashMap expiryTasks;
    /**
     * Handlers waiting for a slot's next load outcome; notifyCallbacks removes the whole list when
     * it fires, so each registered handler hears at most one result.
     */
    public final HashMap pendingCallbacks;

    // Banner.
    public BannerAdView bannerView;
    /**
     * Gate for the automatic "banner" slot: updateBanner only auto-loads while it is true,
     * replaceBanner acts only while it is true and clears it, and clearBanners sets it back to
     * true.
     */
    public boolean bannerAutoLoad;
    /**
     * Reset to false whenever a banner view is created or destroyed; read to decide whether a
     * replaced banner logs "discarded" and by the not_visible and too_soon checks in loadAd.
     */
    public boolean bannerShown;
    /**
     * Last banner height reported by reportBannerHeight, held in dp; the initial -1 can never
     * equal a measured height, which is at least 0, so the first report is always logged.
     */
    public int lastBannerHeightPx;

    // Exclusive show.
    public String activeSlotKey;

    public boolean started;

    /**
     * Delayed layout task, if any; cancelLayoutTask removes it from the handler before a launch
     * plan is resolved.
     */
    public EventTask pendingLayoutTask;
    /**
     * Its focused flag is read by loadAd to refuse reloading a shown banner that is out of focus.
     */
    public final FocusState focusState;

    // app_open launch plan.
    public AppOpenPlan appOpenPlan;
    public final AdEventListener slotListener;

    static {
        CollectionUtils.setOf(new String[]{"3588c2b6cb9b6f0c", "46F86F0E7A354A710EEB8DF5867612B4",
                "5C8B1D133CFF2936E08380AC4BF576D0", "3B4DCBBF614FE34202FF022690B2361F"});
    }

    /**
     * Collections start empty and no activity or container is attached; bannerAutoLoad starts true
     * and lastBannerHeightPx at -1 so the first banner height report is always logged.
     */
    public AdSlotManager(Context context, EventLogger eventLogger) {
        super();
        this.context = context;
        this.eventLogger = eventLogger;
        this.handler = new Handler(Looper.getMainLooper());
        this.clock = Clock.SYSTEM;
        this.loadGate = new LoadGate(0);
        this.slots = new LinkedHashMap<String, RequestState>();
        this.nativeAds = new HashMap<String, Object>();
        this.retryTasks = new HashMap<String, Runnable>();
        this.expiryTasks = new HashMap<String, Runnable>();
        this.pendingCallbacks = new HashMap<String, List<MessageHandler>>();
        this.bannerAutoLoad = true;
        this.lastBannerHeightPx = -1;
        this.focusState = new FocusState();
        this.slotListener = new AdEventListener(this);
    }

    /**
     * Shows a stored full-screen ad for the slot and reports the outcome through resultHandler. It
     * returns false, after sending an AdResult with the reason, when the slot is missing or
     * disabled, no started host activity exists, policy does not return ReadyDecision, or no ad is
     * stored. On success the slot is reset, marked loading and recorded as activeSlotKey before
     * the ad is shown.
     */
    public static boolean showAd(AdSlotManager manager, String slot,
                                 AdPlacement placement, AdFormat adFormat,
                                 AppOpenShowCallback showCallback,
                                 EventDispatcher eventDispatcher,
                                 MessageHandler resultHandler, int flags) {
        // Flag bits 4, 8 and 16 replace the matching arguments with their defaults.
        AdFormat prepareFormat = (flags & 0x4) != 0 ? null : adFormat;
        ShowCallback callback = (flags & 0x8) != 0 ? new NoOpShowCallback(1) : showCallback;
        Object dispatcher = (flags & 0x10) != 0 ? new NoOpEventDispatcher(1) : eventDispatcher;
        // The clock is read once so every policy check in this call uses the same instant.
        long now = ((Number) manager.clock.now()).longValue();
        RequestState st = (RequestState) manager.slots.get(slot);
        // A disabled format is treated exactly like an absent slot.
        if (st == null || !st.request.enabled) st = null;
        HomeActivity host = manager.activity;
        // The host must not be finishing or destroyed and must be at least STARTED; otherwise it
        // is nulled and policy is told no host is available.
        if (host == null || host.isFinishing() || host.isDestroyed()
                || host.lifecycleRegistry.state.compareTo(LifecycleState.STARTED) < 0) {
            host = null;
        }
        // SlotPolicy.evaluate gets the slot, the time, the isSubscriptionVinDecoded result,
        // whether a host exists and whether another show is active.
        Decision decision = SlotPolicy.evaluate(st, now, DebugPrefs.isSubscriptionVinDecoded(manager.context), host != null, manager.activeSlotKey != null);
        // The ad leaves the store only on a ReadyDecision; on any other decision it stays cached
        // for a later call.
        Object adObj = decision.equals(ReadyDecision.INSTANCE) ? manager.nativeAds.remove(slot) : null;
        if (st == null || host == null || adObj == null) {
            // Reasons come from a BlockedDecision; any other non-ready outcome reports
            // "not_ready".
            String reason = decision instanceof BlockedDecision ? ((BlockedDecision) decision).reason : "not_ready";
            // An "expired" block releases the slot and logs the expired event at once instead of
            // waiting for the expiry timer.
            if (reason.equals("expired") && st != null) manager.expireSlot(st, now);
            // With no format passed, or one cleared by flag 4, the slot's own format is preloaded
            // only when the slot is cached with no retry; a "suppressed" reason preloads nothing.
            AdFormat fmt = prepareFormat;
            if (fmt == null) {
                RequestState ph = (st != null && st.isCachedNoRetry()) ? st : null;
                fmt = ph == null ? null : ph.request;
            }
            if (fmt != null && !reason.equals("suppressed")) manager.prepareFormat(fmt);
            // The failure result carries code 4, the reason and shown=false, and reaches the
            // caller before false is returned.
            resultHandler.handle(new AdResult(4, reason, false));
            return false;
        }
        // Retry and expiry timers are cancelled so they cannot act on the slot while its ad is on
        // screen; reset plus loading=true keeps the slot busy until finishShow clears loading.
        manager.cancelSlotTasks(slot);
        st.reset();
        st.loading = true;
        // Recorded before show() so any policy check during the show sees an active show.
        manager.activeSlotKey = slot;
        // adInfoHolder is shared with ShowTask and the reward listener, and finishShow puts its
        // value into the AdResult; the CoroutineFlag makes finishShow act once per show.
        DataHolder adInfoHolder = new DataHolder();
        CoroutineFlag finished = new CoroutineFlag();
        ShowTask showTask = new ShowTask(manager, slot, st, callback, finished, resultHandler, adInfoHolder, prepareFormat);
        // Each handle type is wired differently: the interstitial gets its callback through its
        // remote service, while rewarded and app-open handles take showTask in a callback holder.
        if (adObj instanceof InterstitialHandle) {
            InterstitialHandle interstitial = (InterstitialHandle) adObj;
            InterstitialImpl impl = (InterstitialImpl) interstitial;
            try {
                InterstitialService service = impl.service;
                if (service != null) {
                    // A RemoteException here is only logged, and show() is still called.
                    service.setCallback(new CallbackAdapter(showTask));
                }
            } catch (RemoteException e) {
                SdkLog.error("#007 Could not call remote method.", e);
            }
            interstitial.show(host);
        } else if (adObj instanceof RewardedHandle) {
            // Placement fields become the verification options, placementId first and label as the
            // custom data; without a placement none are set.
            if (placement != null) {
                RewardedHandle rewarded = (RewardedHandle) adObj;
                String reward = placement.placementId;
                String customData = placement.label;
                try {
                    RewardedService service = rewarded.service;
                    if (service != null) {
                        service.setVerificationOptions(new VerificationOptions(reward, customData));
                    }
                } catch (RemoteException e) {
                    SdkLog.error("#007 Could not call remote method.", e);
                }
            }
            RewardedHandle rewardedN = (RewardedHandle) adObj;
            rewardedN.callbackHolder.callback = showTask;
            // The reward listener gets the shared holder, the slot state and the dispatcher chosen
            // by flag 16.
            rewardedN.show(host, new RewardEarnedListener(adInfoHolder, manager, slot, st, dispatcher));
        } else if (adObj instanceof AppOpenHandle) {
            AppOpenHandle appOpen = (AppOpenHandle) adObj;
            appOpen.callbackHolder.callback = showTask;
            appOpen.show(host);
        }
        // true means the show was started; the final outcome arrives later through resultHandler.
        return true;
    }

    /**
     * Logs a banner event only for the banner view currently held; events from a replaced view, or
     * when no banner slot exists, are dropped.
     */
    public static final void reportBannerEvent(AdSlotManager manager, BannerAdView adView, String event) {
        try {
            if (adView != manager.bannerView) {
                return;
            }
            RequestState state = manager.getBannerSlot();
            if (state == null) {
                return;
            }
            String slot = state.key;
            JSONObject ev = new JSONObject()
                    .put("slot", slot)
                    .put("format", "banner")
                    .put("event", event);
            manager.logEvent(ev);
        } catch (Throwable t) {
            // sneakyThrow rethrows the JSONException from put unchanged without declaring it.
            throw sneakyThrow(t);
        }
    }

    /**
     * Routes a native event: a slot that is cached with no retry, or, when the slot is gone, a
     * true slotState, sends it to the native wait stream; otherwise it is logged on the main ad
     * stream with slot and format.
     */
    public static final void reportNativeEvent(AdSlotManager manager, String slot, boolean slotState, String type) {
        try {
            RequestState state = (RequestState) manager.slots.get(slot);
            if (state != null ? state.isCachedNoRetry() : slotState) {
                manager.pushNativeWaitEvent(type);
                return;
            }
            JSONObject ev = new JSONObject()
                    .put("slot", slot)
                    .put("format", "native")
                    .put("event", type);
            manager.logEvent(ev);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Completes a full-screen show once; later calls with the same flag return at once. It clears
     * loading, releases activeSlotKey only if it still names this slot, delivers the result with
     * any stored adapter info, then preloads adFormat or, if none was given, the slot's own
     * format.
     */
    public static final void finishShow(CoroutineFlag finished, RequestState st, AdSlotManager manager, String slot,
                                        MessageHandler resultHandler, DataHolder adInfoHolder, AdFormat adFormat, boolean shown, String reason) {
        if (finished.done) {
            return;
        }
        finished.done = true;
        st.loading = false;
        if (EqualityUtil.equal(manager.activeSlotKey, slot)) manager.activeSlotKey = null;
        resultHandler.handle(new AdResult(shown, reason, (AdapterInfo) adInfoHolder.value));
        AdFormat fmt = adFormat;
        if (fmt == null) {
            // The slot's format is used only when it is cached with no retry and is still the
            // instance stored under its key, so a slot replaced or removed during the show
            // preloads nothing.
            RequestState ph = (st.isCachedNoRetry() && manager.slots.get(slot) == st) ? st : null;
            fmt = ph == null ? null : ph.request;
        }
        if (fmt != null) manager.prepareFormat(fmt);
    }

    /**
     * Each request gets a fresh options object built from a new builder.
     */
    public static LoadOptions newLoadOptions() {
        LoadOptionsBuilder builder = new LoadOptionsBuilder(1);
        return new LoadOptions(builder);
    }

    /**
     * Builds a paid-event JSON and posts it to the main handler; any exception while building,
     * including a failed put, is logged and the event dropped.
     */
    public final void reportPaidEvent(String format, String adUnitId, PaidValue value, LoadInfo adInfo) {
        JSONObject obj;
        try {
            long micros = value.micros;
            String currencyCode = (String) value.currencyCode;
            int precisionType = value.precisionType;
            // Precision codes map 1 to "estimated", 2 to "publisher_provided", 3 to "precise" and
            // anything else to "unknown".
            String precisionLabel = precisionType == 1 ? "estimated" : precisionType == 2 ? "publisher_provided" : precisionType == 3 ? "precise" : "unknown";
            String network = null;
            String responseId = null;
            if (adInfo != null) {
                ResponseMeta meta = adInfo.meta;
                if (meta != null) {
                    network = meta.adapter.networkName;
                }
            }
            if (adInfo != null) {
                // A failure to read the response id is logged and the event is still built without
                // it.
                try {
                    ResponseInfoService response = adInfo.response;
                    if (response != null) {
                        responseId = response.getResponseId();
                    }
                } catch (RemoteException e) {
                    SdkLog.warn("Could not forward getResponseId to ResponseInfo.", e);
                }
            }

            obj = new JSONObject();
            obj.put("platform", "android");
            obj.put("format", format);
            obj.put("adUnitId", adUnitId);
            obj.put("valueMicros", (micros));
            obj.put("currencyCode", currencyCode);
            obj.put("precision", precisionLabel);
            // network and responseId are added only when known, so consumers must treat them as
            // optional.
            if (network != null) obj.put("network", network);
            if (responseId != null) obj.put("responseId", responseId);
        } catch (Exception e) {
            Logger4.logger.error(e, "paid event report failed");
            return;
        }
        // Posting defers the send to the main looper instead of sending inline.
        EventTask task = new EventTask(1, this, obj);
        handler.post(task);
    }

    /**
     * Removes every banner-format slot with its timers, destroys the view and restores the initial
     * banner state, so a later updateBanner with a visible container can auto-load again.
     */
    public final void clearBanners() {
        LinkedHashMap slots = this.slots;
        // Matching slots are collected first because removing from slots while iterating its
        // values view would throw ConcurrentModificationException.
        ArrayList list = new ArrayList<>();
        for (Object v : slots.values()) {
            RequestState st = (RequestState) v;
            if (st.request == AdFormat.BANNER) {
                list.add(v);
            }
        }
        int size = list.size();
        int index = 0;
        while (index < size) {
            Object v = list.get(index);
            index++;
            String key = ((RequestState) v).key;
            this.cancelSlotTasks(key);
            slots.remove(key);
        }
        this.destroyBanner();
        this.bannerAutoLoad = true;
        this.visible = false;
        this.lastBannerHeightPx = -1;
    }

    /**
     * Issues the SDK request for a slot that loadAd has prepared, returning without change when
     * the slot has no lastConfig. It marks the slot REQUESTING, stamps endTime with the request
     * time and logs "loading" with the attempt number before dispatching on the format ordinal;
     * load callbacks carry the slot key, resetCount and ad unit id so their results can be matched
     * to this request.
     */
    public final void startLoad(RequestState state) {
        try {
            AdRequest req = state.lastConfig;
            AdFormat format = state.request;
            String slot = state.key;
            if (req == null) return;
            AdUnitKey unitKey = req.adUnit;

            long now = ((Number) clock.now()).longValue();
            state.state = LoadStatus.REQUESTING;
            state.endTime = now;
            state.delayMillis = null;
            // loadAd sets retryCount to 0, so the first request reports attempt 1 and each later
            // startLoad for the same request adds one.
            int attempt = ++state.retryCount;
            // Captured now so a callback from this request can be told apart from one made after a
            // later loadAd increments the count.
            int resetCount = state.resetCount;
            String adUnitId = unitKey.adUnitId;

            JSONObject loadingObj = new JSONObject()
                    .put("slot", slot)
                    .put("format", format.label)
                    .put("event", "loading")
                    .put("attempt", attempt);
            logEvent(loadingObj);

            Context ctx = context;
            // Ordinals follow the branches: 0 interstitial, 1 rewarded, 2 banner, 3 native, 4
            // app-open.
            switch (format.ordinal()) {
                case 0:
                    InterstitialHandle.load(ctx, adUnitId, newLoadOptions(), new InterstitialLoadCallback(this, slot, resetCount, adUnitId));
                    return;
                case 1:
                    RewardedHandle.load(ctx, adUnitId, newLoadOptions(), new RewardedLoadCallback(this, slot, resetCount, adUnitId));
                    return;
                case 2: {
                    HomeActivity act = this.activity;
                    Context bannerCtx = act;
                    ViewGroup container = bannerContainer;
                    // Without a host activity and container the banner cannot be placed, so the
                    // slot is reset instead of being left REQUESTING.
                    if (bannerCtx == null || container == null) {
                        state.reset();
                        return;
                    }

                    BaseBannerView current = bannerView;
                    // An existing view is reused only for the same ad unit id; otherwise it is
                    // destroyed and rebuilt, and one that had been shown is logged as discarded
                    // with reason "replaced".
                    if (current == null || !EqualityUtil.equal(current.getAdUnitId(), adUnitId)) {
                        // discard previous mismatched view
                        if (current != null && bannerShown) {
                            JSONObject obj = new JSONObject()
                                    .put("slot", slot)
                                    .put("format", "banner")
                                    .put("event", "discarded");
                            obj = obj.put("reason", "replaced");
                            logEvent(obj);
                        }
                        destroyBanner();

                        DisplayMetrics metrics = act.getResources().getDisplayMetrics();
                        // Width in dp, truncated: for example 1080 px at density 2.625 gives 411.
                        int adWidth = (int) (metrics.widthPixels / metrics.density);

                        BannerAdView adView = new BannerAdView(bannerCtx);
                        AdSizeSpec standardSize = AdSizeSpec.STANDARD;
                        SizeHelper sizeHelper = SizeRegistry.helper;
                        // Screen height in dp, or -1 when it cannot be read.
                        Resources resources = (bannerCtx.getApplicationContext() != null
                                ? bannerCtx.getApplicationContext() : bannerCtx).getResources();
                        DisplayMetrics screenMetrics;
                        int screenHeight;
                        if (resources != null && (screenMetrics = resources.getDisplayMetrics()) != null
                                && resources.getConfiguration() != null) {
                            screenHeight = Math.round(screenMetrics.heightPixels / screenMetrics.density);
                        } else {
                            screenHeight = -1;
                        }
                        AdSizeSpec adSize;
                        if (screenHeight == -1) {
                            adSize = AdSizeSpec.INVALID;
                        } else {
                            // Width-based height, capped at 15% of the screen (max 90) and at least 50.
                            int maxHeight = Math.min(90, Math.round(screenHeight * 0.15F));
                            // Example: a screen 411 dp wide and 891 dp tall gives maxHeight
                            // min(90, round(133.65)) = 90; 411 falls in the last band, round(411 /
                            // 320 * 50) = 64, which stays between 50 and 90, so the size is 411 by
                            // 64. A 700 dp width would give round(700 / 728 * 90) = 87.
                            int height = Math.max(Math.min(adWidth > 655 ? Math.round(adWidth / 728.0F * 90.0F)
                                    : adWidth > 632 ? 81
                                    : adWidth > 526 ? Math.round(adWidth / 468.0F * 60.0F)
                                    : adWidth > 432 ? 68 : Math.round(adWidth / 320.0F * 50.0F), maxHeight), 50);
                            adSize = new AdSizeSpec(adWidth, height);
                        }
                        adSize.adaptive = true;
                        adView.setAdSize(adSize);
                        adView.setAdUnitId(adUnitId);
                        // 0 is View.VISIBLE and 8 is View.GONE, so a banner created while it
                        // cannot show takes no space.
                        adView.setVisibility(this.canShowBanner() ? 0 : 8);
                        adView.setAdListener(new BannerAdListener(0, this, adView));
                        adView.setOnPaidEventListener(new BannerPaidEventListener(0, this, adUnitId, adView));
                        adView.addOnLayoutChangeListener(new BannerLayoutListener(0, this));

                        // Other children are removed so the container holds only this banner.
                        container.removeAllViews();
                        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        this.bannerView = adView;
                        bannerShown = false;
                        current = adView;
                    }
                    // The load is issued on the new or the reused view alike.
                    current.loadAd(newLoadOptions());
                    return;
                }
                case 3: {
                    VideoOptionsBuilder videoOptionsBuilder = new VideoOptionsBuilder();
                    videoOptionsBuilder.enabled = true;
                    VideoOptions videoOptions = new VideoOptions(videoOptionsBuilder);
                    // adChoicesTop selects placement 2, otherwise 1.
                    int adChoicesPlacement = req.adChoicesTop ? 2 : 1;

                    HomeActivity nAct = this.activity;
                    // Native loading uses the activity as context when one is attached, else the
                    // context given to the constructor.
                    if (nAct != null) ctx = nAct;

                    ClientFactory clientFactory = SdkRegistry.instance.clientFactory;
                    AdapterCreator adapterCreator = new AdapterCreator();

                    LoaderBuilderTask builderTask = new LoaderBuilderTask(clientFactory, ctx, adUnitId, adapterCreator);
                    NativeLoaderBuilder loaderBuilder = (NativeLoaderBuilder) builderTask.create(ctx, false);

                    NativeLoadListener listener = new NativeLoadListener(this, slot, resetCount, adUnitId);

                    // Each builder call can throw RemoteException and each is caught and logged on
                    // its own, so loading still proceeds with whatever was configured.
                    try {
                        loaderBuilder.addNativeListener(new NativeListenerAdapter(1, listener));
                    } catch (RemoteException e) {
                        SdkLog.debug("Failed to add google native ad listener", e);
                    }
                    NativeAdListener adListener = new NativeAdListener(this, slot, resetCount, req);

                    try {
                        loaderBuilder.setAdListener(new AdListenerAdapter(adListener));
                    } catch (RemoteException e) {
                        SdkLog.debug("Failed to set AdListener.", e);
                    }

                    try {
                        VideoOptionsParcel options = new VideoOptionsParcel(videoOptions);

                        NativeOptionsConfig opts = new NativeOptionsConfig(4, false, -1, false, 1, options
                                , false, adChoicesPlacement, 0, false, 1 - 1);

                        loaderBuilder.setNativeOptions(opts);
                    } catch (RemoteException e) {
                        SdkLog.debug("Failed to specify native ad options", e);
                    }

                    NativeAdLoader adLoader;
                    try {
                        adLoader = new NativeAdLoader(ctx, loaderBuilder.build());
                    } catch (RemoteException e) {
                        SdkLog.warn("Failed to build AdLoader.", e);

                        // If building fails, the loader wraps a stub so load() is still called.
                        FallbackLoader remote = new FallbackLoader(new EmptyLoaderStub());
                        adLoader = new NativeAdLoader(ctx, remote);
                    }
                    adLoader.load(newLoadOptions());
                    return;
                }
                case 4:
                    AppOpenHandle.load(ctx, adUnitId, newLoadOptions(), new AppOpenLoadCallback(this, slot, resetCount, adUnitId));
                    return;
                // All five formats are handled above.
                default:
                    Unreachable.fail();
                    return;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Delivers one result to every handler waiting on the slot and drops the list, so a later
     * result for the slot reaches only handlers registered afterwards.
     */
    public final void notifyCallbacks(String slot, ShowResult message) {
        List<MessageHandler> list = (List<MessageHandler>) this.pendingCallbacks.remove(slot);
        if (list != null) {
            for (MessageHandler h : list) {
                h.handle(message);
            }
        }
    }

    /**
     * Shows or repositions a native ad for the slot and returns success or a reason. A
     * ShowableDecision means the ad is already on screen, so only its view is moved; a
     * ReadyDecision renders the stored NativeAd through the presenter; a BlockedDecision returns
     * its reason. restartTimer also sends failures to the native wait stream.
     */
    public final CompanionCallback showNativeAd(String slot, ShowOptions options, NativePresentation view, long maxAgeMs, boolean restartTimer) throws JSONException {
        Object obj;
        if (options == null) {
            return new CompanionCallback(false, "show_failed");
        }
        DispatchHolder present = this.presenter;
        if (present == null) {
            if (restartTimer) pushNativeWaitEvent("failed_to_show");
            return new CompanionCallback(false, "no_presenter");
        }
        long now = ((Number) this.clock.now()).longValue();

        RequestState nativeSlot = (RequestState) this.slots.get(slot);
        // Only a native-format slot is evaluated and any other format counts as absent; a host is
        // reported present and no show active, since native ads do not take activeSlotKey.
        if (nativeSlot == null || nativeSlot.request != AdFormat.NATIVE) nativeSlot = null;
        Decision decision = SlotPolicy.evaluate(nativeSlot, now, DebugPrefs.isSubscriptionVinDecoded(this.context), true, false);
        if (decision.equals(ShowableDecision.INSTANCE)) {
            NativeSlotView entry = (NativeSlotView) ((HashMap) present.nativeViews).get(slot);
            if (entry != null) {
                present.positionAdView(entry.view, options);
            }
            return new CompanionCallback(true, (String) null);
        } else if (decision instanceof BlockedDecision) {
            String blockedReason = ((BlockedDecision) decision).reason;
            if (blockedReason.equals("expired") && nativeSlot != null) {
                expireSlot(nativeSlot, now);
            }
            // A "suppressed" block sends no wait event.
            if (restartTimer && !blockedReason.equals("suppressed")) {
                pushNativeWaitEvent("failed_to_show");
            }
            return new CompanionCallback(false, blockedReason);
        } else if (decision.equals(ReadyDecision.INSTANCE)) {
            obj = this.nativeAds.get(slot);
            NativeAd ad = obj instanceof NativeAd ? (NativeAd) obj : null;
            // A ready decision with no NativeAd stored under the key returns "not_ready" and
            // leaves the map unchanged.
            if (ad == null) return new CompanionCallback(false, "not_ready");

            try {
                present.showNativeAd(slot, ad, options, view, maxAgeMs);

                // The ad leaves the store only after the presenter accepts it; reset plus
                // loading=true keeps the slot busy until the presenter hides it.
                this.nativeAds.remove(slot);
                cancelSlotTasks(slot);
                nativeSlot.reset();
                nativeSlot.loading = true;
                return new CompanionCallback(true, (String) null);
            } catch (Exception e) {
                Logger4.logger.error(e, "native ad render failed");
                // A render failure goes to the main ad stream as show_failed with code -1 and the
                // exception class, unless the slot is cached with no retry or restartTimer is set,
                // in which case only the wait event is pushed.
                if (!nativeSlot.isCachedNoRetry() && !restartTimer) {
                    this.logEvent(new JSONObject().put("slot", slot).put("format", "native").put("event", "show_failed").put("code", -1).put("message", e.getClass().getSimpleName()));
                } else {
                    this.pushNativeWaitEvent("failed_to_show");
                }
                return new CompanionCallback(false, "show_failed");
            }
        }
        Unreachable.fail();
        return null;
    }

    /**
     * Acts only while bannerAutoLoad is true and clears it. For the "banner" slot itself it
     * rewrites the stored config through copyWith and merges it; for any other slot it discards
     * the existing "banner" slot with reason "replaced" and removes it, so the named banner can
     * take over.
     */
    public final void replaceBanner(String slot) {
        if (!this.bannerAutoLoad) return;
        this.bannerAutoLoad = false;
        RequestState banner;
        LinkedHashMap slots = this.slots;
        // Only the slot keyed "banner" with banner format is affected.
        banner = (RequestState) slots.get("banner");
        if (banner == null || banner.request != AdFormat.BANNER) {
            return;
        }
        if (EqualityUtil.equal(slot, "banner")) {
            AdRequest curReq = banner.lastConfig;
            if (curReq == null) return;
            AdRequest updated = AdRequest.copyWith(curReq, null, false, false, 127);
            banner.mergeConfig(updated);
            return;
        }
        discardSlot(banner, "replaced");
        slots.remove(banner.key);
    }

    /**
     * Syncs the banner view's visibility with canShowBanner, auto-loads the "banner" slot when
     * allowed and not already ready, requesting or waiting for the SDK, and then reports the
     * resulting height.
     */
    public final void updateBanner() {
        boolean shouldShow = this.canShowBanner();
        BannerAdView bv = this.bannerView;
        if (bv != null) {
            bv.setVisibility(shouldShow ? 0 : 8);
        }

        if (this.bannerAutoLoad && shouldShow) {
            RequestState existing = (RequestState) this.slots.get("banner");
            LoadStatus state = existing != null ? existing.state : null;
            if (state != LoadStatus.READY && state != LoadStatus.REQUESTING && state != LoadStatus.WAITING_FOR_SDK) {
                UnitCatalog catalog = AdParams.PATTERN;
                AdFormat fmt = AdFormat.BANNER;
                // A refusal is logged rather than thrown to the caller.
                AdRequest req = new AdRequest("banner", fmt, AdParams.adUnitFor(fmt, null), null, RetryPolicy.DEFAULT, false, false, 0x60);
                try {
                    this.loadAd(req);
                } catch (AdException e) {
                    Logger2 logger = Logger4.logger;
                    Object[] args = {req.slot, e.reason};
                    logger.log("%s load refused: %s", args);
                }
            }
        }
        this.reportBannerHeight();
    }

    /**
     * All four conditions must hold: a container exists, visible is true, paused is false, and
     * isSubscriptionVinDecoded returns false.
     */
    public final boolean canShowBanner() {
        if (this.bannerContainer == null) return false;
        if (!this.visible) return false;
        if (this.paused) return false;
        if (DebugPrefs.isSubscriptionVinDecoded(this.context)) return false;
        return true;
    }

    /**
     * First banner-format slot in insertion order, or null; loadAd refuses to create a second
     * banner slot under a different key.
     */
    public final RequestState getBannerSlot() {
        Iterator it = this.slots.values().iterator();
        while (it.hasNext()) {
            RequestState st = (RequestState) it.next();
            if (st.request == AdFormat.BANNER) return st;
        }
        return null;
    }

    public final void cancelLayoutTask() {
        EventTask task = this.pendingLayoutTask;
        if (task != null) {
            handler.removeCallbacks(task);
        }
        this.pendingLayoutTask = null;
    }

    /**
     * Removes both timers from their maps and from the handler; for a slot with no timers it does
     * nothing.
     */
    public final void cancelSlotTasks(String slot) {
        Runnable task = (Runnable) this.retryTasks.remove(slot);
        if (task != null) {
            handler.removeCallbacks(task);
        }
        Runnable exp = (Runnable) this.expiryTasks.remove(slot);
        if (exp != null) {
            handler.removeCallbacks(exp);
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    public final void clearLaunchPlan() {
        SharedPreferences prefs = DebugPrefs.getPrefs(this.context);
        SharedPreferences.Editor draft = prefs.edit();
        draft.remove("adLaunchPlan");
        draft.apply();
    }

    /**
     * Resolves a WAITING launch plan as "too_late" and logs the result; with no plan or any other
     * state it does nothing.
     */
    public final void expireAppOpenPlan() {
        AppOpenPlan plan = this.appOpenPlan;
        if (plan == null) return;
        LaunchState state = (LaunchState) plan.state;
        LaunchState waiting = LaunchState.WAITING;
        AppOpenPlan active = state == waiting ? plan : null;
        if (active == null) return;
        this.cancelLayoutTask();
        long now = ((Number) this.clock.now()).longValue();
        LaunchResult result = active.resolve(now, false, "too_late", waiting);
        this.reportLaunchResult(result);
    }

    /**
     * The paid listener is detached before destroy, and the view is removed from its parent when
     * that parent is a ViewGroup; bannerShown resets with the view.
     */
    public final void destroyBanner() {
        BannerAdView view = this.bannerView;
        if (view != null) {
            view.setOnPaidEventListener(null);
            view.destroy();
            ViewParent parent = view.getParent();
            ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (group != null) {
                group.removeView(view);
            }
        }
        this.bannerView = null;
        this.bannerShown = false;
    }

    /**
     * Drops a slot for the given reason: native slots are hidden through the presenter, and banner
     * slots lose their view and report a height of 0. A "discarded" event is logged only if
     * releaseSlot found the slot active, the native ad was hidden, or a banner had been shown.
     */
    public final void discardSlot(RequestState st, String reason) {
        try {
            AdFormat format = st.request;
            String key = st.key;
            DispatchHolder presenter;
            boolean hidden = format == AdFormat.NATIVE && (presenter = this.presenter) != null && presenter.hideAd(key, 0L);
            if (hidden) {
                st.loading = false;
            }
            // Read before destroyBanner clears bannerShown.
            boolean bannerWasShown = format == AdFormat.BANNER && this.bannerShown;
            if (format == AdFormat.BANNER) {
                destroyBanner();
                reportBannerHeight();
            }
            if (!releaseSlot(st, reason) && !hidden && !bannerWasShown) {
                return;
            }
            JSONObject payload = new JSONObject().put("slot", key).put("format", format.label).put("event", "discarded");
            this.logEvent(payload.put("reason", reason));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Drops the slot's ad and timers; returns whether the slot had been loading or loaded. */
    public final boolean releaseSlot(RequestState st, String reason) {
        // NONE and FAILED count as inactive; every other state means a request or ad existed.
        LoadStatus status = st.state;
        boolean wasActive = status != LoadStatus.NONE && status != LoadStatus.FAILED;
        String key = st.key;
        cancelSlotTasks(key);
        Object adObj = this.nativeAds.remove(key);
        if (adObj != null) {
            // Only NativeAd entries get a() called; other ad objects are just dropped from the
            // map.
            NativeAd ad = adObj instanceof NativeAd ? (NativeAd) adObj : null;
            if (ad != null) {
                ad.a();
            }
        }
        st.reset();
        // "replaced" leaves waiting handlers registered for the next outcome; other reasons report
        // "suppressed" for suppression and "error" for everything else, including "expired".
        if (!reason.equals("replaced")) {
            String result = !reason.equals("suppressed") ? "error" : "suppressed";
            notifyCallbacks(key, new ShowResult(false, result, null, null, 12));
        }
        return wasActive;
    }

    /**
     * Does nothing unless the slot is expired at now; otherwise it releases the slot as "expired"
     * and logs its age, or 0 when no age is known.
     */
    public final void expireSlot(RequestState st, long now) {
        try {
            if (!st.isExpiredAt(now)) {
                return;
            }
            // The age is read before releaseSlot resets the slot.
            Long age = st.elapsedSince(now);
            long ageMs = age != null ? age.longValue() : 0L;
            releaseSlot(st, "expired");
            String key = st.key;
            AdFormat format = st.request;
            JSONObject payload = new JSONObject().put("slot", key).put("format", format.label).put("event", "expired");
            this.logEvent(payload.put("ageMs", ageMs));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Clears what a slot shows: a banner slot goes through replaceBanner and hides, while a native
     * slot is hidden through the presenter and may reload.
     */
    public final void refreshSlot(String slot, long now) {
        RequestState st = (RequestState) this.slots.get(slot);
        // visible is cleared so updateBanner hides the view and skips auto-loading.
        if ((st != null ? st.request : null) == AdFormat.BANNER) {
            this.replaceBanner(slot);
            this.visible = false;
            this.updateBanner();
            return;
        }
        DispatchHolder presenter = this.presenter;
        // A hidden native slot stops loading and, if cached with no retry and
        // isSubscriptionVinDecoded is false, reloads with its last config; a refusal is logged.
        if (presenter != null && presenter.hideAd(slot, now)) {
            if (st != null) {
                st.loading = false;
                if (st.isCachedNoRetry() && !DebugPrefs.isSubscriptionVinDecoded(this.context)) {
                    AdRequest req = st.lastConfig;
                    if (req != null) {
                        try {
                            this.loadAd(req);
                        } catch (AdException e) {
                            Logger2 logger = Logger4.logger;
                            Object[] args = new Object[2];
                            args[0] = req.slot;
                            args[1] = e.reason;
                            logger.log("%s load refused: %s", args);
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides how to serve a load request and returns the slot status. Banners may first trigger
     * replaceBanner and need a container; an expired slot is released; then the request is refused
     * (thrown as AdException with the reason), kept (the current request or ad stays and the new
     * config is merged), or loaded (the slot is reset, resetCount bumped and the request started
     * or queued).
     */
    public final LoadTicket loadAd(AdRequest req) throws AdException {
        try {
            String slot = req.slot;
            long now = ((Number) this.clock.now()).longValue();
            AdFormat format = req.format;
            if (format == AdFormat.BANNER) {
                // Refresh requests skip replaceBanner.
                if (!req.refresh) {
                    this.replaceBanner(slot);
                }
                if (this.bannerContainer == null) {
                    throw new AdException("not_visible");
                }
            }
            LinkedHashMap slots = this.slots;
            RequestState st = (RequestState) slots.get(slot);
            // An expired slot is released before its state is read for the decision below.
            if (st != null) this.expireSlot(st, now);

            // Taken after expiry, which releases but does not remove slots, so expired slots still
            // count toward MAX_SLOTS.
            int activeCount = slots.size();
            boolean subscribed = DebugPrefs.isSubscriptionVinDecoded(this.context);
            // Only one banner slot may exist at a time.
            boolean dup = false;
            if (format == AdFormat.BANNER) {
                Collection others = slots.values();
                for (Object v : others) {
                    RequestState other = (RequestState) v;
                    if (other.request == format && !EqualityUtil.equal(other.key, slot)) {
                        dup = true;
                        break;
                    }
                }
            }
            boolean shown = this.bannerShown;
            boolean visible = this.canShowBanner();
            boolean focused = this.focusState.focused;
            ProceedDecision proceed = ProceedDecision.INSTANCE;
            Object decision;
            // Example: a second banner key while "banner" exists is refused "too_many_slots" even
            // with fewer than six slots.
            if (subscribed) {
                decision = new RefuseDecision("suppressed");
            } else if (st == null) {
                if (activeCount >= MAX_SLOTS) {
                    decision = new RefuseDecision("too_many_slots");
                } else if (format == AdFormat.BANNER && dup) {
                    decision = new RefuseDecision("too_many_slots");
                } else {
                    decision = new LoadDecision(false);
                }
            } else if (st.request != format) {
                decision = new RefuseDecision("format_mismatch");
            } else {
                AdRequest cfg = st.lastConfig;
                AdUnitKey cachedUnit;
                String cachedUnitKey = cfg != null && (cachedUnit = cfg.adUnit) != null ? cachedUnit.unitKey : null;
                boolean sameUnit = EqualityUtil.equal(cachedUnitKey, req.adUnit.unitKey);
                LoadStatus status = st.state;
                LoadStatus failed = LoadStatus.FAILED;
                // Same unit, active state and no forceReload keep the current request; only
                // retryImmediately on a slot WAITING_TO_RETRY forces a fresh load.
                if (status != LoadStatus.NONE && status != failed && sameUnit && !req.forceReload) {
                    // Already loading or loaded with the same unit: keep it unless a retry is pending.
                    if (req.retryImmediately && status == LoadStatus.WAITING_TO_RETRY) {
                        decision = new LoadDecision(false);
                    } else {
                        decision = proceed;
                    }
                } else {
                    Long startedAt = st.endTime;
                    // Example: a shown banner whose request started at 100000 ms and is reloaded
                    // at 120000 ms has waited 20000 ms, under 30000, so it is refused "too_soon";
                    // the not_visible check runs first.
                    if (st.request == AdFormat.BANNER && shown && (!focused || !visible)) {
                        decision = new RefuseDecision("not_visible");
                    } else if (st.request == AdFormat.BANNER && shown && startedAt != null
                            && now - startedAt < BANNER_MIN_INTERVAL_MS) {
                        decision = new RefuseDecision("too_soon");
                    } else {
                        LoadStatus finalStatus = st.state;
                        // replaceExisting is true when the slot held a request or ad, so the old
                        // one is released before reloading.
                        decision = new LoadDecision(finalStatus != LoadStatus.NONE && finalStatus != failed);
                    }
                }
            }
            if (decision instanceof RefuseDecision) {
                RefuseDecision refuse = (RefuseDecision) decision;
                throw new AdException(refuse.reason);
            }
            if (decision.equals(proceed)) {
                st.mergeConfig(req);
                return st.getStatus();
            }
            if (decision instanceof LoadDecision) {
                LoadDecision info = (LoadDecision) decision;

                if (st == null) {
                    st = new RequestState(format, slot);
                    slots.put(slot, st);
                }
                AdFormat slotFormat = st.request;
                String slotKey = st.key;
                // Banners skip release here; their view is kept for startLoad to reuse or replace.
                if (info.replaceExisting && slotFormat != AdFormat.BANNER && releaseSlot(st, "replaced")) {
                    this.logEvent(new JSONObject().put("slot", slotKey).put("format", slotFormat.label).put("event", "discarded")
                            .put("reason", "replaced"));
                }
                // Old timers are cancelled before the state is rewritten so they do not fire
                // during the new request.
                this.cancelSlotTasks(slotKey);

                st.lastConfig = req;
                st.state = LoadStatus.WAITING_FOR_SDK;
                st.startTime = null;
                st.retryCount = 0;
                st.loadAttempts = 0;
                st.delayMillis = null;
                st.errorInfo = null;
                st.hasFailed = null;
                st.ratio = null;
                // Incrementing resetCount makes callbacks from any earlier request for this slot
                // fail the match in onLoadSucceeded and onLoadFailed.
                st.resetCount++;
                LoadGate gate = this.loadGate;
                // A closed gate queues the key; the LinkedHashSet keeps one entry per key in
                // arrival order.
                if (gate.open) startLoad(st);
                else ((LinkedHashSet) gate.pending).add(slotKey);

                return st.getStatus();
            }
            Unreachable.fail();
            return null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Handles a load error for the request in flight; results whose slot is gone, whose resetCount
     * is stale, or whose state is no longer REQUESTING are ignored.
     */
    public final void onLoadFailed(int resetCount, int code, String slot, String message) {
        try {
            RequestState st = (RequestState) this.slots.get(slot);
            if (st == null || st.resetCount != resetCount || st.state != LoadStatus.REQUESTING) {
                return;
            }
            AdFormat fmt = st.request;
            Logger4.logger.log("%s load failed (%d): %s", slot, code, message);
            long now = ((Number) this.clock.now()).longValue();
            st.loadAttempts += 1;
            st.errorInfo = new ErrorInfo(code, message);

            // retry schedule
            RetryPolicy policy = null;
            if (!(st.lastConfig == null)) policy = (st.lastConfig).retryPolicy;
            Long delay = null;
            if (policy != null) {
                int atts = st.loadAttempts;
                // Example with baseDelayMs 1000 and maxDelayMs 60000: attempt 1 waits 1000,
                // attempt 3 waits 4000, attempt 7 would be 64000 and is capped at 60000. The shift
                // is capped at 20, so the long cannot overflow for any int base; past maxAttempts
                // there is no delay and the slot fails.
                if (atts >= 1 && atts <= policy.maxAttempts) {
                    long raw = ((long) policy.baseDelayMs) << Math.min(atts - 1, 20);
                    delay = Math.min(raw, (long) policy.maxDelayMs);
                }
            }

            if (delay != null) {
                st.state = LoadStatus.WAITING_TO_RETRY;
                // delayMillis holds the absolute retry time, now plus the delay.
                st.delayMillis = Long.valueOf(delay + now);
            } else {
                st.state = LoadStatus.FAILED;
                st.delayMillis = null;
            }

            JSONObject obj = new JSONObject().put("slot", slot).put("format", fmt.label).put("event", "load_failed");
            JSONObject msgJson = obj.put("code", code).put("message", message);

            if (delay == null) {
                msgJson.put("nextRetryMs", JSONObject.NULL);
            } else {
                // nextRetryMs is the relative delay, or JSON null when no retry follows.
                msgJson.put("nextRetryMs", (long) delay);
            }

            logEvent(msgJson);

            Long retryDelay = delay;
            if (retryDelay != null) {
                long rd = (long) retryDelay;
                int rc = st.resetCount;
                SlotTimeoutTask task = new SlotTimeoutTask(this, st, rc, 1);
                this.retryTasks.put(st.key, task);
                handler.postDelayed(task, rd);
            }

            // Code 3 reaches waiting handlers as "no_fill" and every other code as "error"; they
            // are notified even when a retry is scheduled.
            String reason = code == 3 ? "no_fill" : "error";
            this.notifyCallbacks(slot, new ShowResult(false, reason, null, null, 12));

            // Any app-open failure resolves a WAITING launch plan with "no_fill", whatever the
            // code.
            if (fmt == AdFormat.APP_OPEN) {
                AppOpenPlan plan = this.appOpenPlan;
                if (plan != null) {
                    LaunchState waiting = LaunchState.WAITING;
                    AppOpenPlan active = (LaunchState) plan.state == waiting ? plan : null;
                    if (active != null) {
                        this.cancelLayoutTask();
                        long n = ((Number) this.clock.now()).longValue();
                        LaunchResult result = active.resolve(n, false, "no_fill", waiting);
                        this.reportLaunchResult(result);
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final void onLoadSucceeded(String slot, int resetCount, Object adObj, LoadInfo loadInfo,
                                      Boolean waterfallHit, Double cpm) {
        try {
            RequestState st = (RequestState) this.slots.get(slot);

            // Results that do not match the in-flight request are dropped, and a NativeAd among
            // them gets a() before returning.
            if (st == null || st.resetCount != resetCount || st.state != LoadStatus.REQUESTING) {
                // stale
                if (adObj instanceof NativeAd) {
                    ((NativeAd) adObj).a();
                }
                return;
            }
            AdFormat fmt = st.request;

            // When isSubscriptionVinDecoded returns true the new ad is dropped, the slot released
            // as "suppressed" and a discarded event logged.
            if (DebugPrefs.isSubscriptionVinDecoded(this.context)) {
                if (adObj instanceof NativeAd) {
                    ((NativeAd) adObj).a();
                }
                this.releaseSlot(st, "suppressed");
                JSONObject payload = new JSONObject().put("slot", slot).put("format", fmt.label).put("event", "discarded");
                payload = payload.put("reason", "suppressed");
                this.logEvent(payload);
                return;
            }
            this.nativeAds.put(slot, adObj);
            // markReady records the ready time with waterfallHit and cpm; st.ratio is read from
            // the slot after this call.
            st.markReady(((Number) this.clock.now()).longValue(), waterfallHit, cpm);

            String network = null;
            ResponseMeta meta = loadInfo == null ? null : loadInfo.meta;
            if (meta != null) network = meta.adapter.networkName;

            JSONObject readyEv = ReadyEventFactory.create(slot, fmt, network, waterfallHit, st.ratio);
            this.logEvent(readyEv);

            Long elapsed = st.elapsedSince(((Number) this.clock.now()).longValue());
            Long duration = null;
            if (elapsed != null) {
                long e = (long) elapsed;
                AdRequest cfg = st.lastConfig;
                // Example: refreshAtMs 3600000 with 200 ms elapsed schedules expiry in 3599800 ms;
                // once more than refreshAtMs has elapsed the delay is 0. No refreshAtMs means no
                // expiry timer.
                Long refreshAt = cfg == null ? null : cfg.refreshAtMs;
                if (refreshAt != null) {
                    long r = (long) refreshAt;
                    long remaining = r - e;
                    duration = remaining < 0L ? 0L : remaining;
                }
            }

            if (duration != null) {
                long d = (long) duration;
                int rc = st.resetCount;
                SlotTimeoutTask refreshTask = new SlotTimeoutTask(this, st, rc, 0);
                this.expiryTasks.put(st.key, refreshTask);
                handler.postDelayed(refreshTask, d);
            }

            Boolean hasFailed = st.hasFailed;
            // hasFailed defaults to false when unknown.
            this.notifyCallbacks(slot, new ShowResult(true, null,
                    hasFailed != null ? hasFailed.booleanValue() : false, st.ratio, 2));

            // Only the "app_open" slot of app-open format continues into the launch plan.
            if (fmt != AdFormat.APP_OPEN || !slot.equals("app_open")) return;

            AppOpenPlan plan = this.appOpenPlan;
            if (plan == null) return;
            LaunchState waiting = LaunchState.WAITING;
            AppOpenPlan active = (LaunchState) plan.state == waiting ? plan : null;
            if (active == null) return;
            this.cancelLayoutTask();
            long n = ((Number) this.clock.now()).longValue();
            // Show the app-open ad only if the plan is still waiting and within its wait window.
            if ((LaunchState) active.state != waiting || n - active.startedAtMs > active.maxWaitMs) {
                // Example: a plan started at 1000 ms with maxWaitMs 3000 and an ad ready at 4500
                // ms has waited 3500 ms, so it resolves "too_late" without showing.
                LaunchResult result = active.resolve(((Number) this.clock.now()).longValue(), false, "too_late", waiting);
                this.reportLaunchResult(result);
                return;
            }
            // SHOWING is set before showAd so the plan leaves WAITING; flags 20 drop the format
            // and dispatcher arguments.
            active.state = LaunchState.SHOWING;
            showAd(this, slot, null, null, new AppOpenShowCallback(1, this, active), null,
                    new AppOpenResultHandler(0, this, active), 20);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Preloads the shared "interstitial" or "rewarded" slot for the format; other formats and any
     * loadAd refusal are logged, not thrown.
     */
    public final void prepareFormat(AdFormat fmt) {
        try {
            UnitCatalog catalog = AdParams.PATTERN;
            int ordinal = fmt.ordinal();
            String slotName;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw new AdException("unsupported_format");
                }
                slotName = "rewarded";
            } else {
                slotName = "interstitial";
            }
            this.loadAd(new AdRequest(slotName, fmt, AdParams.adUnitFor(fmt, null), AdParams.extrasFor(fmt), RetryPolicy.DEFAULT, false, false, 0x60));
        } catch (AdException ae) {
            Logger4.logger.log("%s prepare refused: %s", fmt.label, ae.reason);
        }
    }

    /**
     * A send that throws an Exception is logged and swallowed instead of reaching the caller.
     */
    public final void pushEvent(String stream, JSONObject payload) {
        try {
            eventLogger.send(stream, payload);
        } catch (Exception e) {
            Logger4.logger.error(e, "%s push failed", stream);
        }
    }

    /**
     * Each ad event is logged locally and sent on the "vindecodedAdEvent" stream.
     */
    public final void logEvent(JSONObject payload) {
        Logger4.logger.log("%s %s", "vindecodedAdEvent", payload);
        this.pushEvent("vindecodedAdEvent", payload);
    }

    /**
     * Native wait events use their own stream with a fixed "decode_wait" placement.
     */
    public final void pushNativeWaitEvent(String result) throws JSONException {
        JSONObject ev = new JSONObject().put("placement", "decode_wait").put("event", result);
        this.pushEvent("vindecodedNativeAdEvent", ev);
    }

    /**
     * Returns null when no plan is stored, the value is blank, or parsing fails for any reason,
     * including a missing key.
     */
    public final StoredLaunchPlan loadLaunchPlan() {
        SharedPreferences prefs = DebugPrefs.getPrefs(this.context);
        String raw = prefs.getString("adLaunchPlan", null);
        if (raw == null) return null;
        if (StringsUtil.isBlank(raw)) return null;

        try {
            JSONObject obj = new JSONObject(raw);
            // JSON keys map to the unit pair followed by maxWaitMs, expiresAtMs and setAtMs, in
            // that order.
            String name = Objects.requireNonNull(obj.getString("adUnitId"));
            String regionName = Objects.requireNonNull(obj.getString("unitKey"));
            long maxWait = obj.getLong("maxWaitMs");
            long canRetryAt = obj.getLong("expiresAtMs");
            long canPlayAt = obj.getLong("setAtMs");
            return new StoredLaunchPlan(new AdUnitKey(name, regionName), maxWait, canRetryAt, canPlayAt);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reports the banner's height in dp, 0 when the view is missing, not visible or not yet laid
     * out, and logs only when it differs from the last report.
     */
    public final void reportBannerHeight() {
        try {
            RequestState st = this.getBannerSlot();
            if (st == null) return;
            BannerAdView view = this.bannerView;
            BaseActivity host = this.activity;
            Resources res;
            // Falls back to the constructor context's resources when no activity is attached.
            if (host == null || (res = host.getResources()) == null) {
                res = this.context.getResources();
            }
            float density = res.getDisplayMetrics().density;
            int height = 0;
            if (view != null && view.getVisibility() == 0) {
                int raw = view.getHeight();
                // Example: 168 px at density 2.625 gives 64 dp.
                if (raw > 0 && density > 0.0F) {
                    // convert px → dp
                    height = Math.round(raw / density);
                }
            }

            if (height == this.lastBannerHeightPx) return;
            this.lastBannerHeightPx = height;
            this.logEvent(new JSONObject().put("slot", st.key).put("format", "banner").put("event", "layout").put("heightCssPx", height));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Logs the outcome of an app-open launch plan; a null result is ignored and the reason is
     * included only when present.
     */
    public final void reportLaunchResult(LaunchResult launchResult) {
        try {
            if (launchResult == null) return;
            JSONObject payload = new JSONObject().put("slot", "app_open").put("format", "app_open").put("event", "launch_result");

            payload.put("shown", launchResult.shown);
            String reason = launchResult.reason;
            if (reason != null) {
                payload.put("reason", reason);
            }
            payload.put("waitedMs", launchResult.waitedMs);
            this.logEvent(payload);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked under generic erasure, so the original Throwable is thrown as is;
        // the RuntimeException return type lets callers write throw sneakyThrow(t) to end a
        // branch.
        throw (T) thrown;
    }
}
