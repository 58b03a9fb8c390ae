package unnamed;

import java.util.LinkedHashMap;

/**
 * Wires the ad rendering graph from the bindings of the parent component and the modules passed
 * to the constructor.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class AdComponent implements AdComponentApi {
    // Field initializers run before the constructor body, so self already refers to this instance
    // when the constructor's first statement executes.
    public final AdComponent self = this;
    public final ParentComponent callback;
    public final AdConfig appContext;
    public final ExecutorModule loadData;
    public final ConfigHelper helper;
    public final ScopedProvider signalsProvider;
    public final ScopedProvider rendererProvider;
    public final ScopedProvider adViewProvider;
    public final ScopedProvider memoryMonitorProvider;
    public final ScopedProvider cookieProvider;
    public final ScopedProvider adSizeProvider;
    public final SetFactory listenerSet;
    public final ScopedProvider taskRunnerProvider;
    public final ScopedProvider adLoaderProvider;
    public final ScopedProvider requestTrackerProvider;
    public final ScopedProvider adRendererProvider;
    public final SignalFactory primarySignalFactory;
    public final StaticValueFactory impressionValueFactory;
    public final CollectorFactory preferenceCollectorFactory;
    public final SignalFactory secondarySignalFactory;
    public final ExecutorTaskFactory impressionTaskFactory;
    public final ConfigFactory configFactory;
    public final ExecutorTaskFactory clickTaskFactory;
    public final CollectorFactory settingsCollectorFactory;
    public final ScopedProvider requestSignalsProvider;
    public final WrapperFactory signalWrapperFactory;
    public final ExecutorTaskFactory loadTaskFactory;
    public final StaticValueFactory clickValueFactory;
    public final CollectorFactory stateCollectorFactory;
    public final ScopedProvider deviceSignalsProvider;
    public final SignalFactory extraSignalFactory;
    public final ExecutorTaskFactory closeTaskFactory;
    public final StaticValueFactory loadValueFactory;
    public final StaticValueFactory closeValueFactory;
    public final ExecutorTaskFactory rewardTaskFactory;
    public final ScopedProvider storedStateProvider;
    public final ScopedProvider consentCollectorProvider;
    public final ScopedProvider appSignalsProvider;
    public final ScopedProvider sessionSignalsProvider;
    public final SignalFactory hostSignalFactory;
    public final ExecutorTaskFactory videoTaskFactory;
    public final StaticValueFactory executorValueFactory;
    public final ScopedProvider memoryWrapperProvider;
    public final ScopedProvider rendererWrapperProvider;
    public final ScopedProvider combinedTaskProvider;
    public final ExecutorTaskFactory openTaskFactory;
    public final StaticValueFactory rewardValueFactory;
    public final ExecutorTaskFactory appEventTaskFactory;
    public final ScopedProvider executorTaskProvider;
    public final StaticValueFactory videoValueFactory;
    public final StaticValueFactory appEventValueFactory;

    // Every final field is assigned exactly once below, and each step may use only objects built
    // above it. A statement can move only if no later line depends on it. hostModule is read once,
    // by hostSignalFactory. metricsModule and customModule are wrapped with ofNullable rather than
    // of.
    public AdComponent(
            ParentComponent callback,
            HostModule hostModule,
            ExecutorModule loadData,
            AdConfig appContext,
            AdLoaderModule adLoaderModule,
            MetricsModule metricsModule,
            CustomModule customModule) {
        this.callback = callback;
        this.appContext = appContext;
        this.loadData = loadData;
        // helper must be built first. rendererProvider on the next lines and many later factories
        // take this.helper, and the same instance is passed to all of them.
        this.helper = new ConfigHelper(appContext);
        this.signalsProvider = ScopedProvider.of(new SourceFactory(callback.requestIdSource, 13));
        this.rendererProvider = ScopedProvider.of(new HelperFactory(this.helper, 2));
        // One defaultValue instance is shared by session, events, measurementSource, cookieSession
        // and listenerSet.
        StaticValueFactory defaultValue = StaticValues.DEFAULT;
        // session is shared by sessionTrio, events, defaultServiceTasks, telemetryLoader,
        // firstPartyRenderer and appOpenAd.
        ScopedProvider session = ScopedProvider.of(new SessionFactory(
                callback.context, callback.sessionStore, callback.appInfo, this.helper,
                this.rendererProvider, defaultValue, callback.deviceProperties, callback.deviceTier));
        ScopedProvider preferenceState =
                ScopedProvider.of(new ContextBoundFactory(callback.preferences, callback.appInfo, this.helper));
        // The cast requires the parent's preferences object to implement ValueProvider, or
        // construction fails with ClassCastException. The same holds for every ValueProvider cast
        // below, on clock, crashReporter, uiThreadHandler, flags, backgroundExecutor,
        // webViewFactory and context. preferenceBridge is the single provider behind every
        // CollectorFactory over preferences and behind preferenceDecorator.
        ScopedProvider preferenceBridge =
                ScopedProvider.of(new BridgeFactory((ValueProvider) callback.preferences, preferenceState, 1));
        CollectorFactory preferenceCollector = new CollectorFactory(preferenceBridge, 19);
        SettingHandlerFactory contextSetting = new SettingHandlerFactory(callback.context, 19);
        // localState is shared by composite and rendererAssembly.
        ScopedProvider localState = ScopedProvider.of(LocalStateFactory.INSTANCE);
        // composite is shared by metricsLink, serviceLink and firstPartyAssembly.
        ScopedProvider composite = ScopedProvider.of(new CompositeFactory(
                callback.context, contextSetting, callback.clock, NoOpFactory.INSTANCE, localState, 8));
        // emptyInstance below wraps a literal null on every construction, so ofNullable has to
        // accept null and metricsModule may be null. metrics is also read by metricsSource.
        InstanceProvider metrics = InstanceProvider.ofNullable(metricsModule);
        // metricsLink feeds six SignalFactory instances that differ only in their int argument
        // (15, 11, 13, 12, 10 and 14).
        ScopedProvider metricsLink = ScopedProvider.of(new ComponentLinkFactory(composite, metrics, 1));
        ScopedProvider metricsSignal = ScopedProvider.of(new SignalFactory(metricsLink, 15));
        ScopedProvider request = ScopedProvider.of(new RequestFactory(
                callback.context, this.helper, callback.clock, callback.flags, callback.networkInfo,
                callback.requestIdSource, callback.debugSettings));
        ScopedProvider requestDecorator = ScopedProvider.of(new DecoratorFactory(request, 11));
        ScopedProvider userAgentSetting = ScopedProvider.of(new SettingHandlerFactory(callback.userAgent, 15));
        // sessionTrio feeds sessionSignal (16), taskSessionSignal (17) and sessionSignalsProvider
        // (18).
        ScopedProvider sessionTrio =
                ScopedProvider.of(new TrioFactory(session, callback.sessionStore, callback.context, 1));
        ScopedProvider sessionSignal = ScopedProvider.of(new SignalFactory(sessionTrio, 16));
        // signalLink is shared by every SignalFactory over the signal store and by both
        // WrapperFactory instances built on it (arguments 1 and 0).
        ScopedProvider signalLink =
                ScopedProvider.of(new LinkFactory(callback.signalStore, callback.sdkInstance, 4));
        SignalFactory storedSignal = new SignalFactory(signalLink, 27);
        ExecutorTaskFactory executorTask = new ExecutorTaskFactory(loadData, 11);
        this.adViewProvider =
                ScopedProvider.of(new ViewFactory(callback.debugSettings, this.helper, this.rendererProvider));
        WrapperFactory adViewWrapper = new WrapperFactory(this.adViewProvider, 3);
        LinkFactory adRequestLink = new LinkFactory(callback.context, callback.adRequestStore, 6);
        ScopedProvider adRequestIndexed = ScopedProvider.of(new IndexedFactory(19, adRequestLink));
        this.memoryMonitorProvider =
                ScopedProvider.of(new LinkFactory(callback.context, callback.memoryInfo, 5));
        ScopedProvider memoryWrapper = ScopedProvider.of(new WrapperFactory(this.memoryMonitorProvider, 6));
        // The two builder arguments match the calls that follow: 8 addProvider and 2
        // addCollectionProvider (storedSignal and executorTask). Every SetFactory.builder call in
        // this constructor keeps that match, so adjust both numbers when an entry is added or
        // removed.
        SetFactoryBuilder rendererSetBuilder = SetFactory.builder(8, 2);
        rendererSetBuilder.addProvider(preferenceCollector);
        rendererSetBuilder.addProvider(metricsSignal);
        rendererSetBuilder.addProvider(requestDecorator);
        rendererSetBuilder.addProvider(userAgentSetting);
        rendererSetBuilder.addProvider(sessionSignal);
        rendererSetBuilder.addCollectionProvider(storedSignal);
        rendererSetBuilder.addCollectionProvider(executorTask);
        rendererSetBuilder.addProvider(adViewWrapper);
        rendererSetBuilder.addProvider(adRequestIndexed);
        rendererSetBuilder.addProvider(memoryWrapper);
        SetFactory rendererSet = rendererSetBuilder.build();
        SetBasedFactory rendererSetFactory = new SetBasedFactory(rendererSet, 11);
        // rendererSetFactory is passed here and again into adapterPair, so both consumers use the
        // same set-based factory.
        EventFactory events = new EventFactory(
                callback.sdkInstance, callback.context, callback.clock, this.helper, defaultValue,
                this.signalsProvider, session, callback.backgroundExecutor, callback.eventBus,
                rendererSetFactory);
        ScopedProvider signalsService = ScopedProvider.of(SignalsServiceFactory.INSTANCE);
        ScopedProvider rendererService = ScopedProvider.of(RendererServiceFactory.INSTANCE);
        int emptyMapSize = MapFactory.sizeHint;
        // The capacity passed to newLinkedHashMap equals the number of puts that follow (2 here,
        // 3, 4 and 1 below). LinkedHashMap keeps insertion order, so entries iterate in the order
        // they are put.
        LinkedHashMap serviceMap = MapSizing.newLinkedHashMap(2);
        serviceMap.put(ServiceType.SIGNALS, signalsService);
        serviceMap.put(ServiceType.RENDERER, rendererService);
        MapFactory services = new MapFactory(serviceMap);
        PairFactory serviceLink = new PairFactory(composite, services, 20);
        ScopedProvider serviceIndexed = ScopedProvider.of(new IndexedFactory(18, serviceLink));
        // Two addProvider calls and no collection providers, hence builder(2, 0).
        SetFactoryBuilder defaultServiceBuilder = SetFactory.builder(2, 0);
        defaultServiceBuilder.addProvider(DefaultServiceFactory.INSTANCE);
        defaultServiceBuilder.addProvider(AuxServiceFactory.INSTANCE);
        SetFactory defaultServices = defaultServiceBuilder.build();
        ScopedProvider defaultServiceTasks =
                ScopedProvider.of(new TaskSetFactory(session, defaultServices, callback.preferences));
        ScopedProvider defaultServiceSignal = ScopedProvider.of(new SignalFactory(defaultServiceTasks, 20));
        WrapperFactory storedSignalWrapper = new WrapperFactory(signalLink, 1);
        // sharedState is shared by sharedPair, rendererComposite and networkAdapter. packagePair
        // below is likewise reused by rendererComposite.
        ScopedProvider sharedState = ScopedProvider.of(SharedStateFactory.INSTANCE);
        SettingHandlerFactory contextHandler = new SettingHandlerFactory(callback.context, 23);
        PairFactory packagePair = new PairFactory(contextHandler, callback.packageInfo, 25);
        PairFactory flaggedPair = new PairFactory(packagePair, callback.flags, 27);
        PairFactory sharedPair = new PairFactory(sharedState, flaggedPair, 28);
        ScopedProvider sharedIndexed = ScopedProvider.of(new IndexedFactory(20, sharedPair));
        // defaultServiceSignal and sharedIndexed are single providers, while serviceIndexed and
        // storedSignalWrapper are collection providers, which gives builder(2, 2).
        SetFactoryBuilder serviceSetBuilder = SetFactory.builder(2, 2);
        serviceSetBuilder.addCollectionProvider(serviceIndexed);
        serviceSetBuilder.addProvider(defaultServiceSignal);
        serviceSetBuilder.addCollectionProvider(storedSignalWrapper);
        serviceSetBuilder.addProvider(sharedIndexed);
        SetFactory serviceSet = serviceSetBuilder.build();
        SetBasedFactory serviceSetFactory = new SetBasedFactory(serviceSet, 25);
        // serviceListener is shared by cookieMerge, rendererAssembly, both AppOpenRendererFactory
        // renderers, appOpenAd and the assembly behind adRendererProvider.
        ScopedProvider serviceListener =
                ScopedProvider.of(new ExecutorListenerFactory(callback.backgroundExecutor, serviceSetFactory));
        SettingHandlerFactory npaHandler = new SettingHandlerFactory(callback.appMeasurementNpa, 9);
        SettingHandlerFactory inspectorDataHandler = new SettingHandlerFactory(callback.debugSettings, 4);
        SettingHandlerFactory deviceTierHandler = new SettingHandlerFactory(callback.deviceTier, 7);
        // LinkedHashMap compares String keys with equals, so spelling and case are significant,
        // including the capital S in "SetDeviceTier". A repeated key would replace the earlier
        // handler.
        LinkedHashMap settingMap = MapSizing.newLinkedHashMap(3);
        settingMap.put("setAppMeasurementNPA", npaHandler);
        settingMap.put("setInspectorServerData", inspectorDataHandler);
        settingMap.put("SetDeviceTier", deviceTierHandler);
        MapFactory settingHandlers = new MapFactory(settingMap);
        // cookieProvider is read by later steps: cookieHandler, cookieMerge, cookieSession,
        // rtbLink, firstPartyAssembly, firstPartyRenderer, thirdPartyLink and cookieWrapper. Its
        // assignment must stay above the first of them. The same applies to adViewProvider,
        // memoryMonitorProvider, adSizeProvider and requestTrackerProvider.
        this.cookieProvider = ScopedProvider.of(new PairFactory(appContext, callback.context, 9));
        CollectorFactory cookieHandler = new CollectorFactory(this.cookieProvider, 5);
        SettingHandlerFactory renderInBrowserHandler = new SettingHandlerFactory(callback.browserSettings, 8);
        ScopedProvider contentUrlHandler = ScopedProvider.of(new SettingHandlerFactory(callback.flags, 1));
        SettingHandlerFactory contentVerticalHandler = new SettingHandlerFactory(callback.flags, 2);
        SettingHandlerFactory consentConfigHandler = new SettingHandlerFactory(callback.context, 5);
        SettingHandlerFactory inspectorGestureHandler = new SettingHandlerFactory(callback.debugSettings, 3);
        SettingHandlerFactory testModeHandler = new SettingHandlerFactory(callback.debugSettings, 11);
        ValueProvider privacyConsentHandler = ProviderAdapters.asProvider(PrivacyConsentFactory.INSTANCE);
        SettingHandlerFactory topicsHandler = new SettingHandlerFactory(callback.context, 25);
        IndexedFactory topicsIndexed = new IndexedFactory(1, topicsHandler);
        SettingHandlerFactory inflightLimitHandler = new SettingHandlerFactory(callback.flags, 10);
        SettingHandlerFactory queueCapacityHandler = new SettingHandlerFactory(callback.flags, 6);
        // Sized for 11 entries, matching the 11 puts below.
        MapFactoryBuilder commandBuilder = new MapFactoryBuilder(11);
        commandBuilder.put("setCookie", cookieHandler);
        commandBuilder.put("setRenderInBrowser", renderInBrowserHandler);
        commandBuilder.put("contentUrlOptedOutSetting", contentUrlHandler);
        commandBuilder.put("contentVerticalOptedOutSetting", contentVerticalHandler);
        commandBuilder.put("setAppMeasurementConsentConfig", consentConfigHandler);
        commandBuilder.put("setInspectorGesture", inspectorGestureHandler);
        commandBuilder.put("setTestMode", testModeHandler);
        commandBuilder.put("setPrivacyPreservingApiConsent", privacyConsentHandler);
        commandBuilder.put("invokeGetTopicsApiWithRecordObservation", topicsIndexed);
        commandBuilder.put("setZenithTotalInflightAdLimit", inflightLimitHandler);
        commandBuilder.put("setZenithDefaultQueueCapacity", queueCapacityHandler);
        MapFactory commandHandlers = commandBuilder.build();
        // settingHandlers (three entries) and commandHandlers (eleven) are kept as two maps and
        // joined here.
        PairFactory settingCommands = new PairFactory(settingHandlers, commandHandlers, 1);
        TripleSourceFactory loaderSource = new TripleSourceFactory(
                callback.loaderRegistry, callback.locationSource, callback.memoryInfo, 0);
        this.adSizeProvider = ScopedProvider.of(new PairFactory(appContext, this.rendererProvider, 8));
        CompositeFactory loaderComposite = new CompositeFactory(
                adLoaderModule, callback.preferences, loaderSource, this.adSizeProvider, callback.eventBus, 13);
        // adLoader is one instance shared by adLoaderProvider, recursiveRenderer, appOpenAssembly
        // and appOpenAd.
        ScopedProvider adLoader = ScopedProvider.of(loaderComposite);
        ScopedProvider appInfoLink = ScopedProvider.of(new LinkFactory(callback.context, callback.appInfo, 11));
        WrapperFactory appInfoWrapper = new WrapperFactory(appInfoLink, 13);
        ScopedProvider taskMetricsSignal = ScopedProvider.of(new SignalFactory(metricsLink, 11));
        ScopedProvider taskSessionSignal = ScopedProvider.of(new SignalFactory(sessionTrio, 17));
        SignalFactory taskStoredSignal = new SignalFactory(signalLink, 24);
        ExecutorTaskFactory taskExecutor = new ExecutorTaskFactory(loadData, 2);
        WrapperFactory taskAdViewWrapper = new WrapperFactory(this.adViewProvider, 4);
        ScopedProvider cookieMerge = ScopedProvider.of(new MergeFactory(serviceListener, this.cookieProvider, 11));
        MonitorFactory visibilityMonitor = new MonitorFactory(
                callback.visibilityTracker, this.helper, callback.context, callback.screenInfo);
        ExecutorListenerFactory visibilityListener =
                new ExecutorListenerFactory(visibilityMonitor, callback.backgroundExecutor, 0);
        SourceFactory contextSource = new SourceFactory(callback.context, 6);
        ExecutorListenerFactory contextListener =
                new ExecutorListenerFactory(contextSource, callback.backgroundExecutor, 10);
        TripleSourceFactory webViewSource =
                new TripleSourceFactory(callback.webViewFactory, callback.networkInfo, callback.webViewCache, 1);
        ExecutorListenerFactory webViewListener =
                new ExecutorListenerFactory(webViewSource, callback.backgroundExecutor, 1);
        SourceFactory contextStateSource = new SourceFactory(callback.context, 2);
        ExecutorListenerFactory contextStateListener =
                new ExecutorListenerFactory(contextStateSource, callback.backgroundExecutor, 5);
        TripleSourceFactory clickListener =
                new TripleSourceFactory(callback.clickListeners, callback.clickCallbacks, callback.mainExecutor, 5);
        QuadSourceFactory impressionListener = new QuadSourceFactory(
                callback.impressionListeners, callback.impressionCallbacks, callback.mainExecutor,
                callback.backgroundExecutor, 2);
        QuadSourceFactory loadListener = new QuadSourceFactory(
                callback.loadListeners, callback.loadCallbacks, callback.mainExecutor,
                callback.backgroundExecutor, 4);
        LinkFactory visibilityLink = new LinkFactory(callback.visibilityTracker, callback.backgroundExecutor, 8);
        QuadSourceFactory paidEventListener = new QuadSourceFactory(
                callback.paidEventListeners, callback.paidEventCallbacks, callback.mainExecutor,
                callback.backgroundExecutor, 5);
        LinkFactory metadataListener = new LinkFactory(callback.adMetadataStore, callback.backgroundExecutor, 7);
        TripleSourceFactory appEventSourceListener = new TripleSourceFactory(
                callback.appEventSource, callback.mainExecutor, callback.backgroundExecutor, 4);
        SourceFactory videoEventSource = new SourceFactory(callback.videoEventSource, 7);
        ExecutorListenerFactory videoEventListener =
                new ExecutorListenerFactory(videoEventSource, callback.backgroundExecutor, 11);
        LinkFactory adRequestSource = new LinkFactory(callback.adRequestStore, callback.context, 9);
        ExecutorListenerFactory adRequestListener =
                new ExecutorListenerFactory(adRequestSource, callback.backgroundExecutor, 13);
        SourceFactory executorSource = new SourceFactory(callback.backgroundExecutor, 1);
        SourceFactory browserSource = new SourceFactory(callback.browserSettings, 5);
        ExecutorListenerFactory browserListener =
                new ExecutorListenerFactory(browserSource, callback.backgroundExecutor, 9);
        QuadSourceFactory appEventListener = new QuadSourceFactory(
                callback.appEventListeners, callback.appEventCallbacks, callback.mainExecutor,
                callback.backgroundExecutor, 0);
        SourceFactory contextEventSource = new SourceFactory(callback.context, 8);
        ExecutorListenerFactory contextEventListener =
                new ExecutorListenerFactory(contextEventSource, callback.backgroundExecutor, 14);
        InstanceProvider customInstance = InstanceProvider.ofNullable(customModule);
        InstanceBoundFactory customSource = new InstanceBoundFactory(customInstance, 2);
        ExecutorListenerFactory customListener =
                new ExecutorListenerFactory(customSource, callback.backgroundExecutor, 3);
        ContextBoundFactory measurementSource =
                new ContextBoundFactory(callback.measurementSource, this.helper, defaultValue, 2);
        ExecutorListenerFactory measurementListener =
                new ExecutorListenerFactory(measurementSource, callback.backgroundExecutor, 4);
        SourceFactory executorCollection = new SourceFactory(callback.backgroundExecutor, 0);
        SourceFactory debugSource = new SourceFactory(callback.debugSettings, 4);
        ExecutorListenerFactory debugListener =
                new ExecutorListenerFactory(debugSource, callback.backgroundExecutor, 8);
        HelperFactory helperSource = new HelperFactory(this.helper, 4);
        ExecutorListenerFactory helperListener =
                new ExecutorListenerFactory(helperSource, callback.backgroundExecutor, 7);
        HelperLinkFactory offlineLink = new HelperLinkFactory(this.helper, callback.offlineQueue, 1);
        PairFactory offlineListener = new PairFactory(offlineLink, callback.backgroundExecutor, 29);
        TripleSourceFactory videoListener =
                new TripleSourceFactory(callback.videoListeners, callback.videoCallbacks, callback.mainExecutor, 3);
        ContextBoundFactory clockSource = new ContextBoundFactory(callback.context, this.helper, callback.clock, 4);
        ExecutorListenerFactory clockListener =
                new ExecutorListenerFactory(clockSource, callback.backgroundExecutor, 12);
        QuadSourceFactory rewardListener = new QuadSourceFactory(
                callback.rewardListeners, callback.rewardCallbacks, callback.mainExecutor,
                callback.backgroundExecutor, 1);
        SourceFactory contextCheckSource = new SourceFactory(callback.context, 3);
        ExecutorListenerFactory contextCheckListener =
                new ExecutorListenerFactory(contextCheckSource, callback.backgroundExecutor, 6);
        QuadSourceFactory closeListener = new QuadSourceFactory(
                callback.closeListeners, callback.closeCallbacks, callback.mainExecutor,
                callback.backgroundExecutor, 3);
        SettingHandlerFactory contextSettingSource = new SettingHandlerFactory(callback.context, 29);
        ExecutorListenerFactory contextSettingListener =
                new ExecutorListenerFactory(contextSettingSource, callback.backgroundExecutor, 2);
        DecoratorFactory preferenceDecorator = new DecoratorFactory(preferenceBridge, 14);
        AdLoaderFactory telemetryLoader = new AdLoaderFactory(
                callback.context, preferenceDecorator, callback.telemetry, preferenceBridge, appInfoLink,
                this.helper, session, callback.consentState, callback.storageAccess);
        ContextBoundFactory storageSource =
                new ContextBoundFactory(callback.preferences, this.helper, callback.storageAccess, 1);
        // listenerSet holds only defaultValue, hence builder(1, 0). It is stored in a field and
        // also reaches listeners through listenerSetHandler.
        SetFactoryBuilder listenerSetBuilder = SetFactory.builder(1, 0);
        listenerSetBuilder.addProvider(defaultValue);
        this.listenerSet = listenerSetBuilder.build();
        SettingHandlerFactory listenerSetHandler = new SettingHandlerFactory(this.listenerSet, 28);
        ConfigValueFactory configValue = new ConfigValueFactory(appContext, 0);
        IndexedFactory configIndexed = new IndexedFactory(21, configValue);
        InstanceBoundFactory metricsSource = new InstanceBoundFactory(metrics, 3);
        HelperLinkFactory appInfoHelperLink = new HelperLinkFactory(this.helper, callback.appInfo, 2);
        ScopedProvider deviceMonitor = ScopedProvider.of(new MonitorFactory(
                callback.deviceProperties, callback.context, this.helper, callback.storageAccess));
        BridgeFactory deviceMonitorBridge =
                new BridgeFactory(deviceMonitor, (ValueProvider) callback.backgroundExecutor, 12);
        ScopedProvider webViewSetting = ScopedProvider.of(new SettingHandlerFactory(callback.webViewFactory, 26));
        SessionFactory cookieSession = new SessionFactory(
                callback.backgroundExecutor, defaultValue, callback.cookieManager, this.cookieProvider,
                this.helper, webViewSetting, callback.webViewFactory, callback.webViewPool);
        WrapperFactory rendererWrapper = new WrapperFactory(this.rendererProvider, 11);
        TripleSourceFactory screenSource =
                new TripleSourceFactory(callback.context, callback.screenInfo, callback.backgroundExecutor, 2);
        AssemblyFactory topicsAssembly = new AssemblyFactory(
                callback.flags, callback.context, callback.backgroundExecutor, topicsHandler, this.helper,
                callback.clock);
        // 41 add calls follow. Two of them are addCollectionProvider (executorCollection and
        // contextCheckListener), leaving 39 addProvider, hence builder(39, 2).
        SetFactoryBuilder listenersBuilder = SetFactory.builder(39, 2);
        listenersBuilder.addProvider(visibilityListener);
        listenersBuilder.addProvider(contextListener);
        listenersBuilder.addProvider(webViewListener);
        listenersBuilder.addProvider(contextStateListener);
        listenersBuilder.addProvider(clickListener);
        listenersBuilder.addProvider(impressionListener);
        listenersBuilder.addProvider(loadListener);
        listenersBuilder.addProvider(visibilityLink);
        listenersBuilder.addProvider(paidEventListener);
        listenersBuilder.addProvider(metadataListener);
        listenersBuilder.addProvider(appEventSourceListener);
        listenersBuilder.addProvider(videoEventListener);
        listenersBuilder.addProvider(adRequestListener);
        listenersBuilder.addProvider(executorSource);
        listenersBuilder.addProvider(browserListener);
        listenersBuilder.addProvider(appEventListener);
        listenersBuilder.addProvider(contextEventListener);
        listenersBuilder.addProvider(customListener);
        listenersBuilder.addProvider(measurementListener);
        listenersBuilder.addCollectionProvider(executorCollection);
        listenersBuilder.addProvider(debugListener);
        listenersBuilder.addProvider(helperListener);
        listenersBuilder.addProvider(offlineListener);
        listenersBuilder.addProvider(videoListener);
        listenersBuilder.addProvider(clockListener);
        listenersBuilder.addProvider(rewardListener);
        listenersBuilder.addCollectionProvider(contextCheckListener);
        listenersBuilder.addProvider(closeListener);
        listenersBuilder.addProvider(contextSettingListener);
        listenersBuilder.addProvider(telemetryLoader);
        listenersBuilder.addProvider(storageSource);
        listenersBuilder.addProvider(listenerSetHandler);
        listenersBuilder.addProvider(configIndexed);
        listenersBuilder.addProvider(metricsSource);
        listenersBuilder.addProvider(appInfoHelperLink);
        listenersBuilder.addProvider(deviceMonitorBridge);
        // This is the one entry taken directly from the parent component rather than built here.
        listenersBuilder.addProvider(callback.sharedListeners);
        listenersBuilder.addProvider(cookieSession);
        listenersBuilder.addProvider(rendererWrapper);
        listenersBuilder.addProvider(screenSource);
        listenersBuilder.addProvider(topicsAssembly);
        SetFactory listeners = listenersBuilder.build();
        // listenerTasks reaches the renderer only through rendererAssembly, which is also passed
        // to adRendererProvider.
        TaskSetFactory listenerTasks = new TaskSetFactory(callback.context, listeners, this.signalsProvider);
        ScopedProvider consentRenderer = ScopedProvider.of(new AppOpenRendererFactory(
                callback.preferences, callback.consentState, this.helper, this.rendererProvider, 6));
        ScopedProvider consentCollector = ScopedProvider.of(new CollectorFactory(consentRenderer, 22));
        // consentCollector is the only entry and is added as a collection provider, hence
        // builder(0, 1).
        SetFactoryBuilder consentBuilder = SetFactory.builder(0, 1);
        consentBuilder.addCollectionProvider(consentCollector);
        SetFactory consentSet = consentBuilder.build();
        ScopedProvider consentTasks = ScopedProvider.of(new SetBasedFactory(consentSet, 16));
        RendererAssemblyFactory rendererAssembly = new RendererAssemblyFactory(
                serviceListener, (ValueProvider) callback.clock, (ValueProvider) callback.crashReporter,
                contextSetting, (ValueProvider) callback.uiThreadHandler, cookieMerge,
                (ValueProvider) callback.flags, localState, listenerTasks, this.helper, consentTasks);
        CompositeFactory rendererComposite =
                new CompositeFactory(callback.context, rendererAssembly, sharedState, packagePair, callback.flags, 9);
        ScopedProvider rendererAssemblyProvider =
                ScopedProvider.of(new PairFactory(rendererComposite, callback.flags, 26));
        ScopedProvider rendererAssemblyWrapper = ScopedProvider.of(new WrapperFactory(rendererAssemblyProvider, 9));
        // appInfoWrapper, taskMetricsSignal, taskSessionSignal, taskAdViewWrapper and
        // rendererAssemblyWrapper are single providers, and taskStoredSignal and taskExecutor are
        // collection providers, hence builder(5, 2).
        SetFactoryBuilder taskBuilder = SetFactory.builder(5, 2);
        taskBuilder.addProvider(appInfoWrapper);
        taskBuilder.addProvider(taskMetricsSignal);
        taskBuilder.addProvider(taskSessionSignal);
        taskBuilder.addCollectionProvider(taskStoredSignal);
        taskBuilder.addCollectionProvider(taskExecutor);
        taskBuilder.addProvider(taskAdViewWrapper);
        taskBuilder.addProvider(rendererAssemblyWrapper);
        SetFactory tasks = taskBuilder.build();
        this.taskRunnerProvider = ScopedProvider.of(new PairFactory(loadData, tasks, 10));
        ConfigValueFactory loaderConfigValue = new ConfigValueFactory(appContext, 1);
        ScopedProvider cache = ScopedProvider.of(CacheFactory.INSTANCE);
        this.adLoaderProvider = ScopedProvider.of(new AdLoaderFactory(
                adLoader, callback.clock, preferenceDecorator, callback.telemetry, callback.context,
                loaderConfigValue, cache, callback.preferences, callback.deviceProperties));
        // this is handed out before the constructor finishes. requestTrackerProvider,
        // adRendererProvider and every field assigned after this line are still unset at this
        // point. of is used rather than ofNullable because this is never null.
        InstanceProvider selfInstance = InstanceProvider.of(this);
        ComponentLinkFactory rtbLink = new ComponentLinkFactory(this.cookieProvider, selfInstance, 3);
        BridgeFactory webViewBridge = new BridgeFactory(webViewSetting, (ValueProvider) callback.webViewFactory, 11);
        AppOpenRendererFactory rtbRenderer =
                new AppOpenRendererFactory(serviceListener, callback.rtbAdapters, rtbLink, webViewBridge, 3);
        this.requestTrackerProvider = ScopedProvider.of(
                new TrioFactory(callback.context, callback.backgroundExecutor, this.signalsProvider));
        SettingHandlerFactory offlineHandler = new SettingHandlerFactory(callback.offlineUtil, 17);
        ScopedProvider firstPartyAssembly = ScopedProvider.of(new RendererAssemblyFactory(
                this.cookieProvider, callback.deviceProperties, this.requestTrackerProvider, callback.clock,
                callback.logger, composite, offlineHandler, callback.linkHandler, callback.activityTracker,
                callback.memoryInfo, callback.cpuInfo));
        FirstPartyRendererFactory firstPartyRenderer = new FirstPartyRendererFactory(
                selfInstance, this.cookieProvider, callback.applicationSource, firstPartyAssembly, this.helper,
                callback.clock, callback.linkHandler, session, callback.memoryInfo);
        ConfigValueFactory recursiveConfigValue = new ConfigValueFactory(appContext, 2);
        ExecutorTaskFactory recursiveTask = new ExecutorTaskFactory(loadData, 14);
        CompositeFactory recursiveRenderer = new CompositeFactory(
                callback.sdkInstance, recursiveConfigValue, recursiveTask, adLoader, this.adSizeProvider, 12);
        ComponentLinkFactory thirdPartyLink = new ComponentLinkFactory(this.cookieProvider, selfInstance, 2);
        AppOpenRendererFactory thirdPartyRenderer = new AppOpenRendererFactory(
                serviceListener, callback.rtbAdapters, callback.thirdPartyAdapters, thirdPartyLink, 14);
        // The four renderers are stored under string keys, and the same appOpenRenderers instance
        // goes to both appOpenAssembly and appOpenAd.
        LinkedHashMap rendererMap = MapSizing.newLinkedHashMap(4);
        rendererMap.put("RtbRendererAppOpenInterstitial", rtbRenderer);
        rendererMap.put("FirstPartyRendererAppOpenInterstitial", firstPartyRenderer);
        rendererMap.put("RecursiveRendererAppOpenInterstitial", recursiveRenderer);
        rendererMap.put("ThirdPartyRendererAppOpenInterstitial", thirdPartyRenderer);
        MapFactory appOpenRendererMap = new MapFactory(rendererMap);
        ScopedProvider appOpenRenderers = ScopedProvider.of(new IndexedFactory(8, appOpenRendererMap));
        AssemblyFactory appOpenAssembly = new AssemblyFactory(
                (ValueProvider) callback.context, this.signalsProvider, (ValueProvider) callback.backgroundExecutor,
                appOpenRenderers, adLoader, this.adLoaderProvider);
        AppOpenAdFactory appOpenAd = new AppOpenAdFactory(
                callback.context, serviceListener, adLoader, this.taskRunnerProvider, this.adLoaderProvider,
                callback.eventBus, appOpenRenderers, callback.backgroundExecutor, this.adSizeProvider,
                this.signalsProvider, appOpenAssembly, session);
        CollectorFactory eventPreferenceCollector = new CollectorFactory(preferenceBridge, 20);
        ScopedProvider eventMetricsSignal = ScopedProvider.of(new SignalFactory(metricsLink, 13));
        SetFactoryBuilder eventTaskBuilder = SetFactory.builder(2, 0);
        eventTaskBuilder.addProvider(eventPreferenceCollector);
        eventTaskBuilder.addProvider(eventMetricsSignal);
        SetFactory eventTaskSet = eventTaskBuilder.build();
        ScopedProvider eventTasks = ScopedProvider.of(new SetBasedFactory(eventTaskSet, 15));
        // This always wraps null. It fills one argument of the assembly behind adRendererProvider.
        InstanceProvider emptyInstance = InstanceProvider.ofNullable(null);
        SettingHandlerFactory networkContextHandler = new SettingHandlerFactory(callback.context, 21);
        SettingHandlerFactory networkStateHandler = new SettingHandlerFactory(callback.networkState, 22);
        // networkAssembly is one instance shared by networkPair and cookieNetworkPair.
        AssemblyFactory networkAssembly = new AssemblyFactory(
                callback.context, callback.connectionInfo, networkStateHandler, callback.networkClient,
                callback.requestIdSource, callback.httpClient);
        PairFactory networkPair = new PairFactory(networkContextHandler, networkAssembly, 24);
        WrapperFactory cookieWrapper = new WrapperFactory(this.cookieProvider, 8);
        PairFactory cookieNetworkPair = new PairFactory(cookieWrapper, networkAssembly, 22);
        AssemblyFactory networkAdapter = new AssemblyFactory(
                callback.context, this.helper, cookieNetworkPair, callback.backgroundExecutor, sharedState,
                this.signalsProvider);
        LinkedHashMap adapterMap = MapSizing.newLinkedHashMap(1);
        adapterMap.put("Network", networkAdapter);
        MapOfProvidersFactory adapters = new MapOfProvidersFactory(adapterMap);
        PairFactory adapterPair = new PairFactory(adapters, rendererSetFactory, 23);
        // This must come after every local it takes: events, settingCommands, appOpenAd,
        // eventTasks, networkPair, rendererAssembly and adapterPair. It is the provider
        // getRenderer reads.
        this.adRendererProvider = ScopedProvider.of(new RendererAssemblyFactory(
                events, this.helper, serviceListener, settingCommands, appOpenAd, eventTasks, emptyInstance,
                networkPair, rendererAssembly, adapterPair, this.adSizeProvider));
        this.primarySignalFactory = new SignalFactory(signalLink, 25);
        this.impressionValueFactory = new StaticValueFactory(20);
        this.preferenceCollectorFactory = new CollectorFactory(preferenceBridge, 16);
        this.secondarySignalFactory = new SignalFactory(signalLink, 23);
        this.impressionTaskFactory = new ExecutorTaskFactory(loadData, 5);
        this.configFactory = new ConfigFactory(appContext);
        this.clickTaskFactory = new ExecutorTaskFactory(loadData, 10);
        this.settingsCollectorFactory = new CollectorFactory(preferenceBridge, 17);
        this.requestSignalsProvider = ScopedProvider.of(new SignalFactory(metricsLink, 12));
        this.signalWrapperFactory = new WrapperFactory(signalLink, 0);
        this.loadTaskFactory = new ExecutorTaskFactory(loadData, 4);
        this.clickValueFactory = new StaticValueFactory(22);
        this.stateCollectorFactory = new CollectorFactory(preferenceBridge, 15);
        this.deviceSignalsProvider = ScopedProvider.of(new SignalFactory(metricsLink, 10));
        this.extraSignalFactory = new SignalFactory(signalLink, 29);
        this.closeTaskFactory = new ExecutorTaskFactory(loadData, 1);
        this.loadValueFactory = new StaticValueFactory(24);
        this.closeValueFactory = new StaticValueFactory(26);
        this.rewardTaskFactory = new ExecutorTaskFactory(loadData, 13);
        this.storedStateProvider = ScopedProvider.of(new CollectorFactory(preferenceBridge, 18));
        this.consentCollectorProvider = ScopedProvider.of(new CollectorFactory(consentRenderer, 21));
        this.appSignalsProvider = ScopedProvider.of(new SignalFactory(metricsLink, 14));
        this.sessionSignalsProvider = ScopedProvider.of(new SignalFactory(sessionTrio, 18));
        // This is the only use of hostModule, and the only SignalFactory here built from a module
        // rather than an int.
        this.hostSignalFactory = new SignalFactory(hostModule, signalLink);
        this.videoTaskFactory = new ExecutorTaskFactory(loadData, 6);
        // This is the only StaticValueFactory given loadData rather than an int.
        this.executorValueFactory = new StaticValueFactory(loadData);
        this.memoryWrapperProvider = ScopedProvider.of(new WrapperFactory(this.memoryMonitorProvider, 5));
        this.rendererWrapperProvider = ScopedProvider.of(new WrapperFactory(rendererAssemblyProvider, 10));
        SignalFactory combinedSignal = new SignalFactory(signalLink, 28);
        ExecutorTaskFactory combinedTask = new ExecutorTaskFactory(loadData, 12);
        // Both entries are collection providers, hence builder(0, 2).
        SetFactoryBuilder combinedBuilder = SetFactory.builder(0, 2);
        combinedBuilder.addCollectionProvider(combinedSignal);
        combinedBuilder.addCollectionProvider(combinedTask);
        SetFactory combinedSet = combinedBuilder.build();
        this.combinedTaskProvider = ScopedProvider.of(new SetBasedFactory(combinedSet, 14));
        this.openTaskFactory = new ExecutorTaskFactory(loadData, 0);
        this.rewardValueFactory = new StaticValueFactory(27);
        this.appEventTaskFactory = new ExecutorTaskFactory(loadData, 3);
        // A single collection provider, hence builder(0, 1).
        ExecutorTaskFactory singleTask = new ExecutorTaskFactory(loadData, 8);
        SetFactoryBuilder singleTaskBuilder = SetFactory.builder(0, 1);
        singleTaskBuilder.addCollectionProvider(singleTask);
        SetFactory singleTaskSet = singleTaskBuilder.build();
        this.executorTaskProvider = ScopedProvider.of(new SetBasedFactory(singleTaskSet, 7));
        this.videoValueFactory = new StaticValueFactory(25);
        this.appEventValueFactory = new StaticValueFactory(23);
    }

    // Reads loadData directly on each call. No provider built in the constructor is involved.
    @Override
    public final RequestConfig getRequestConfig() {
        return loadData.requestConfig;
    }

    // Each call goes through adRendererProvider.get(). The cast needs the wrapped assembly to
    // yield an AdRenderer, or it throws ClassCastException.
    @Override
    public final AdRenderer getRenderer() {
        return (AdRenderer) adRendererProvider.get();
    }

    @Override
    public final AdContext getAdContext() {
        // Casting null never throws, so a null adContext passes the cast and is seen first by
        // checkNotNull.
        AdContext adContext = (AdContext) appContext.adContext;
        Checks.checkNotNull(adContext);
        return adContext;
    }
}
