/*
 * Assembles a graph of provider and factory objects from a parent component's shared providers and
 * from the modules and options passed in, then serves three values through the AdServiceApi
 * methods. All wiring happens in the constructor, in dependency order: each local or field is
 * created before any factory that takes it. Groups of factories are collected into list builders
 * and into string-keyed or enum-keyed maps, and these feed larger factories. The last large
 * factory, rendererState, takes the ad loader, ad request, setting maps, event consumers and ad
 * manager built earlier, and getSignals returns its value cast to AdSignals. getConfig and
 * getWebView instead read fields of adRequestModule and webViewModule directly on each call.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * Every field is public and final and is set exactly once in the constructor. Only
 * adRequestModule, webViewModule and rendererState are read by the three interface methods; the
 * rest are exposed as fields built from the same shared graph.
 */
public final class AdServiceComponent implements AdServiceApi {
    /**
     * Always refers to this same instance; field initialisers run before the constructor body, so
     * it is set before any wiring starts.
     */
    public final AdServiceComponent root = this;
    /**
     * The constructor copies every shared provider it needs out of this parent into locals or
     * factory arguments; the three methods below never read it.
     */
    public final ParentComponent component;
    public final WebViewModule webViewModule;
    public final AdRequestModule adRequestModule;
    /**
     * Built only from webViewModule and passed to many factories below, so it must be assigned
     * before any of them, starting with the BridgeFactory objects on the next lines.
     */
    public final WebViewContextFactory bridge;
    /**
     * primaryFactory, factoryTwo and the local bridgeSource are bare BridgeFactory objects over
     * bridge, while secondaryHolder wraps its BridgeFactory in CachingProvider.of; all four differ
     * only by their int argument (1, 0, 4 and 2).
     */
    public final BridgeFactory primaryFactory;
    /**
     * Built from the parent's gate executor provider and shared by the ad loader, the signal
     * source set, the tracker holder, the renderer request, the ad request and the network request
     * factories.
     */
    public final CachingProvider signalsHolder;
    /**
     * Must exist before prerender, ticketHolder, webViewSettings, renderTask and
     * secondaryListener, which all take it as an argument.
     */
    public final CachingProvider secondaryHolder;
    public final BridgeFactory factoryTwo;
    /**
     * Read through two ListenerFactory objects with different ints: 3 for the signal source list
     * and 4 for the adapter source list.
     */
    public final CachingProvider ticketHolder;
    /**
     * Pairs the context factory with the parent's flags provider; one listener over it joins the
     * signal source list and another becomes configListener.
     */
    public final CachingProvider configState;
    /**
     * Combines webViewModule with the context factory and is reused by the cookie router, the
     * manager, the prerender source, both callbacks, selfPair, the render manager, the first-party
     * renderer and the ads listener.
     */
    public final CachingProvider adsState;
    /**
     * Combines webViewModule with secondaryHolder; the renderer composite, the recursive renderer,
     * the ad request and rendererState all take it, so it is assigned before the first of them.
     */
    public final CachingProvider webViewSettings;
    /**
     * A list with one added entry, primaryFactory, built to match ListFactory.builder(1, 0); it
     * also feeds the moduleSetting entry of the large source list.
     */
    public final ListFactory moduleSet;
    /**
     * Combines adRequestModule with the seven-entry adapter source list and is passed to the ad
     * request factory.
     */
    public final CachingProvider adapterSet;
    public final CachingProvider noopHolder;
    public final CachingProvider rendererHolder;
    public final CachingProvider trackerHolder;
    /**
     * Built last among the large providers because it needs eleven inputs created earlier;
     * getSignals reads it.
     */
    public final CachingProvider rendererState;
    /**
     * From here on most fields reuse a few values built earlier: deviceParamsPair,
     * scheduledLoader, compositePair, renderTask, tracker, configState, adManagerCombined or
     * adRequestModule, each time with its own int. The HolderFactory fields other than
     * counterHolder are built from an int alone.
     */
    public final SignalFactory signalRouter;
    public final HolderFactory timer;
    public final RouterFactory eventRouter;
    public final SignalFactory signalSource;
    public final RequestModuleFactory requestDispatch;
    public final SignalFactory checkedSignals;
    public final WebViewHolderFactory networkBridge;
    public final RequestModuleFactory adsDispatch;
    public final RouterFactory cacheLoader;
    public final CachingProvider pendingRequests;
    public final ListenerFactory requestCache;
    public final RequestModuleFactory logDispatch;
    public final HolderFactory eventHolder;
    public final RouterFactory adCacheRouter;
    public final CachingProvider sessionState;
    public final SignalFactory bidSignals;
    public final RequestModuleFactory fetchDispatch;
    public final HolderFactory tagHolder;
    public final HolderFactory adapterHolder;
    public final RequestModuleFactory pixelDispatch;
    public final CachingProvider loaderState;
    public final CachingProvider frameLoader;
    public final CachingProvider queueState;
    public final CachingProvider trackerState;
    public final SignalFactory hostSignals;
    public final RequestModuleFactory slotDispatch;
    public final HolderFactory counterHolder;
    public final CachingProvider configListener;
    public final CachingProvider adapterListener;
    public final CachingProvider requestSetHolder;
    public final RequestModuleFactory tokenDispatch;
    public final HolderFactory lockHolder;
    public final RequestModuleFactory pingDispatch;
    public final CachingProvider analyticsState;
    public final HolderFactory sessionHolder;
    public final HolderFactory configHolder;

