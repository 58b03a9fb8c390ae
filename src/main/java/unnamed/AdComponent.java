/*
 * Wires a graph of factory and provider objects whose root, adRendererProvider, is what
 * getRenderer returns. Inputs from the parent component, the constructor's modules and AdConfig
 * are wrapped into locals and fields, and later factories reuse them. Shared pieces such as the
 * ConfigHelper, the session provider and a few links are therefore one object seen by many
 * consumers. Groups of factories are gathered into sets through SetFactory builders and into
 * string- or enum-keyed maps, and these collections feed larger assemblies. Construction order
 * follows these dependencies, and the three interface methods only read from the finished object.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * Wires the ad rendering graph from the bindings of the parent component and the modules passed
 * to the constructor.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class AdComponent implements AdComponentApi {
    // Holds the same reference as this. It is assigned by field initialisation before the
    // constructor body runs, so it is already non-null while the rest of the graph is being wired.
    public final AdComponent self = this;
    // Most factories below take one or more parent fields, and parent.sharedListeners is added to
    // the listener set as it stands, with no wrapper.
    public final ParentComponent parent;
    // Kept for getAdContext. The constructor also wraps it in ConfigHelper and passes it to three
    // ConfigValueFactory instances, ConfigFactory and two PairFactory instances.
    public final AdConfig adConfig;
    // Kept for getRequestConfig. Within the constructor it seeds thirteen ExecutorTaskFactory
    // instances that differ only in their integer argument, plus the taskRunnerProvider pair and
    // executorValueFactory.
    public final ExecutorModule executorModule;
    // Built once from adConfig and handed to many factories, so they all share this single
    // ConfigHelper instance.
    public final ConfigHelper helper;
    // Built from parent.requestIdSource. The same provider object goes to the event factory, the
    // listener task set, the request tracker, the app-open assembly, the app-open ad factory and
    // the network adapter.
    public final ScopedProvider signalsProvider;
    public final ScopedProvider rendererProvider;
    // Read by two WrapperFactory instances, one in the renderer set and one in the task set, which
    // differ only in the integer argument.
    public final ScopedProvider adViewProvider;
    // Shared by the local memoryWrapper and the memoryWrapperProvider field, two WrapperFactory
    // instances that differ only in the integer argument.
    public final ScopedProvider memoryMonitorProvider;
    // Pairs adConfig with parent.context. It is assigned partway through the constructor, before
    // its first reader. Its readers are cookieHandler, cookieMerge, cookieSession, the RTB,
    // first-party and third-party app-open pieces, and cookieWrapper.
    public final ScopedProvider cookieProvider;
    public final ScopedProvider adSizeProvider;
    // A one-element set holding the shared default value. A SettingHandlerFactory wraps it and
    // joins the listener set, so the field must be assigned before that handler is built.
    public final SetFactory listenerSet;
    // Pairs executorModule with the seven-entry task set. appOpenAd receives it, so it is assigned
    // earlier than that factory.
    public final ScopedProvider taskRunnerProvider;
    public final ScopedProvider adLoaderProvider;
    public final ScopedProvider requestTrackerProvider;
    // The final and largest assembly, and the only field getRenderer reads.
    public final ScopedProvider adRendererProvider;
    // This field and those below it are assigned at the end of the constructor, after
    // adRendererProvider. None of them is read by the three interface methods or by any other
    // factory in this class.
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

    // Java rejects reading a local or a blank final field before it is assigned, so moving a line
    // above one of its inputs fails to compile. metricsModule and customModule go through
    // InstanceProvider.ofNullable, while hostModule, executorModule, adLoaderModule and adConfig
    // are passed on directly.
    public AdComponent(
            ParentComponent parent,
            HostModule hostModule,
            ExecutorModule executorModule,
            AdConfig adConfig,
            AdLoaderModule adLoaderModule,
            MetricsModule metricsModule,
            CustomModule customModule) {
        this.parent = parent;
        this.adConfig = adConfig;
        this.executorModule = executorModule;
        // Assigned first because rendererProvider on the following line, and many later factories,
        // read this.helper.
        this.helper = new ConfigHelper(adConfig);
        this.signalsProvider = ScopedProvider.of(new SourceFactory(parent.requestIdSource, 13));
        // rendererProvider is shared by the session factory, adViewProvider, adSizeProvider,
        // consentRenderer and rendererWrapper, so all five hold one provider object.
        this.rendererProvider = ScopedProvider.of(new HelperFactory(this.helper, 2));
        // One default value is shared by the session factory, the event factory,
        // measurementSource, cookieSession and listenerSet.
        StaticValueFactory defaultValue = StaticValues.DEFAULT;
        // The scoped session provider goes to events, defaultServiceTasks, sessionTrio,
        // telemetryLoader, firstPartyRenderer and appOpenAd, so each of them receives the same
        // provider object.
        ScopedProvider session = ScopedProvider.of(new SessionFactory(
                parent.context, parent.sessionStore, parent.appInfo, this.helper,
                this.rendererProvider, defaultValue, parent.deviceProperties, parent.deviceTier));
        ScopedProvider preferenceState =
                ScopedProvider.of(new ContextBoundFactory(parent.preferences, parent.appInfo, this.helper));
        // The cast to ValueProvider is not checked at compile time: if parent.preferences has
        // another type, construction stops here with ClassCastException. preferenceBridge is then
        // reused by six CollectorFactory instances, preferenceDecorator and telemetryLoader.
        ScopedProvider preferenceBridge =
                ScopedProvider.of(new BridgeFactory((ValueProvider) parent.preferences, preferenceState, 1));
        CollectorFactory preferenceCollector = new CollectorFactory(preferenceBridge, 19);
        SettingHandlerFactory contextSetting = new SettingHandlerFactory(parent.context, 19);
        ScopedProvider localState = ScopedProvider.of(LocalStateFactory.INSTANCE);
        // composite is shared by metricsLink, the service pair and firstPartyAssembly. Its input
        // contextSetting is reused again by rendererAssembly.
        ScopedProvider composite = ScopedProvider.of(new CompositeFactory(
                parent.context, contextSetting, parent.clock, NoOpFactory.INSTANCE, localState, 8));
        // metrics is used twice: by metricsLink and, later, by metricsSource in the listener set.
        InstanceProvider metrics = InstanceProvider.ofNullable(metricsModule);
        // metricsLink feeds six SignalFactory instances: renderer set, task set, event tasks,
        // requestSignalsProvider, deviceSignalsProvider and appSignalsProvider. They differ only
        // in the integer argument.
        ScopedProvider metricsLink = ScopedProvider.of(new ComponentLinkFactory(composite, metrics, 1));
        ScopedProvider metricsSignal = ScopedProvider.of(new SignalFactory(metricsLink, 15));
        ScopedProvider request = ScopedProvider.of(new RequestFactory(
                parent.context, this.helper, parent.clock, parent.flags, parent.networkInfo,
                parent.requestIdSource, parent.debugSettings));
        ScopedProvider requestDecorator = ScopedProvider.of(new DecoratorFactory(request, 11));
        ScopedProvider userAgentSetting = ScopedProvider.of(new SettingHandlerFactory(parent.userAgent, 15));
        // sessionTrio backs three SignalFactory instances, one each for the renderer set, the task
        // set and sessionSignalsProvider.
        ScopedProvider sessionTrio =
                ScopedProvider.of(new TrioFactory(session, parent.sessionStore, parent.context, 1));
        ScopedProvider sessionSignal = ScopedProvider.of(new SignalFactory(sessionTrio, 16));
        // signalLink is the most widely shared link. Six SignalFactory instances with integer
        // arguments, hostSignalFactory and two WrapperFactory instances all read it.
        ScopedProvider signalLink =
                ScopedProvider.of(new LinkFactory(parent.signalStore, parent.sdkInstance, 4));
        SignalFactory storedSignal = new SignalFactory(signalLink, 27);
        ExecutorTaskFactory executorTask = new ExecutorTaskFactory(executorModule, 11);
        // Assigned before adViewWrapper and the task set's taskAdViewWrapper, which both read this
        // field.
        this.adViewProvider =
                ScopedProvider.of(new ViewFactory(parent.debugSettings, this.helper, this.rendererProvider));
        WrapperFactory adViewWrapper = new WrapperFactory(this.adViewProvider, 3);
        LinkFactory adRequestLink = new LinkFactory(parent.context, parent.adRequestStore, 6);
        ScopedProvider adRequestIndexed = ScopedProvider.of(new IndexedFactory(19, adRequestLink));
        this.memoryMonitorProvider =
                ScopedProvider.of(new LinkFactory(parent.context, parent.memoryInfo, 5));
        ScopedProvider memoryWrapper = ScopedProvider.of(new WrapperFactory(this.memoryMonitorProvider, 6));
        // The arguments 8 and 2 match the eight addProvider and two addCollectionProvider calls
        // that follow. The same match holds for every SetFactory builder in this constructor, for
        // example 39 and 2 for the listener set and 0 and 1 for the single-task set.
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
        // rendererSetFactory is passed both to the event factory and to adapterPair, so both hold
        // the same set-backed factory.
        SetBasedFactory rendererSetFactory = new SetBasedFactory(rendererSet, 11);
        EventFactory events = new EventFactory(
                parent.sdkInstance, parent.context, parent.clock, this.helper, defaultValue,
                this.signalsProvider, session, parent.backgroundExecutor, parent.eventBus,
                rendererSetFactory);
        ScopedProvider signalsService = ScopedProvider.of(SignalsServiceFactory.INSTANCE);
        ScopedProvider rendererService = ScopedProvider.of(RendererServiceFactory.INSTANCE);
        int emptyMapSize = MapFactory.sizeHint;
        // LinkedHashMap keeps insertion order, so the MapFactory sees SIGNALS before RENDERER. The
        // size argument 2 matches the two puts, as do the 3, 4 and 1 used for the later maps.
        LinkedHashMap serviceMap = MapSizing.newLinkedHashMap(2);
        serviceMap.put(ServiceType.SIGNALS, signalsService);
        serviceMap.put(ServiceType.RENDERER, rendererService);
        MapFactory services = new MapFactory(serviceMap);
        PairFactory serviceLink = new PairFactory(composite, services, 20);
        ScopedProvider serviceIndexed = ScopedProvider.of(new IndexedFactory(18, serviceLink));
        SetFactoryBuilder defaultServiceBuilder = SetFactory.builder(2, 0);
        defaultServiceBuilder.addProvider(DefaultServiceFactory.INSTANCE);
        defaultServiceBuilder.addProvider(AuxServiceFactory.INSTANCE);
        SetFactory defaultServices = defaultServiceBuilder.build();
        // Combines the session, a two-entry set of singleton service factories and
        // parent.preferences. The result becomes one SignalFactory entry in serviceSet.
        ScopedProvider defaultServiceTasks =
                ScopedProvider.of(new TaskSetFactory(session, defaultServices, parent.preferences));
        ScopedProvider defaultServiceSignal = ScopedProvider.of(new SignalFactory(defaultServiceTasks, 20));
        WrapperFactory storedSignalWrapper = new WrapperFactory(signalLink, 1);
        ScopedProvider sharedState = ScopedProvider.of(SharedStateFactory.INSTANCE);
        SettingHandlerFactory contextHandler = new SettingHandlerFactory(parent.context, 23);
        // The pairs nest in order: context handler with package info, then with flags, then with
        // sharedState. packagePair itself is reused by rendererComposite, so both hold the same
        // object.
        PairFactory packagePair = new PairFactory(contextHandler, parent.packageInfo, 25);
        PairFactory flaggedPair = new PairFactory(packagePair, parent.flags, 27);
        PairFactory sharedPair = new PairFactory(sharedState, flaggedPair, 28);
        ScopedProvider sharedIndexed = ScopedProvider.of(new IndexedFactory(20, sharedPair));
        // Two collection entries (serviceIndexed and storedSignalWrapper) and two individual
        // entries give the counts 2 and 2.
        SetFactoryBuilder serviceSetBuilder = SetFactory.builder(2, 2);
        serviceSetBuilder.addCollectionProvider(serviceIndexed);
        serviceSetBuilder.addProvider(defaultServiceSignal);
        serviceSetBuilder.addCollectionProvider(storedSignalWrapper);
        serviceSetBuilder.addProvider(sharedIndexed);
        SetFactory serviceSet = serviceSetBuilder.build();
        SetBasedFactory serviceSetFactory = new SetBasedFactory(serviceSet, 25);
        // serviceListener wraps serviceSet with parent.backgroundExecutor. It is reused by
        // cookieMerge, rendererAssembly, the RTB and third-party app-open renderers, appOpenAd and
        // adRendererProvider.
        ScopedProvider serviceListener =
                ScopedProvider.of(new ExecutorListenerFactory(parent.backgroundExecutor, serviceSetFactory));
        SettingHandlerFactory npaHandler = new SettingHandlerFactory(parent.appMeasurementNpa, 9);
        SettingHandlerFactory inspectorDataHandler = new SettingHandlerFactory(parent.debugSettings, 4);
        SettingHandlerFactory deviceTierHandler = new SettingHandlerFactory(parent.deviceTier, 7);
        // The keys are exact strings compared with equals, so case matters: SetDeviceTier starts
        // with an upper-case letter, unlike the other two keys.
        LinkedHashMap settingMap = MapSizing.newLinkedHashMap(3);
        settingMap.put("setAppMeasurementNPA", npaHandler);
        settingMap.put("setInspectorServerData", inspectorDataHandler);
        settingMap.put("SetDeviceTier", deviceTierHandler);
        MapFactory settingHandlers = new MapFactory(settingMap);
        // Assigned here because cookieHandler on the next line reads this.cookieProvider.
        this.cookieProvider = ScopedProvider.of(new PairFactory(adConfig, parent.context, 9));
        CollectorFactory cookieHandler = new CollectorFactory(this.cookieProvider, 5);
        SettingHandlerFactory renderInBrowserHandler = new SettingHandlerFactory(parent.browserSettings, 8);
        // Of the command handlers, only this one is wrapped in ScopedProvider, although
        // contentVerticalHandler below is built from the same parent.flags.
        ScopedProvider contentUrlHandler = ScopedProvider.of(new SettingHandlerFactory(parent.flags, 1));
        SettingHandlerFactory contentVerticalHandler = new SettingHandlerFactory(parent.flags, 2);
        SettingHandlerFactory consentConfigHandler = new SettingHandlerFactory(parent.context, 5);
        SettingHandlerFactory inspectorGestureHandler = new SettingHandlerFactory(parent.debugSettings, 3);
        SettingHandlerFactory testModeHandler = new SettingHandlerFactory(parent.debugSettings, 11);
        // Unlike its neighbours, this handler adapts a singleton factory through
        // ProviderAdapters.asProvider instead of constructing a SettingHandlerFactory.
        ValueProvider privacyConsentHandler = ProviderAdapters.asProvider(PrivacyConsentFactory.INSTANCE);
        SettingHandlerFactory topicsHandler = new SettingHandlerFactory(parent.context, 25);
        // topicsHandler is used twice: wrapped here for the command map, and passed unwrapped to
        // topicsAssembly in the listener set.
        IndexedFactory topicsIndexed = new IndexedFactory(1, topicsHandler);
        SettingHandlerFactory inflightLimitHandler = new SettingHandlerFactory(parent.flags, 10);
        SettingHandlerFactory queueCapacityHandler = new SettingHandlerFactory(parent.flags, 6);
        // The capacity 11 matches the eleven puts below. This map goes through MapFactoryBuilder,
        // while the other maps here start from MapSizing.newLinkedHashMap.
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
        // Pairs the three-key setting map with the eleven-key command map; adRendererProvider is
        // its only consumer.
        PairFactory settingCommands = new PairFactory(settingHandlers, commandHandlers, 1);
        TripleSourceFactory loaderSource = new TripleSourceFactory(
                parent.loaderRegistry, parent.locationSource, parent.memoryInfo, 0);
        // Assigned before loaderComposite, which reads it. recursiveRenderer, appOpenAd and
        // adRendererProvider share it later.
        this.adSizeProvider = ScopedProvider.of(new PairFactory(adConfig, this.rendererProvider, 8));
        CompositeFactory loaderComposite = new CompositeFactory(
                adLoaderModule, parent.preferences, loaderSource, this.adSizeProvider, parent.eventBus, 13);
        // This scoped loader is shared by recursiveRenderer, appOpenAssembly, appOpenAd and
        // adLoaderProvider.
        ScopedProvider adLoader = ScopedProvider.of(loaderComposite);
        ScopedProvider appInfoLink = ScopedProvider.of(new LinkFactory(parent.context, parent.appInfo, 11));
        WrapperFactory appInfoWrapper = new WrapperFactory(appInfoLink, 13);
        // The task metrics, session and stored signals, the executor task and the ad-view wrapper
        // mirror the renderer set's entries, with the same links and modules but different integer
        // arguments. They end up in the seven-entry task set.
        ScopedProvider taskMetricsSignal = ScopedProvider.of(new SignalFactory(metricsLink, 11));
        ScopedProvider taskSessionSignal = ScopedProvider.of(new SignalFactory(sessionTrio, 17));
        SignalFactory taskStoredSignal = new SignalFactory(signalLink, 24);
        ExecutorTaskFactory taskExecutor = new ExecutorTaskFactory(executorModule, 2);
        WrapperFactory taskAdViewWrapper = new WrapperFactory(this.adViewProvider, 4);
        // Combines serviceListener with cookieProvider; rendererAssembly is its only consumer.
        ScopedProvider cookieMerge = ScopedProvider.of(new MergeFactory(serviceListener, this.cookieProvider, 11));
        // From here to the listener builder, most sources are wrapped in ExecutorListenerFactory
        // together with parent.backgroundExecutor. The triple and quad listener factories take
        // parent.mainExecutor directly, and the quads also take the background executor.
        MonitorFactory visibilityMonitor = new MonitorFactory(
                parent.visibilityTracker, this.helper, parent.context, parent.screenInfo);
        ExecutorListenerFactory visibilityListener =
                new ExecutorListenerFactory(visibilityMonitor, parent.backgroundExecutor, 0);
        SourceFactory contextSource = new SourceFactory(parent.context, 6);
        ExecutorListenerFactory contextListener =
                new ExecutorListenerFactory(contextSource, parent.backgroundExecutor, 10);
        TripleSourceFactory webViewSource =
                new TripleSourceFactory(parent.webViewFactory, parent.networkInfo, parent.webViewCache, 1);
        ExecutorListenerFactory webViewListener =
                new ExecutorListenerFactory(webViewSource, parent.backgroundExecutor, 1);
        SourceFactory contextStateSource = new SourceFactory(parent.context, 2);
        ExecutorListenerFactory contextStateListener =
                new ExecutorListenerFactory(contextStateSource, parent.backgroundExecutor, 5);
        TripleSourceFactory clickListener =
                new TripleSourceFactory(parent.clickListeners, parent.clickCallbacks, parent.mainExecutor, 5);
        QuadSourceFactory impressionListener = new QuadSourceFactory(
                parent.impressionListeners, parent.impressionCallbacks, parent.mainExecutor,
                parent.backgroundExecutor, 2);
        QuadSourceFactory loadListener = new QuadSourceFactory(
                parent.loadListeners, parent.loadCallbacks, parent.mainExecutor,
                parent.backgroundExecutor, 4);
        LinkFactory visibilityLink = new LinkFactory(parent.visibilityTracker, parent.backgroundExecutor, 8);
        QuadSourceFactory paidEventListener = new QuadSourceFactory(
                parent.paidEventListeners, parent.paidEventCallbacks, parent.mainExecutor,
                parent.backgroundExecutor, 5);
        LinkFactory metadataListener = new LinkFactory(parent.adMetadataStore, parent.backgroundExecutor, 7);
        TripleSourceFactory appEventSourceListener = new TripleSourceFactory(
                parent.appEventSource, parent.mainExecutor, parent.backgroundExecutor, 4);
        SourceFactory videoEventSource = new SourceFactory(parent.videoEventSource, 7);
        ExecutorListenerFactory videoEventListener =
                new ExecutorListenerFactory(videoEventSource, parent.backgroundExecutor, 11);
        LinkFactory adRequestSource = new LinkFactory(parent.adRequestStore, parent.context, 9);
        ExecutorListenerFactory adRequestListener =
                new ExecutorListenerFactory(adRequestSource, parent.backgroundExecutor, 13);
        // Joins the listener set as an individual entry. executorCollection, built from the same
        // executor with a different integer, joins as a collection entry.
        SourceFactory executorSource = new SourceFactory(parent.backgroundExecutor, 1);
        SourceFactory browserSource = new SourceFactory(parent.browserSettings, 5);
        ExecutorListenerFactory browserListener =
                new ExecutorListenerFactory(browserSource, parent.backgroundExecutor, 9);
        QuadSourceFactory appEventListener = new QuadSourceFactory(
                parent.appEventListeners, parent.appEventCallbacks, parent.mainExecutor,
                parent.backgroundExecutor, 0);
        SourceFactory contextEventSource = new SourceFactory(parent.context, 8);
        ExecutorListenerFactory contextEventListener =
                new ExecutorListenerFactory(contextEventSource, parent.backgroundExecutor, 14);
        // customModule enters the graph only through this provider, which feeds customSource and
        // then customListener.
        InstanceProvider customInstance = InstanceProvider.ofNullable(customModule);
        InstanceBoundFactory customSource = new InstanceBoundFactory(customInstance, 2);
        ExecutorListenerFactory customListener =
                new ExecutorListenerFactory(customSource, parent.backgroundExecutor, 3);
        ContextBoundFactory measurementSource =
                new ContextBoundFactory(parent.measurementSource, this.helper, defaultValue, 2);
        ExecutorListenerFactory measurementListener =
                new ExecutorListenerFactory(measurementSource, parent.backgroundExecutor, 4);
        // Same source and executor as executorSource apart from the integer. It is one of the two
        // entries added to the listener set with addCollectionProvider.
        SourceFactory executorCollection = new SourceFactory(parent.backgroundExecutor, 0);
        SourceFactory debugSource = new SourceFactory(parent.debugSettings, 4);
        ExecutorListenerFactory debugListener =
                new ExecutorListenerFactory(debugSource, parent.backgroundExecutor, 8);
        HelperFactory helperSource = new HelperFactory(this.helper, 4);
        ExecutorListenerFactory helperListener =
                new ExecutorListenerFactory(helperSource, parent.backgroundExecutor, 7);
        HelperLinkFactory offlineLink = new HelperLinkFactory(this.helper, parent.offlineQueue, 1);
        PairFactory offlineListener = new PairFactory(offlineLink, parent.backgroundExecutor, 29);
        TripleSourceFactory videoListener =
                new TripleSourceFactory(parent.videoListeners, parent.videoCallbacks, parent.mainExecutor, 3);
        ContextBoundFactory clockSource = new ContextBoundFactory(parent.context, this.helper, parent.clock, 4);
        ExecutorListenerFactory clockListener =
                new ExecutorListenerFactory(clockSource, parent.backgroundExecutor, 12);
        QuadSourceFactory rewardListener = new QuadSourceFactory(
                parent.rewardListeners, parent.rewardCallbacks, parent.mainExecutor,
                parent.backgroundExecutor, 1);
        SourceFactory contextCheckSource = new SourceFactory(parent.context, 3);
        // The second collection entry of the listener set, alongside executorCollection.
        ExecutorListenerFactory contextCheckListener =
                new ExecutorListenerFactory(contextCheckSource, parent.backgroundExecutor, 6);
        QuadSourceFactory closeListener = new QuadSourceFactory(
                parent.closeListeners, parent.closeCallbacks, parent.mainExecutor,
                parent.backgroundExecutor, 3);
        SettingHandlerFactory contextSettingSource = new SettingHandlerFactory(parent.context, 29);
        ExecutorListenerFactory contextSettingListener =
                new ExecutorListenerFactory(contextSettingSource, parent.backgroundExecutor, 2);
        DecoratorFactory preferenceDecorator = new DecoratorFactory(preferenceBridge, 14);
        // Reads preferenceBridge both directly and through preferenceDecorator; adLoaderProvider
        // later receives that same decorator.
        AdLoaderFactory telemetryLoader = new AdLoaderFactory(
                parent.context, preferenceDecorator, parent.telemetry, preferenceBridge, appInfoLink,
                this.helper, session, parent.consentState, parent.storageAccess);
        ContextBoundFactory storageSource =
                new ContextBoundFactory(parent.preferences, this.helper, parent.storageAccess, 1);
        SetFactoryBuilder listenerSetBuilder = SetFactory.builder(1, 0);
        listenerSetBuilder.addProvider(defaultValue);
        // Assigned to the field before listenerSetHandler on the next line reads this.listenerSet.
        this.listenerSet = listenerSetBuilder.build();
        SettingHandlerFactory listenerSetHandler = new SettingHandlerFactory(this.listenerSet, 28);
        ConfigValueFactory configValue = new ConfigValueFactory(adConfig, 0);
        IndexedFactory configIndexed = new IndexedFactory(21, configValue);
        InstanceBoundFactory metricsSource = new InstanceBoundFactory(metrics, 3);
        HelperLinkFactory appInfoHelperLink = new HelperLinkFactory(this.helper, parent.appInfo, 2);
        ScopedProvider deviceMonitor = ScopedProvider.of(new MonitorFactory(
                parent.deviceProperties, parent.context, this.helper, parent.storageAccess));
        // parent.backgroundExecutor is cast to ValueProvider here, which throws ClassCastException
        // during construction if it has another type.
        BridgeFactory deviceMonitorBridge =
                new BridgeFactory(deviceMonitor, (ValueProvider) parent.backgroundExecutor, 12);
        // webViewSetting is shared by cookieSession and webViewBridge.
        ScopedProvider webViewSetting = ScopedProvider.of(new SettingHandlerFactory(parent.webViewFactory, 26));
        SessionFactory cookieSession = new SessionFactory(
                parent.backgroundExecutor, defaultValue, parent.cookieManager, this.cookieProvider,
                this.helper, webViewSetting, parent.webViewFactory, parent.webViewPool);
        WrapperFactory rendererWrapper = new WrapperFactory(this.rendererProvider, 11);
        TripleSourceFactory screenSource =
                new TripleSourceFactory(parent.context, parent.screenInfo, parent.backgroundExecutor, 2);
        AssemblyFactory topicsAssembly = new AssemblyFactory(
                parent.flags, parent.context, parent.backgroundExecutor, topicsHandler, this.helper,
                parent.clock);
        // The listener set gets 41 calls in total, from visibilityListener to topicsAssembly.
        // executorCollection and contextCheckListener are the two collection entries, and the
        // other 39 are individual entries.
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
        listenersBuilder.addProvider(parent.sharedListeners);
        listenersBuilder.addProvider(cookieSession);
        listenersBuilder.addProvider(rendererWrapper);
        listenersBuilder.addProvider(screenSource);
        listenersBuilder.addProvider(topicsAssembly);
        SetFactory listeners = listenersBuilder.build();
        // Combines the listener set with parent.context and signalsProvider; rendererAssembly is
        // its only consumer.
        TaskSetFactory listenerTasks = new TaskSetFactory(parent.context, listeners, this.signalsProvider);
        // Shared by consentCollector and the consentCollectorProvider field, two CollectorFactory
        // instances that differ only in the integer argument.
        ScopedProvider consentRenderer = ScopedProvider.of(new AppOpenRendererFactory(
                parent.preferences, parent.consentState, this.helper, this.rendererProvider, 6));
        ScopedProvider consentCollector = ScopedProvider.of(new CollectorFactory(consentRenderer, 22));
        SetFactoryBuilder consentBuilder = SetFactory.builder(0, 1);
        consentBuilder.addCollectionProvider(consentCollector);
        SetFactory consentSet = consentBuilder.build();
        ScopedProvider consentTasks = ScopedProvider.of(new SetBasedFactory(consentSet, 16));
        // Four parent values are cast to ValueProvider here, and any of them throws
        // ClassCastException at construction if it has another type. The factory is not wrapped in
        // ScopedProvider, and the same instance goes to both rendererComposite and
        // adRendererProvider.
        RendererAssemblyFactory rendererAssembly = new RendererAssemblyFactory(
                serviceListener, (ValueProvider) parent.clock, (ValueProvider) parent.crashReporter,
                contextSetting, (ValueProvider) parent.uiThreadHandler, cookieMerge,
                (ValueProvider) parent.flags, localState, listenerTasks, this.helper, consentTasks);
        CompositeFactory rendererComposite =
                new CompositeFactory(parent.context, rendererAssembly, sharedState, packagePair, parent.flags, 9);
        // Shared by two WrapperFactory instances: rendererAssemblyWrapper in the task set and the
        // rendererWrapperProvider field.
        ScopedProvider rendererAssemblyProvider =
                ScopedProvider.of(new PairFactory(rendererComposite, parent.flags, 26));
        ScopedProvider rendererAssemblyWrapper = ScopedProvider.of(new WrapperFactory(rendererAssemblyProvider, 9));
        // Five individual entries and two collection entries, the task signal and the task
        // executor, give the counts 5 and 2.
        SetFactoryBuilder taskBuilder = SetFactory.builder(5, 2);
        taskBuilder.addProvider(appInfoWrapper);
        taskBuilder.addProvider(taskMetricsSignal);
        taskBuilder.addProvider(taskSessionSignal);
        taskBuilder.addCollectionProvider(taskStoredSignal);
        taskBuilder.addCollectionProvider(taskExecutor);
        taskBuilder.addProvider(taskAdViewWrapper);
        taskBuilder.addProvider(rendererAssemblyWrapper);
        SetFactory tasks = taskBuilder.build();
        this.taskRunnerProvider = ScopedProvider.of(new PairFactory(executorModule, tasks, 10));
        ConfigValueFactory loaderConfigValue = new ConfigValueFactory(adConfig, 1);
        ScopedProvider cache = ScopedProvider.of(CacheFactory.INSTANCE);
        this.adLoaderProvider = ScopedProvider.of(new AdLoaderFactory(
                adLoader, parent.clock, preferenceDecorator, parent.telemetry, parent.context,
                loaderConfigValue, cache, parent.preferences, parent.deviceProperties));
        // This hands the component out while adRendererProvider and the fields assigned after it
        // are still null. rtbLink, firstPartyRenderer and thirdPartyLink receive it.
        InstanceProvider selfInstance = InstanceProvider.of(this);
        ComponentLinkFactory rtbLink = new ComponentLinkFactory(this.cookieProvider, selfInstance, 3);
        BridgeFactory webViewBridge = new BridgeFactory(webViewSetting, (ValueProvider) parent.webViewFactory, 11);
        AppOpenRendererFactory rtbRenderer =
                new AppOpenRendererFactory(serviceListener, parent.rtbAdapters, rtbLink, webViewBridge, 3);
        // Assigned before firstPartyAssembly, which reads this.requestTrackerProvider.
        this.requestTrackerProvider = ScopedProvider.of(
                new TrioFactory(parent.context, parent.backgroundExecutor, this.signalsProvider));
        SettingHandlerFactory offlineHandler = new SettingHandlerFactory(parent.offlineUtil, 17);
        ScopedProvider firstPartyAssembly = ScopedProvider.of(new RendererAssemblyFactory(
                this.cookieProvider, parent.deviceProperties, this.requestTrackerProvider, parent.clock,
                parent.logger, composite, offlineHandler, parent.linkHandler, parent.activityTracker,
                parent.memoryInfo, parent.cpuInfo));
        FirstPartyRendererFactory firstPartyRenderer = new FirstPartyRendererFactory(
                selfInstance, this.cookieProvider, parent.applicationSource, firstPartyAssembly, this.helper,
                parent.clock, parent.linkHandler, session, parent.memoryInfo);
        ConfigValueFactory recursiveConfigValue = new ConfigValueFactory(adConfig, 2);
        ExecutorTaskFactory recursiveTask = new ExecutorTaskFactory(executorModule, 14);
        CompositeFactory recursiveRenderer = new CompositeFactory(
                parent.sdkInstance, recursiveConfigValue, recursiveTask, adLoader, this.adSizeProvider, 12);
        ComponentLinkFactory thirdPartyLink = new ComponentLinkFactory(this.cookieProvider, selfInstance, 2);
        AppOpenRendererFactory thirdPartyRenderer = new AppOpenRendererFactory(
                serviceListener, parent.rtbAdapters, parent.thirdPartyAdapters, thirdPartyLink, 14);
        // Four app-open renderers are keyed by name, in the insertion order RTB, first-party,
        // recursive, third-party.
        LinkedHashMap rendererMap = MapSizing.newLinkedHashMap(4);
        rendererMap.put("RtbRendererAppOpenInterstitial", rtbRenderer);
        rendererMap.put("FirstPartyRendererAppOpenInterstitial", firstPartyRenderer);
        rendererMap.put("RecursiveRendererAppOpenInterstitial", recursiveRenderer);
        rendererMap.put("ThirdPartyRendererAppOpenInterstitial", thirdPartyRenderer);
        MapFactory appOpenRendererMap = new MapFactory(rendererMap);
        // appOpenRenderers is shared by appOpenAssembly and appOpenAd.
        ScopedProvider appOpenRenderers = ScopedProvider.of(new IndexedFactory(8, appOpenRendererMap));
        // parent.context and parent.backgroundExecutor are cast to ValueProvider here, with the
        // same ClassCastException risk at construction.
        AssemblyFactory appOpenAssembly = new AssemblyFactory(
                (ValueProvider) parent.context, this.signalsProvider, (ValueProvider) parent.backgroundExecutor,
                appOpenRenderers, adLoader, this.adLoaderProvider);
        AppOpenAdFactory appOpenAd = new AppOpenAdFactory(
                parent.context, serviceListener, adLoader, this.taskRunnerProvider, this.adLoaderProvider,
                parent.eventBus, appOpenRenderers, parent.backgroundExecutor, this.adSizeProvider,
                this.signalsProvider, appOpenAssembly, session);
        CollectorFactory eventPreferenceCollector = new CollectorFactory(preferenceBridge, 20);
        ScopedProvider eventMetricsSignal = ScopedProvider.of(new SignalFactory(metricsLink, 13));
        SetFactoryBuilder eventTaskBuilder = SetFactory.builder(2, 0);
        eventTaskBuilder.addProvider(eventPreferenceCollector);
        eventTaskBuilder.addProvider(eventMetricsSignal);
        SetFactory eventTaskSet = eventTaskBuilder.build();
        ScopedProvider eventTasks = ScopedProvider.of(new SetBasedFactory(eventTaskSet, 15));
        // Built from a literal null; adRendererProvider is its only consumer.
        InstanceProvider emptyInstance = InstanceProvider.ofNullable(null);
        SettingHandlerFactory networkContextHandler = new SettingHandlerFactory(parent.context, 21);
        SettingHandlerFactory networkStateHandler = new SettingHandlerFactory(parent.networkState, 22);
        // networkAssembly is shared by networkPair and cookieNetworkPair.
        AssemblyFactory networkAssembly = new AssemblyFactory(
                parent.context, parent.connectionInfo, networkStateHandler, parent.networkClient,
                parent.requestIdSource, parent.httpClient);
        PairFactory networkPair = new PairFactory(networkContextHandler, networkAssembly, 24);
        WrapperFactory cookieWrapper = new WrapperFactory(this.cookieProvider, 8);
        PairFactory cookieNetworkPair = new PairFactory(cookieWrapper, networkAssembly, 22);
        AssemblyFactory networkAdapter = new AssemblyFactory(
                parent.context, this.helper, cookieNetworkPair, parent.backgroundExecutor, sharedState,
                this.signalsProvider);
        // A single "Network" entry, wrapped by MapOfProvidersFactory rather than MapFactory.
        LinkedHashMap adapterMap = MapSizing.newLinkedHashMap(1);
        adapterMap.put("Network", networkAdapter);
        MapOfProvidersFactory adapters = new MapOfProvidersFactory(adapterMap);
        // Pairs the adapter map with the same rendererSetFactory that the event factory holds.
        PairFactory adapterPair = new PairFactory(adapters, rendererSetFactory, 23);
        // Root of the graph, where events, settingCommands, appOpenAd, eventTasks, networkPair,
        // rendererAssembly and adapterPair converge. Its value therefore depends on most of the
        // locals above.
        this.adRendererProvider = ScopedProvider.of(new RendererAssemblyFactory(
                events, this.helper, serviceListener, settingCommands, appOpenAd, eventTasks, emptyInstance,
                networkPair, rendererAssembly, adapterPair, this.adSizeProvider));
        this.primarySignalFactory = new SignalFactory(signalLink, 25);
        this.impressionValueFactory = new StaticValueFactory(20);
        this.preferenceCollectorFactory = new CollectorFactory(preferenceBridge, 16);
        this.secondarySignalFactory = new SignalFactory(signalLink, 23);
        this.impressionTaskFactory = new ExecutorTaskFactory(executorModule, 5);
        this.configFactory = new ConfigFactory(adConfig);
        this.clickTaskFactory = new ExecutorTaskFactory(executorModule, 10);
        this.settingsCollectorFactory = new CollectorFactory(preferenceBridge, 17);
        this.requestSignalsProvider = ScopedProvider.of(new SignalFactory(metricsLink, 12));
        this.signalWrapperFactory = new WrapperFactory(signalLink, 0);
        this.loadTaskFactory = new ExecutorTaskFactory(executorModule, 4);
        this.clickValueFactory = new StaticValueFactory(22);
        this.stateCollectorFactory = new CollectorFactory(preferenceBridge, 15);
        this.deviceSignalsProvider = ScopedProvider.of(new SignalFactory(metricsLink, 10));
        this.extraSignalFactory = new SignalFactory(signalLink, 29);
        this.closeTaskFactory = new ExecutorTaskFactory(executorModule, 1);
        this.loadValueFactory = new StaticValueFactory(24);
        this.closeValueFactory = new StaticValueFactory(26);
        this.rewardTaskFactory = new ExecutorTaskFactory(executorModule, 13);
        this.storedStateProvider = ScopedProvider.of(new CollectorFactory(preferenceBridge, 18));
        this.consentCollectorProvider = ScopedProvider.of(new CollectorFactory(consentRenderer, 21));
        this.appSignalsProvider = ScopedProvider.of(new SignalFactory(metricsLink, 14));
        this.sessionSignalsProvider = ScopedProvider.of(new SignalFactory(sessionTrio, 18));
        // The only SignalFactory built from a module rather than an integer; hostModule is used
        // nowhere else.
        this.hostSignalFactory = new SignalFactory(hostModule, signalLink);
        this.videoTaskFactory = new ExecutorTaskFactory(executorModule, 6);
        // This is the only StaticValueFactory given executorModule rather than an int.
        this.executorValueFactory = new StaticValueFactory(executorModule);
        // Reuses memoryMonitorProvider with a different integer from the local memoryWrapper.
        this.memoryWrapperProvider = ScopedProvider.of(new WrapperFactory(this.memoryMonitorProvider, 5));
        this.rendererWrapperProvider = ScopedProvider.of(new WrapperFactory(rendererAssemblyProvider, 10));
        SignalFactory combinedSignal = new SignalFactory(signalLink, 28);
        ExecutorTaskFactory combinedTask = new ExecutorTaskFactory(executorModule, 12);
        // Both entries join as collection providers, giving the counts 0 and 2.
        SetFactoryBuilder combinedBuilder = SetFactory.builder(0, 2);
        combinedBuilder.addCollectionProvider(combinedSignal);
        combinedBuilder.addCollectionProvider(combinedTask);
        SetFactory combinedSet = combinedBuilder.build();
        // combinedSet, built from signalLink and executorModule, is reachable only through this
        // field.
        this.combinedTaskProvider = ScopedProvider.of(new SetBasedFactory(combinedSet, 14));
        this.openTaskFactory = new ExecutorTaskFactory(executorModule, 0);
        this.rewardValueFactory = new StaticValueFactory(27);
        this.appEventTaskFactory = new ExecutorTaskFactory(executorModule, 3);
        ExecutorTaskFactory singleTask = new ExecutorTaskFactory(executorModule, 8);
        // One collection entry gives the counts 0 and 1, and the resulting set is reachable only
        // through executorTaskProvider.
        SetFactoryBuilder singleTaskBuilder = SetFactory.builder(0, 1);
        singleTaskBuilder.addCollectionProvider(singleTask);
        SetFactory singleTaskSet = singleTaskBuilder.build();
        this.executorTaskProvider = ScopedProvider.of(new SetBasedFactory(singleTaskSet, 7));
        this.videoValueFactory = new StaticValueFactory(25);
        this.appEventValueFactory = new StaticValueFactory(23);
    }

    // Reads executorModule directly on each call. No provider built in the constructor is involved.
    @Override
    public final RequestConfig getRequestConfig() {
        // No null check here, unlike getAdContext.
        return executorModule.requestConfig;
    }

    // Returns whatever adRendererProvider yields. The cast throws ClassCastException if the
    // assembly produces another type, while a null result passes the cast unchanged.
    @Override
    public final AdRenderer getRenderer() {
        return (AdRenderer) adRendererProvider.get();
    }

    // Reads adContext from adConfig on each call rather than from the provider graph. A cast of
    // null succeeds, so the call to Checks.checkNotNull is the only step here that examines a null
    // value.
    @Override
    public final AdContext getAdContext() {
        AdContext adContext = (AdContext) adConfig.adContext;
        Checks.checkNotNull(adContext);
        return adContext;
    }
}