    // Builds the provider graph; later providers reuse the ones created before them.
    public AdServiceComponent(ParentComponent component, HostModule hostModule, AdRequestModule adRequestModule, WebViewModule webViewModule, RendererModule rendererModule, MediationOptions mediationOptions, ClientOptions clientOptions) {
        this.component = component;
        // webViewModule is read again by getWebView on every call, and adRequestModule by getConfig.
        this.webViewModule = webViewModule;
        this.adRequestModule = adRequestModule;
        // Each field read through this below must already be assigned on an earlier line, so new
        // wiring has to be inserted after the fields it uses.
        this.bridge = new WebViewContextFactory(webViewModule);
        this.primaryFactory = new BridgeFactory(this.bridge, 1);
        // The gate executor is used twice: for signalsHolder here and for the storage request
        // factory further down.
        CachingProvider gateExecutor = component.gateExecutorProvider;
        this.signalsHolder = CachingProvider.of(new SourceFactory(gateExecutor, 13));
        this.secondaryHolder = CachingProvider.of(new BridgeFactory(this.bridge, 2));
        ContextFactory contextFactory = component.contextProvider;
        CachingProvider preferences = component.preferencesProvider;
        PrefetchFactory prefetch = component.prefetchProvider;
        CachingProvider settingsSnapshot = component.settingsSnapshotProvider;
        CachingProvider deviceSettings = component.deviceSettingsProvider;
        // Reads secondaryHolder and primaryFactory, so it must follow both assignments. The same
        // prerender provider is shared by the tracker, ad loader, listener set, renderer source,
        // first-party renderer and ad request.
        CachingProvider prerender = CachingProvider.of(new PrerenderFactory(contextFactory, preferences, prefetch, this.bridge, this.secondaryHolder, this.primaryFactory, settingsSnapshot, deviceSettings));
        CachingProvider executorProvider = component.executorProvider;
        CachingProvider loader = CachingProvider.of(new LoaderFactory(executorProvider, prefetch, this.bridge));
        // scheduledLoader is reused by loaderWrapper, the renderer source and six RouterFactory
        // objects with different ints: two locals (19 and 20) and the fields eventRouter,
        // cacheLoader, adCacheRouter and loaderState.
        CachingProvider scheduledLoader = CachingProvider.of(new ScheduledFactory((ValueSource) executorProvider, loader, 1));
        RouterFactory loaderRouter = new RouterFactory(scheduledLoader, 19);
        SettingFactory contextSetting = new SettingFactory(contextFactory, 19);
        this.factoryTwo = new BridgeFactory(this.bridge, 0);
        // The EmptyStore singleton is wrapped once here and shared by the composite factory and
        // the ad manager, not wrapped again at each use.
        CachingProvider emptyStore = CachingProvider.of(EmptyStore.INSTANCE);
        VersionInfoFactory versionInfo = component.versionInfoProvider;
        // composite feeds compositePair, the renderer handler combination and the render manager,
        // and needs factoryTwo from the line above.
        CachingProvider composite = CachingProvider.of(new CompositeFactory(contextFactory, contextSetting, versionInfo, this.factoryTwo, emptyStore, 8));
        // mediationOptions goes through ofNullable; the resulting provider is shared by
        // compositePair and, through mediationOptional, by the large source list.
        InstanceProvider mediationInstance = InstanceProvider.ofNullable(mediationOptions);
        // compositePair is read by six SignalFactory objects, each with a distinct int (15, 11,
        // 13, 12, 10 and 14), three as locals and three as fields.
        CachingProvider compositePair = CachingProvider.of(new PairFactory(composite, mediationInstance, 1));
        CachingProvider pairSignals = CachingProvider.of(new SignalFactory(compositePair, 15));
        AppSettingsFactory appSettings = component.appSettingsProvider;
        CachingProvider lifecycle = component.lifecycleProvider;
        CachingProvider debugSettings = component.debugSettingsProvider;
        CachingProvider adapter = CachingProvider.of(new AdapterFactory(contextFactory, this.bridge, versionInfo, appSettings, lifecycle, gateExecutor, debugSettings));
        CachingProvider adapterWrapper = CachingProvider.of(new WrapperFactory(adapter, 11));
        CachingProvider tracer = component.tracerProvider;
        CachingProvider tracerSetting = CachingProvider.of(new SettingFactory(tracer, 15));
        CachingProvider tracker = CachingProvider.of(new TrackerFactory(prerender, preferences, contextFactory, 1));
        CachingProvider trackerSignals = CachingProvider.of(new SignalFactory(tracker, 16));
        CachingProvider deviceParams = component.deviceParamsProvider;
        InstanceProvider appContext = component.appContextInstance;
        // deviceParamsPair is the most reused pair here: SignalFactory objects over it use ints
        // 23, 24, 25, 27, 28 and 29, and ListenerFactory objects over it use 0 and 1.
        CachingProvider deviceParamsPair = CachingProvider.of(new DualFactory(deviceParams, appContext, 4));
        SignalFactory deviceSignals = new SignalFactory(deviceParamsPair, 27);
        // Each RequestModuleFactory over adRequestModule in this constructor uses a different int
        // (0 to 6, 8 and 10 to 14), so a new one should pick an int not already used.
        RequestModuleFactory requestEntries = new RequestModuleFactory(adRequestModule, 11);
        this.ticketHolder = CachingProvider.of(new TicketFactory(debugSettings, this.bridge, this.secondaryHolder));
        ListenerFactory ticketListener = new ListenerFactory(this.ticketHolder, 3);
        CachingProvider visibility = component.visibilityProvider;
        DualFactory visibilityPair = new DualFactory(contextFactory, visibility, 6);
        CachingProvider wrappedVisibility = CachingProvider.of(new WrapFactory(19, visibilityPair));
        CachingProvider flags = component.flagsProvider;
        this.configState = CachingProvider.of(new DualFactory(contextFactory, flags, 5));
        CachingProvider configStateListener = CachingProvider.of(new ListenerFactory(this.configState, 6));
        // In every ListFactory.builder call here, the first argument equals the number of add
        // calls that follow and the second equals the number of addAll calls; here 8 add and 2
        // addAll. Keep both counts in step when changing entries.
        ListFactoryBuilder signalBuilder = ListFactory.builder(8, 2);
        signalBuilder.add(loaderRouter);
        signalBuilder.add(pairSignals);
        signalBuilder.add(adapterWrapper);
        signalBuilder.add(tracerSetting);
        signalBuilder.add(trackerSignals);
        signalBuilder.addAll(deviceSignals);
        signalBuilder.addAll(requestEntries);
        signalBuilder.add(ticketListener);
        signalBuilder.add(wrappedVisibility);
        signalBuilder.add(configStateListener);
        ListFactory signalSourceSet = signalBuilder.build();
        // signalConsumers is used twice: by the ad loader and, combined with the network map, by
        // networkConsumers.
        SetConsumerFactory signalConsumers = new SetConsumerFactory(signalSourceSet, 11);
        CachingProvider clock = component.clockProvider;
        CachingProvider metrics = component.metricsProvider;
        // A bare factory, not wrapped in CachingProvider.of, and passed only into rendererState.
        AdLoaderFactory adLoader = new AdLoaderFactory(appContext, contextFactory, versionInfo, this.bridge, this.primaryFactory, this.signalsHolder, prerender, clock, metrics, signalConsumers);
        CachingProvider signalsHandler = CachingProvider.of(SignalsHandler.INSTANCE);
        CachingProvider rendererHandler = CachingProvider.of(RendererHandler.INSTANCE);
        int mapSizeHint = MapFactory2.sizeHint;
        // LinkedHashMap keeps insertion order, and a second put with the same RequestKind would
        // replace the earlier handler, so each kind maps to exactly one provider.
        LinkedHashMap handlers = MapFactoryHelper.newLinkedHashMap(2);
        handlers.put(RequestKind.SIGNALS, signalsHandler);
        handlers.put(RequestKind.RENDERER, rendererHandler);
        MapFactory2 handlerMap = new MapFactory2(handlers);
        CombiningFactory compositeHandlers = new CombiningFactory(composite, handlerMap, 20);
        CachingProvider wrappedHandlers = CachingProvider.of(new WrapFactory(18, compositeHandlers));
        // Two added singletons and no addAll entries, matching builder(2, 0).
        ListFactoryBuilder listenerBuilder = ListFactory.builder(2, 0);
        listenerBuilder.add(DefaultListener.INSTANCE);
        listenerBuilder.add(LoggingListener.INSTANCE);
        ListFactory listeners = listenerBuilder.build();
        CachingProvider listenerSet = CachingProvider.of(new ListenerSetFactory(prerender, listeners, executorProvider));
        CachingProvider listenerSignals = CachingProvider.of(new SignalFactory(listenerSet, 20));
        ListenerFactory deviceParamsListener = new ListenerFactory(deviceParamsPair, 1);
        CachingProvider idleSource = CachingProvider.of(IdleSource.INSTANCE);
        SettingFactory packageSetting = new SettingFactory(contextFactory, 23);
        CachingProvider packageInfo = component.packageInfoProvider;
        CombiningFactory packageCombined = new CombiningFactory(packageSetting, packageInfo, 25);
        CombiningFactory packageSettings = new CombiningFactory(packageCombined, appSettings, 27);
        CombiningFactory idlePackage = new CombiningFactory(idleSource, packageSettings, 28);
        CachingProvider wrappedIdle = CachingProvider.of(new WrapFactory(20, idlePackage));
        // Two addAll entries (wrappedHandlers and deviceParamsListener) and two add entries
        // (listenerSignals and wrappedIdle), matching builder(2, 2).
        ListFactoryBuilder rendererSourceBuilder = ListFactory.builder(2, 2);
        rendererSourceBuilder.addAll(wrappedHandlers);
        rendererSourceBuilder.add(listenerSignals);
        rendererSourceBuilder.addAll(deviceParamsListener);
        rendererSourceBuilder.add(wrappedIdle);
        ListFactory rendererSources = rendererSourceBuilder.build();
        SetConsumerFactory rendererConsumers = new SetConsumerFactory(rendererSources, 25);
        // timedConsumers is shared by the manager, the ad manager, three RenderTaskFactory
        // objects, the ad request and rendererState.
        CachingProvider timedConsumers = CachingProvider.of(new TimedSourceFactory(clock, rendererConsumers));
        ConsentFactory measurementConsent = component.measurementConsent;
        SettingFactory npaSetting = new SettingFactory(measurementConsent, 9);
        SettingFactory inspectorDataSetting = new SettingFactory(debugSettings, 4);
        SettingFactory deviceTierSetting = new SettingFactory(deviceSettings, 7);
        // Sized for the three string keys put below; a repeated key would overwrite the earlier
        // setting.
        LinkedHashMap methodSettings = MapFactoryHelper.newLinkedHashMap(3);
        methodSettings.put("setAppMeasurementNPA", npaSetting);
        methodSettings.put("setInspectorServerData", inspectorDataSetting);
        methodSettings.put("SetDeviceTier", deviceTierSetting);
        MapFactory2 methodSettingMap = new MapFactory2(methodSettings);
        // Assigned before cookieRouter on the next line, which reads it.
        this.adsState = CachingProvider.of(new CombiningFactory(webViewModule, contextFactory, 9));
        RouterFactory cookieRouter = new RouterFactory(this.adsState, 5);
        CachingProvider browser = component.browserProvider;
        SettingFactory renderInBrowserSetting = new SettingFactory(browser, 8);
        CachingProvider urlOptOutSetting = CachingProvider.of(new SettingFactory(appSettings, 1));
        SettingFactory verticalOptOutSetting = new SettingFactory(appSettings, 2);
        SettingFactory consentConfigSetting = new SettingFactory(contextFactory, 5);
        SettingFactory inspectorGestureSetting = new SettingFactory(debugSettings, 3);
        SettingFactory testModeSetting = new SettingFactory(debugSettings, 11);
        ValueSource apiConsentSource = ValueSources.create(ConsentSetting.INSTANCE);
        SettingFactory topicsSetting = new SettingFactory(contextFactory, 25);
        WrapFactory topicsWrapper = new WrapFactory(1, topicsSetting);
        SettingFactory inflightLimitSetting = new SettingFactory(appSettings, 10);
        SettingFactory queueCapacitySetting = new SettingFactory(appSettings, 6);
        // Eleven entries follow, matching the size passed here. Only contentUrlOptedOutSetting is
        // wrapped in CachingProvider.of, and setPrivacyPreservingApiConsent maps to a ValueSource
        // over a singleton rather than to a factory.
        MapFactoryBuilder settingBuilder = new MapFactoryBuilder(11);
        settingBuilder.put("setCookie", cookieRouter);
        settingBuilder.put("setRenderInBrowser", renderInBrowserSetting);
        settingBuilder.put("contentUrlOptedOutSetting", urlOptOutSetting);
        settingBuilder.put("contentVerticalOptedOutSetting", verticalOptOutSetting);
        settingBuilder.put("setAppMeasurementConsentConfig", consentConfigSetting);
        settingBuilder.put("setInspectorGesture", inspectorGestureSetting);
        settingBuilder.put("setTestMode", testModeSetting);
        settingBuilder.put("setPrivacyPreservingApiConsent", apiConsentSource);
        settingBuilder.put("invokeGetTopicsApiWithRecordObservation", topicsWrapper);
        settingBuilder.put("setZenithTotalInflightAdLimit", inflightLimitSetting);
        settingBuilder.put("setZenithDefaultQueueCapacity", queueCapacitySetting);
        MapFactory2 settingMap = settingBuilder.build();
        // Merges the three-entry method map with the eleven-entry setting map; the result goes
        // only into rendererState.
        CombiningFactory settingHandlers = new CombiningFactory(methodSettingMap, settingMap, 1);
        CachingProvider inFlightRequests = component.inFlightRequestsProvider;
        CachingProvider requestQueue = component.requestQueueProvider;
        ChainFactory requestChain = new ChainFactory(inFlightRequests, requestQueue, flags, 0);
        // Must be assigned before rendererComposite on the next line, which takes it.
        this.webViewSettings = CachingProvider.of(new CombiningFactory(webViewModule, this.secondaryHolder, 8));
        CompositeFactory rendererComposite = new CompositeFactory(rendererModule, executorProvider, requestChain, this.webViewSettings, metrics, 13);
        // cachedRenderer is shared by rendererHolder, the recursive renderer, the renderer request
        // and the ad request.
        CachingProvider cachedRenderer = CachingProvider.of(rendererComposite);
        CachingProvider prefetchPair = CachingProvider.of(new DualFactory(contextFactory, prefetch, 11));
        ListenerFactory prefetchListener = new ListenerFactory(prefetchPair, 13);
        CachingProvider compositeSignals = CachingProvider.of(new SignalFactory(compositePair, 11));
        CachingProvider trackerSource = CachingProvider.of(new SignalFactory(tracker, 17));
        SignalFactory deviceParamsSignals = new SignalFactory(deviceParamsPair, 24);
        RequestModuleFactory requestFetch = new RequestModuleFactory(adRequestModule, 2);
        ListenerFactory ticketCallback = new ListenerFactory(this.ticketHolder, 4);
        CachingProvider manager = CachingProvider.of(new ManagerFactory(timedConsumers, this.adsState, 11));
        CachingProvider location = component.locationProvider;
        CachingProvider adInfo = component.adInfoProvider;
        // From here to the source list, each signal source is built from one parent provider. Most
        // are paired with clock through TimedSourceFactory, each with its own int.
        LocationFactory locationFactory = new LocationFactory(location, this.bridge, contextFactory, adInfo);
        TimedSourceFactory locationSource = new TimedSourceFactory(locationFactory, clock, 0);
        SourceFactory appInfoSource = new SourceFactory(contextFactory, 6);
        TimedSourceFactory timedAppInfo = new TimedSourceFactory(appInfoSource, clock, 10);
        CachingProvider userAgent = component.userAgentProvider;
        CachingProvider telephony = component.telephonyProvider;
        ChainFactory userAgentChain = new ChainFactory(userAgent, lifecycle, telephony, 1);
        TimedSourceFactory timedUserAgent = new TimedSourceFactory(userAgentChain, clock, 1);
        SourceFactory displaySource = new SourceFactory(contextFactory, 2);
        TimedSourceFactory timedDisplay = new TimedSourceFactory(displaySource, clock, 5);
        AppSetIdFactory appSetIdFactory = component.appSetIdFactory;
        CachingProvider appSetIdClient = component.appSetIdClientProvider;
        // signalExecutor is shared by the app set id chain, the audio chain, the consent chain and
        // the six ClientSourceFactory objects.
        CachingProvider signalExecutor = component.signalExecutorProvider;
        ChainFactory appSetIdChain = new ChainFactory(appSetIdFactory, appSetIdClient, signalExecutor, 5);
        AdIdFactory adIdFactory = component.adIdFactory;
        CachingProvider adIdClient = component.adIdClientProvider;
        // Every ClientSourceFactory takes a factory, its client provider, signalExecutor and
        // clock; the six of them differ by int: 0 install, 1 integrity, 2 ad id, 3 privacy, 4
        // attestation, 5 topics.
        ClientSourceFactory timedAdId = new ClientSourceFactory(adIdFactory, adIdClient, signalExecutor, clock, 2);
        AttestationFactory attestationFactory = component.attestationFactory;
        CachingProvider attestationClient = component.attestationClientProvider;
        ClientSourceFactory timedAttestation = new ClientSourceFactory(attestationFactory, attestationClient, signalExecutor, clock, 4);
        DualFactory locationPair = new DualFactory(location, clock, 8);
        TopicsFactory topicsFactory = component.topicsFactory;
        CachingProvider topicsClient = component.topicsClientProvider;
        ClientSourceFactory timedTopics = new ClientSourceFactory(topicsFactory, topicsClient, signalExecutor, clock, 5);
        CachingProvider battery = component.batteryProvider;
        DualFactory batteryPair = new DualFactory(battery, clock, 7);
        CachingProvider audio = component.audioProvider;
        ChainFactory audioChain = new ChainFactory(audio, signalExecutor, clock, 4);
        CachingProvider networkState = component.networkStateProvider;
        SourceFactory networkStateSource = new SourceFactory(networkState, 7);
        TimedSourceFactory timedNetworkState = new TimedSourceFactory(networkStateSource, clock, 11);
        DualFactory visibilityContext = new DualFactory(visibility, contextFactory, 9);
        TimedSourceFactory timedVisibility = new TimedSourceFactory(visibilityContext, clock, 13);
        SourceFactory clockSource = new SourceFactory(clock, 1);
        SourceFactory browserSource = new SourceFactory(browser, 5);
        TimedSourceFactory timedBrowser = new TimedSourceFactory(browserSource, clock, 9);
        InstallFactory installFactory = component.installFactory;
        CachingProvider installClient = component.installClientProvider;
        ClientSourceFactory timedInstall = new ClientSourceFactory(installFactory, installClient, signalExecutor, clock, 0);
        SourceFactory storageSource = new SourceFactory(contextFactory, 8);
        TimedSourceFactory timedStorage = new TimedSourceFactory(storageSource, clock, 14);
        InstanceProvider clientInstance = InstanceProvider.ofNullable(clientOptions);
        OptionalFactory clientOptional = new OptionalFactory(clientInstance, 2);
        TimedSourceFactory timedClientOptions = new TimedSourceFactory(clientOptional, clock, 3);
        CachingProvider cookies = component.cookieProvider;
        LoaderFactory cookieLoader = new LoaderFactory(cookies, this.bridge, this.primaryFactory, 2);
        TimedSourceFactory timedCookies = new TimedSourceFactory(cookieLoader, clock, 4);
        SourceFactory clockDefaults = new SourceFactory(clock, 0);
        SourceFactory debugSource = new SourceFactory(debugSettings, 4);
        TimedSourceFactory timedDebug = new TimedSourceFactory(debugSource, clock, 8);
        BridgeFactory bridgeSource = new BridgeFactory(this.bridge, 4);
        TimedSourceFactory timedBridge = new TimedSourceFactory(bridgeSource, clock, 7);
        CachingProvider appId = component.appIdProvider;
        IdFactory appIdSource = new IdFactory(this.bridge, appId, 1);
        // Unlike the other clock-paired sources, the app id source is joined to clock with
        // CombiningFactory rather than TimedSourceFactory.
        CombiningFactory timedAppId = new CombiningFactory(appIdSource, clock, 29);
        ConsentStateFactory consentStateFactory = component.consentStateFactory;
        CachingProvider consentClient = component.consentClientProvider;
        ChainFactory consentChain = new ChainFactory(consentStateFactory, consentClient, signalExecutor, 3);
        LoaderFactory versionLoader = new LoaderFactory(contextFactory, this.bridge, versionInfo, 4);
        TimedSourceFactory timedVersion = new TimedSourceFactory(versionLoader, clock, 12);
        IntegrityFactory integrityFactory = component.integrityFactory;
        CachingProvider integrityClient = component.integrityClientProvider;
        ClientSourceFactory timedIntegrity = new ClientSourceFactory(integrityFactory, integrityClient, signalExecutor, clock, 1);
        SourceFactory contextSource = new SourceFactory(contextFactory, 3);
        // The only TimedSourceFactory here that takes contextFactory where the others take clock;
        // it is added to the list with addAll.
        TimedSourceFactory contextBoundSource = new TimedSourceFactory(contextSource, contextFactory, 6);
        PrivacyFactory privacyFactory = component.privacyFactory;
        CachingProvider privacyClient = component.privacyClientProvider;
        ClientSourceFactory timedPrivacy = new ClientSourceFactory(privacyFactory, privacyClient, signalExecutor, clock, 3);
        SettingFactory extraSetting = new SettingFactory(contextFactory, 29);
        TimedSourceFactory timedExtra = new TimedSourceFactory(extraSetting, clock, 2);
        WrapperFactory loaderWrapper = new WrapperFactory(scheduledLoader, 14);
        CachingProvider backgroundExecutor = component.backgroundExecutorProvider;
        CachingProvider scheduledExecutor = component.scheduledExecutorProvider;
        CachingProvider network = component.networkProvider;
        // rendererSource needs loaderWrapper, scheduledLoader, prefetchPair and prerender, all
        // assigned above.
        RendererFactory rendererSource = new RendererFactory(contextFactory, loaderWrapper, backgroundExecutor, scheduledLoader, prefetchPair, this.bridge, prerender, scheduledExecutor, network);
        LoaderFactory networkLoader = new LoaderFactory(executorProvider, this.bridge, network, 1);
        ListFactoryBuilder moduleBuilder = ListFactory.builder(1, 0);
        moduleBuilder.add(this.primaryFactory);
        // Must be assigned before moduleSetting reads it on the next line.
        this.moduleSet = moduleBuilder.build();
        SettingFactory moduleSetting = new SettingFactory(this.moduleSet, 28);
        WebViewModuleFactory webViewModuleSource = new WebViewModuleFactory(webViewModule, 0);
        WrapFactory wrappedWebViewModule = new WrapFactory(21, webViewModuleSource);
        OptionalFactory mediationOptional = new OptionalFactory(mediationInstance, 3);
        IdFactory prefetchId = new IdFactory(this.bridge, prefetch, 2);
        CachingProvider snapshotLocation = CachingProvider.of(new LocationFactory(settingsSnapshot, contextFactory, this.bridge, network));
        ScheduledFactory scheduledLocation = new ScheduledFactory(snapshotLocation, (ValueSource) clock, 12);
        CachingProvider userAgentSetting = CachingProvider.of(new SettingFactory(userAgent, 26));
        CachingProvider uriChecker = component.uriCheckerProvider;
        CachingProvider gesture = component.gestureProvider;
        PrerenderFactory prerenderSource = new PrerenderFactory(clock, this.primaryFactory, uriChecker, this.adsState, this.bridge, userAgentSetting, userAgent, gesture);
        ListenerFactory secondaryListener = new ListenerFactory(this.secondaryHolder, 11);
        ChainFactory adInfoChain = new ChainFactory(contextFactory, adInfo, clock, 2);
        RequestFactory consentRequest = new RequestFactory(appSettings, contextFactory, clock, topicsSetting, this.bridge, versionInfo);
        // Thirty-nine add calls and two addAll calls (clockDefaults and contextBoundSource)
        // follow, matching builder(39, 2).
        ListFactoryBuilder sourceBuilder = ListFactory.builder(39, 2);
        sourceBuilder.add(locationSource);
        sourceBuilder.add(timedAppInfo);
        sourceBuilder.add(timedUserAgent);
        sourceBuilder.add(timedDisplay);
        sourceBuilder.add(appSetIdChain);
        sourceBuilder.add(timedAdId);
        sourceBuilder.add(timedAttestation);
        sourceBuilder.add(locationPair);
        sourceBuilder.add(timedTopics);
        sourceBuilder.add(batteryPair);
        sourceBuilder.add(audioChain);
        sourceBuilder.add(timedNetworkState);
        sourceBuilder.add(timedVisibility);
        sourceBuilder.add(clockSource);
        sourceBuilder.add(timedBrowser);
        sourceBuilder.add(timedInstall);
        sourceBuilder.add(timedStorage);
        sourceBuilder.add(timedClientOptions);
        sourceBuilder.add(timedCookies);
        sourceBuilder.addAll(clockDefaults);
        sourceBuilder.add(timedDebug);
        sourceBuilder.add(timedBridge);
        sourceBuilder.add(timedAppId);
        sourceBuilder.add(consentChain);
        sourceBuilder.add(timedVersion);
        sourceBuilder.add(timedIntegrity);
        sourceBuilder.addAll(contextBoundSource);
        sourceBuilder.add(timedPrivacy);
        sourceBuilder.add(timedExtra);
        sourceBuilder.add(rendererSource);
        sourceBuilder.add(networkLoader);
        sourceBuilder.add(moduleSetting);
        sourceBuilder.add(wrappedWebViewModule);
        sourceBuilder.add(mediationOptional);
        sourceBuilder.add(prefetchId);
        sourceBuilder.add(scheduledLocation);
        // The parent's signal source provider is added directly, with no local wrapper.
        sourceBuilder.add(component.signalSourceProvider);
        sourceBuilder.add(prerenderSource);
        sourceBuilder.add(secondaryListener);
        sourceBuilder.add(adInfoChain);
        sourceBuilder.add(consentRequest);
        ListFactory signalSources = sourceBuilder.build();
        // sourceSet ties the context factory, the 41-entry source list and signalsHolder together,
        // and is passed only to the ad manager.
        ListenerSetFactory sourceSet = new ListenerSetFactory(contextFactory, signalSources, this.signalsHolder);
        // renderTask is read by two RouterFactory objects: the local renderTaskRouter (22) and the
        // frameLoader field (21).
        CachingProvider renderTask = CachingProvider.of(new RenderTaskFactory(executorProvider, scheduledExecutor, this.bridge, this.secondaryHolder, 6));
        CachingProvider renderTaskRouter = CachingProvider.of(new RouterFactory(renderTask, 22));
        ListFactoryBuilder renderTaskBuilder = ListFactory.builder(0, 1);
        renderTaskBuilder.addAll(renderTaskRouter);
        ListFactory renderTasks = renderTaskBuilder.build();
        CachingProvider renderTaskConsumers = CachingProvider.of(new SetConsumerFactory(renderTasks, 16));
        CachingProvider handler = component.handlerProvider;
        CachingProvider looper = component.looperProvider;
        // adManager is used twice: inside adManagerComposite and as one of rendererState's inputs.
        AdManagerFactory adManager = new AdManagerFactory(timedConsumers, (ValueSource) versionInfo, (ValueSource) handler, contextSetting, (ValueSource) looper, manager, (ValueSource) appSettings, emptyStore, sourceSet, this.bridge, renderTaskConsumers);
        CompositeFactory adManagerComposite = new CompositeFactory(contextFactory, adManager, idleSource, packageCombined, appSettings, 9);
        // Read by two ListenerFactory objects: adManagerListener (9) for the adapter list and the
        // adapterListener field (10).
        CachingProvider adManagerCombined = CachingProvider.of(new CombiningFactory(adManagerComposite, appSettings, 26));
        CachingProvider adManagerListener = CachingProvider.of(new ListenerFactory(adManagerCombined, 9));
        // Five add calls and two addAll calls follow, matching builder(5, 2).
        ListFactoryBuilder adapterBuilder = ListFactory.builder(5, 2);
        adapterBuilder.add(prefetchListener);
        adapterBuilder.add(compositeSignals);
        adapterBuilder.add(trackerSource);
        adapterBuilder.addAll(deviceParamsSignals);
        adapterBuilder.addAll(requestFetch);
        adapterBuilder.add(ticketCallback);
        adapterBuilder.add(adManagerListener);
        ListFactory adapterSources = adapterBuilder.build();
        this.adapterSet = CachingProvider.of(new CombiningFactory(adRequestModule, adapterSources, 10));
        WebViewModuleFactory webViewModuleSettings = new WebViewModuleFactory(webViewModule, 1);
        // Assigned before rendererHolder on the next line, which takes it.
        this.noopHolder = CachingProvider.of(NoopProvider.INSTANCE);
        this.rendererHolder = CachingProvider.of(new RendererFactory(cachedRenderer, versionInfo, loaderWrapper, backgroundExecutor, contextFactory, webViewModuleSettings, this.noopHolder, executorProvider, settingsSnapshot));
        // Wraps the component while its constructor is still running, so anything that reads it
        // before construction finishes sees the fields assigned below this line still unset.
        InstanceProvider selfInstance = InstanceProvider.of(this);
        CachingProvider application = component.applicationProvider;
        // The two callbacks share adsState, application and selfInstance and differ only by int (5
        // here, 4 for the rewarded one).
        CallbackFactory callback = new CallbackFactory(this.adsState, application, selfInstance, 5);
        CachingProvider rendererExecutor = component.rendererExecutorProvider;
        CachingProvider webViewClient = component.webViewClientProvider;
        // Both renderer tasks passed to thirdPartyRenderer use int 14 and share timedConsumers and
        // rendererExecutor; they differ in renderer provider and callback.
        RenderTaskFactory thirdPartyTask = new RenderTaskFactory(timedConsumers, rendererExecutor, webViewClient, callback, 14);
        CallbackFactory rewardedCallback = new CallbackFactory(this.adsState, application, selfInstance, 4);
        CachingProvider rewardedRenderer = component.rewardedRendererProvider;
        RenderTaskFactory rewardedTask = new RenderTaskFactory(timedConsumers, rendererExecutor, rewardedRenderer, rewardedCallback, 14);
        ThirdPartyRendererFactory thirdPartyRenderer = new ThirdPartyRendererFactory(thirdPartyTask, rewardedTask, this.bridge, 9);
        PairFactory selfPair = new PairFactory(this.adsState, selfInstance, 6);
        ScheduledFactory scheduledUserAgent = new ScheduledFactory(userAgentSetting, (ValueSource) userAgent, 11);
        RenderTaskFactory rtbRewardedRenderer = new RenderTaskFactory(timedConsumers, rendererExecutor, selfPair, scheduledUserAgent, 11);
        // Assigned before renderManager, which takes it two steps below.
        this.trackerHolder = CachingProvider.of(new TrackerFactory(contextFactory, clock, this.signalsHolder));
        MediationConfigFactory mediationConfig = component.mediationConfigProvider;
        SettingFactory mediationSetting = new SettingFactory(mediationConfig, 17);
        SdkInfoFactory sdkInfo = component.sdkInfoProvider;
        CachingProvider webViewFactory = component.webViewFactoryProvider;
        CachingProvider jsEngine = component.jsEngineProvider;
        CachingProvider experiments = component.experimentsProvider;
        CachingProvider renderManager = CachingProvider.of(new AdManagerFactory(this.adsState, settingsSnapshot, this.trackerHolder, versionInfo, sdkInfo, composite, mediationSetting, webViewFactory, jsEngine, flags, experiments));
        FirstPartyRendererFactory firstPartyRenderer = new FirstPartyRendererFactory(this.adsState, versionInfo, this.bridge, application, selfInstance, renderManager, webViewFactory, prerender, flags, 2);
        WebViewModuleFactory webViewModuleRenderer = new WebViewModuleFactory(webViewModule, 2);
        RequestModuleFactory recursiveRequest = new RequestModuleFactory(adRequestModule, 14);
        RequestFactory recursiveRenderer = new RequestFactory(appContext, webViewModuleRenderer, recursiveRequest, webViewModuleSettings, cachedRenderer, this.webViewSettings, 8);
        // Four named renderers; the first goes in through put and the other three through
        // putProvider, matching the size of 4.
        MapFactoryBuilder rendererMapBuilder = MapFactory2.builder(4);
        rendererMapBuilder.put("ThirdPartyRenderer", thirdPartyRenderer);
        rendererMapBuilder.putProvider("RtbRendererRewarded", rtbRewardedRenderer);
        rendererMapBuilder.putProvider("FirstPartyRenderer", firstPartyRenderer);
        rendererMapBuilder.putProvider("RecursiveRenderer", recursiveRenderer);
        MapFactory2 rendererMap = rendererMapBuilder.build();
        // wrappedRenderers is shared by rendererRequest and the ad request.
        CachingProvider wrappedRenderers = CachingProvider.of(new WrapFactory(8, rendererMap));
        RequestFactory rendererRequest = new RequestFactory((ValueSource) contextFactory, this.signalsHolder, (ValueSource) clock, wrappedRenderers, cachedRenderer, this.rendererHolder);
        AdRequestFactory adRequest = new AdRequestFactory(contextFactory, timedConsumers, cachedRenderer, this.adapterSet, this.rendererHolder, metrics, wrappedRenderers, clock, this.webViewSettings, this.signalsHolder, rendererRequest, prerender);
        RouterFactory loaderEvents = new RouterFactory(scheduledLoader, 20);
        CachingProvider compositeEvents = CachingProvider.of(new SignalFactory(compositePair, 13));
        ListFactoryBuilder eventBuilder = ListFactory.builder(2, 0);
        eventBuilder.add(loaderEvents);
        eventBuilder.add(compositeEvents);
        ListFactory events = eventBuilder.build();
        // Two added event sources, matching builder(2, 0), consumed as one set.
        CachingProvider eventConsumers = CachingProvider.of(new SetConsumerFactory(events, 15));
        // An explicit null goes through ofNullable and fills one argument slot of the
        // rendererState factory.
        InstanceProvider emptyInstance = InstanceProvider.ofNullable(null);
        SettingFactory networkSetting = new SettingFactory(contextFactory, 21);
        DatabaseFactory database = component.databaseProvider;
        SettingFactory databaseSetting = new SettingFactory(database, 22);
        StorageFactory storage = component.storageProvider;
        CachingProvider cache = component.cacheProvider;
        CachingProvider threadPool = component.threadPoolProvider;
        // storageRequest is reused in two combinations: with the network setting (24) and with the
        // ads listener (22).
        RequestFactory storageRequest = new RequestFactory(contextFactory, storage, databaseSetting, cache, gateExecutor, threadPool);
        CombiningFactory networkStorage = new CombiningFactory(networkSetting, storageRequest, 24);
        ListenerFactory adsListener = new ListenerFactory(this.adsState, 8);
        CombiningFactory adsStorage = new CombiningFactory(adsListener, storageRequest, 22);
        RequestFactory networkRequest = new RequestFactory(contextFactory, this.bridge, adsStorage, clock, idleSource, this.signalsHolder);
        // A single "Network" entry, wrapped in LazyMapFactory rather than MapFactory2.
        LinkedHashMap networkEntries = MapFactoryHelper.newLinkedHashMap(1);
        networkEntries.put("Network", networkRequest);
        LazyMapFactory networkMap = new LazyMapFactory(networkEntries);
        CombiningFactory networkConsumers = new CombiningFactory(networkMap, signalConsumers, 23);
        // Comes after every one of its eleven inputs: the ad loader, bridge, timed consumers,
        // setting handlers, ad request, event consumers, the null instance, network storage, ad
        // manager, network consumers and webViewSettings.
        this.rendererState = CachingProvider.of(new AdManagerFactory(adLoader, this.bridge, timedConsumers, settingHandlers, adRequest, eventConsumers, emptyInstance, networkStorage, adManager, networkConsumers, this.webViewSettings));
        this.signalRouter = new SignalFactory(deviceParamsPair, 25);
        this.timer = new HolderFactory(20);
        this.eventRouter = new RouterFactory(scheduledLoader, 16);
        this.signalSource = new SignalFactory(deviceParamsPair, 23);
        this.requestDispatch = new RequestModuleFactory(adRequestModule, 5);
        CachingProvider checkedProvider = CachingProvider.of(Checks.INSTANCE);
        this.checkedSignals = new SignalFactory(checkedProvider, 8);
        this.networkBridge = new WebViewHolderFactory(webViewModule);
        this.adsDispatch = new RequestModuleFactory(adRequestModule, 10);
        this.cacheLoader = new RouterFactory(scheduledLoader, 17);
        this.pendingRequests = CachingProvider.of(new SignalFactory(compositePair, 12));
        this.requestCache = new ListenerFactory(deviceParamsPair, 0);
        this.logDispatch = new RequestModuleFactory(adRequestModule, 4);
        this.eventHolder = new HolderFactory(22);
        this.adCacheRouter = new RouterFactory(scheduledLoader, 15);
        this.sessionState = CachingProvider.of(new SignalFactory(compositePair, 10));
        this.bidSignals = new SignalFactory(deviceParamsPair, 29);
        this.fetchDispatch = new RequestModuleFactory(adRequestModule, 1);
        this.tagHolder = new HolderFactory(24);
        this.adapterHolder = new HolderFactory(26);
        this.pixelDispatch = new RequestModuleFactory(adRequestModule, 13);
        this.loaderState = CachingProvider.of(new RouterFactory(scheduledLoader, 18));
        this.frameLoader = CachingProvider.of(new RouterFactory(renderTask, 21));
        this.queueState = CachingProvider.of(new SignalFactory(compositePair, 14));
        this.trackerState = CachingProvider.of(new SignalFactory(tracker, 18));
        // The only use of hostModule in this class.
        this.hostSignals = new SignalFactory(hostModule, deviceParamsPair);
        this.slotDispatch = new RequestModuleFactory(adRequestModule, 6);
        // This HolderFactory is built from adRequestModule, unlike the HolderFactory fields built from an
        // int.
        this.counterHolder = new HolderFactory(adRequestModule);
        this.configListener = CachingProvider.of(new ListenerFactory(this.configState, 5));
        this.adapterListener = CachingProvider.of(new ListenerFactory(adManagerCombined, 10));
        SignalFactory deviceParamsEntries = new SignalFactory(deviceParamsPair, 28);
        RequestModuleFactory requestExtras = new RequestModuleFactory(adRequestModule, 12);
        // No add calls and two addAll calls, matching builder(0, 2).
        ListFactoryBuilder extrasBuilder = ListFactory.builder(0, 2);
        extrasBuilder.addAll(deviceParamsEntries);
        extrasBuilder.addAll(requestExtras);
        ListFactory extras = extrasBuilder.build();
        this.requestSetHolder = CachingProvider.of(new SetConsumerFactory(extras, 14));
        this.tokenDispatch = new RequestModuleFactory(adRequestModule, 0);
        this.lockHolder = new HolderFactory(27);
        this.pingDispatch = new RequestModuleFactory(adRequestModule, 3);
        RequestModuleFactory requestTail = new RequestModuleFactory(adRequestModule, 8);
        ListFactoryBuilder tailBuilder = ListFactory.builder(0, 1);
        tailBuilder.addAll(requestTail);
        ListFactory tail = tailBuilder.build();
        // Like requestSetHolder, a SetConsumerFactory over a list made only of addAll entries,
        // here a single RequestModuleFactory with int 8.
        this.analyticsState = CachingProvider.of(new SetConsumerFactory(tail, 7));
        this.sessionHolder = new HolderFactory(25);
        this.configHolder = new HolderFactory(23);
    }

    @Override
    public final RequestConfig getConfig() {
        // Reads the adRequestModule's config field at call time, with no null check here.
        return this.adRequestModule.config;
    }

    /**
     * Each call goes through rendererState.get(), and the result is cast to AdSignals, so a value
     * of any other type throws ClassCastException.
     */
    @Override
    public final AdSignals getSignals() {
        return (AdSignals) this.rendererState.get();
    }

    /**
     * A null webView passes the cast unchanged and reaches Checks.checkNotNull before being
     * returned.
     */
    @Override
    public final AdWebView getWebView() {
        AdWebView webView = (AdWebView) this.webViewModule.webView;
        Checks.checkNotNull(webView);
        return webView;
    }
}
