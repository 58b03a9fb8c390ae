/*
 * Builds the object graph used for one banner ad request, all inside the constructor. It takes
 * shared providers from the parent AdsComponent (context, clock, executors, device and app info,
 * stores) and combines them with the per-request modules and configs passed in. The wiring runs in
 * dependency order: base bindings and the loader first, then a large set of signal sources, then
 * the request factory, several listener sets, string-keyed handler and renderer maps, and finally
 * the request handler, which gathers most of these. Selected intermediate providers are kept in
 * public final fields; everything else is reachable only through the objects it feeds.
 */
package unnamed;

import java.util.LinkedHashMap;

/** Component that wires the providers used while handling a banner ad request. */
public final class BannerRequestComponent {
    /**
     * Field initializers run before the constructor body, so this reference exists before any
     * wiring step below.
     */
    public final BannerRequestComponent self = this;
    /**
     * The constructor reads this component's fields into locals, so every shared provider below
     * comes from here unless it is built locally.
     */
    public final AdsComponent parent;
    public final BannerModule bannerModule;
    public final EventModule eventModule;
    public final RequestModule requestModule;
    /**
     * Wraps the eventModule argument. Most event-related factories below take this wrapper, while
     * adListener, eventLoader, eventBinding and the EventModuleFactory entries take the raw
     * module.
     */
    public final EventModuleProvider eventModuleProvider;
    public final CachedProvider eventEmitter;
    public final CachedProvider requestQueueBinding;
    public final CachedProvider inspectorListener;
    public final CachedProvider adListener;
    /**
     * Holds only the shared empty listener factory. It is assigned in the constructor before
     * listenerTriple reads it.
     */
    public final SetProvider listenerSet;
    public final CachedProvider webViewProvider;
    public final CachedProvider bannerListeners;
    public final CachedProvider measurementBinding;
    public final CachedProvider eventLoader;
    public final CachedProvider renderer;
    public final CachedProvider requestConfiguration;
    public final ListenerModuleProvider listenerModuleProvider;
    /**
     * Wraps the six-entry renderer map built near the end of the constructor.
     */
    public final CachedProvider rendererSelector;
    /**
     * Sits at the top of the request graph: it combines the controller, both handler maps, the ad
     * loader, the network adapter map and the request factory.
     */
    public final CachedProvider requestHandler;
    public final DerivedFactory queueListener;
    public final StaticFactory adSizeBinding;
    public final SourceFactory loaderSource;
    public final DerivedFactory queueObserver;
    public final BannerModuleFactory bannerSizeBinding;
    public final EventModuleBinding eventBinding;
    public final BannerModuleFactory bannerLayoutBinding;
    public final SourceFactory loaderEvents;
    public final CachedProvider mediationListener;
    public final DerivedFactory queueMonitor;
    public final BannerModuleFactory bannerViewBinding;
    public final SourceFactory loaderState;
    public final CachedProvider mediationState;
    public final WrappingFactory queueWrapper;
    public final BannerModuleFactory bannerAdBinding;
    public final StaticFactory orientationBinding;
    public final StaticFactory layoutBinding;
    public final BannerModuleFactory bannerRefreshBinding;
    public final CachedProvider loaderCache;
    public final CachedProvider resolverCache;
    public final CachedProvider mediationCache;
    public final CachedProvider configurationCache;
    public final CachedProvider measurementCache;
    public final CachedProvider requestCache;
    public final BannerModuleFactory bannerStateBinding;
    public final StaticFactory visibilityBinding;
    public final CachedProvider listenerSetBinding;
    public final BannerModuleFactory bannerContainerBinding;
    public final StaticFactory refreshBinding;
    public final BannerModuleFactory bannerParamsBinding;
    public final RequestModuleBinding requestModuleBinding;
    public final DerivedFactory requestInfoBinding;
    public final BannerModuleFactory bannerOptionsBinding;
    public final StaticFactory bannerModuleConstant;
    public final BannerModuleBinding bannerModuleAdapter;
    public final BannerModuleFactory bannerListenerBinding;
    public final WrappingFactory inspectorWrapper;
    public final RequestModuleAccessor requestModuleAccessor;
    public final CachedProvider bannerSetBinding;
    public final StaticFactory densityBinding;
    public final StaticFactory placementBinding;

    public BannerRequestComponent(AdsComponent parent, CollectTask collectTask, RequestModule requestModule, RequestInfo requestInfo, BannerModule bannerModule, EventModule eventModule, RendererModule rendererModule, RendererModule fallbackRendererModule, ListenerModule listenerModule, MediationConfig mediationConfig, RenderingConfig renderingConfig) {
        this.parent = parent;
        this.bannerModule = bannerModule;
        this.eventModule = eventModule;
        this.requestModule = requestModule;
        // The most widely shared input. It reaches the clock binding, most signal sources, the
        // loaders, the manager, the network adapter and the renderer wiring.
        ContextProvider context = parent.context;
        ClockProvider clock = parent.clock;
        // clockBinding feeds two places: clockWrapper, which joins the banner listener set, and
        // the RendererFactory behind rendererSignals.
        CachedProvider clockBinding = CachedProvider.of(new PairFactory(context, clock, 11));
        WrappingFactory clockWrapper = new WrappingFactory(clockBinding, 13);
        DependencyFactory contextDependency = new DependencyFactory(context, 19);
        // The same timestamp provider goes into contextComposite and requestFactory.
        CachedProvider timestamp = CachedProvider.of(TimestampFactory.INSTANCE);
        VersionInfoProvider versionInfo = parent.versionInfo;
        // Shared by three consumers: mediationBinding, the task link behind taskRunner, and
        // rendererRequest. EmptyFactory.INSTANCE fills one of its six inputs.
        CachedProvider contextComposite = CachedProvider.of(new CompositeFactory(context, contextDependency, versionInfo, EmptyFactory.INSTANCE, timestamp, 8));
        // Both optional configs, mediationConfig and renderingConfig, go through ofNullable, while
        // selfInstance later uses of. mediationConfigSource also reads this instance and becomes
        // one of the signal sources.
        InstanceProvider mediationConfigInstance = InstanceProvider.ofNullable(mediationConfig);
        // Base of six DerivedFactory wrappers that differ only in their trailing number (11, 15,
        // 13, 10, 12, 14). They land in the banner listener set, the ad listener set, the ad
        // loader listener set and three public fields.
        CachedProvider mediationBinding = CachedProvider.of(new BindingFactory(contextComposite, mediationConfigInstance, 1));
        CachedProvider mediationDerived = CachedProvider.of(new DerivedFactory(mediationBinding, 11));
        // Must come before the next line and every later use. Java's definite-assignment rule
        // rejects reading a blank final field, even as this.eventModuleProvider, before it is
        // assigned, so this order is forced.
        this.eventModuleProvider = new EventModuleProvider(eventModule);
        // eventEmitter is read by five consumers: the loader, inspectorListener, the resolver,
        // eventLoader and emitterEntry.
        this.eventEmitter = CachedProvider.of(new EventProviderFactory(this.eventModuleProvider, 2));
        CachedProvider uiExecutor = parent.uiExecutor;
        CachedProvider backgroundExecutor = parent.backgroundExecutor;
        CachedProvider scheduledExecutor = parent.scheduledExecutor;
        // The one empty listener instance is reused by the loader, listenerSet, monitorSource and
        // adIdLoader. The controller takes the same INSTANCE directly.
        StaticFactory emptyListener = EmptyListenerFactory.INSTANCE;
        // Among the most reused providers. configuration, loaderListeners, rendererSignals, the
        // controller, firstPartyManager and adLoader all take it.
        CachedProvider loader = CachedProvider.of(new LoaderFactory(context, uiExecutor, clock, this.eventModuleProvider, this.eventEmitter, emptyListener, backgroundExecutor, scheduledExecutor));
        // Three DerivedFactory wrappers (17, 16, 18) hang from configuration. They go to the
        // banner listener set, the ad listener set and configurationCache.
        CachedProvider configuration = CachedProvider.of(new ConfigurationFactory(loader, uiExecutor, context, 1));
        CachedProvider configurationListener = CachedProvider.of(new DerivedFactory(configuration, 17));
        CachedProvider requestQueue = parent.requestQueue;
        InstanceProvider configInstance = parent.configInstance;
        // Pairs the parent's request queue with its config instance. The local queue below is this
        // same object, and every queue-derived entry, including requestInfoBinding, is built on
        // it.
        this.requestQueueBinding = CachedProvider.of(new PairFactory(requestQueue, configInstance, 4));
        DerivedFactory queueDerived = new DerivedFactory(this.requestQueueBinding, 24);
        // Contributed with addAll rather than add when the banner listener set is built.
        BannerModuleFactory bannerEntry = new BannerModuleFactory(bannerModule, 2);
        CachedProvider inspector = parent.inspector;
        // Three WrappingFactory entries (4, 3, 2) come from this listener. They go to the banner
        // listener set, the ad listener set and inspectorWrapper.
        this.inspectorListener = CachedProvider.of(new EventListenerFactory(inspector, this.eventModuleProvider, this.eventEmitter));
        WrappingFactory inspectorEntry = new WrappingFactory(this.inspectorListener, 4);
        CachedProvider signalsTask = CachedProvider.of(SignalsTaskFactory.INSTANCE);
        TaskProvider rendererTaskFactory = RendererTaskFactory.INSTANCE;
        CachedProvider rendererTask = CachedProvider.of(rendererTaskFactory);
        int mapDefaultSize = MapProvider.defaultSize;
        // withExpectedSize(2) matches the two puts. As a LinkedHashMap it keeps SIGNALS before
        // RENDERER when iterated.
        LinkedHashMap taskProviders = LinkedMaps.withExpectedSize(2);
        taskProviders.put(TaskType.SIGNALS, signalsTask);
        taskProviders.put(TaskType.RENDERER, rendererTask);
        MapProvider taskMap = new MapProvider(taskProviders);
        LinkFactory taskLink = new LinkFactory(contextComposite, taskMap, 20);
        // Added to the request listener set with addAll, not add.
        CachedProvider taskRunner = CachedProvider.of(new IndexedFactory(18, taskLink));
        // The two arguments match the add and addAll calls that follow: here two adds and no
        // addAll. Every builder in this constructor is given counts that match its later calls, so
        // a change to any set's entries should keep its counts matched.
        SetProviderBuilder defaultListenerBuilder = SetProvider.builder(2, 0);
        defaultListenerBuilder.add(DefaultListeners.DEFAULT);
        defaultListenerBuilder.add(FallbackListeners.INSTANCE);
        SetProvider defaultListeners = defaultListenerBuilder.build();
        CachedProvider settings = parent.settings;
        // Joins the loader with the two default listeners and the parent's settings.
        CachedProvider loaderListeners = CachedProvider.of(new SetConsumerFactory(loader, defaultListeners, settings));
        CachedProvider loaderListener = CachedProvider.of(new DerivedFactory(loaderListeners, 20));
        WrappingFactory queueEntries = new WrappingFactory(this.requestQueueBinding, 1);
        CachedProvider executor = CachedProvider.of(ExecutorFactory.INSTANCE);
        CachedProvider queue = this.requestQueueBinding;
        DependencyFactory contextEntry = new DependencyFactory(context, 23);
        CachedProvider timerExecutor = parent.timerExecutor;
        // Starts a three-step chain: context with the timer executor, then the service executor,
        // then the executor. executorListener is built from the end of it, and requestComposite
        // reuses timedContext.
        LinkFactory timedContext = new LinkFactory(contextEntry, timerExecutor, 25);
        ServiceExecutorProvider serviceExecutor = parent.serviceExecutor;
        LinkFactory serviceContext = new LinkFactory(timedContext, serviceExecutor, 27);
        LinkFactory executorContext = new LinkFactory(executor, serviceContext, 28);
        CachedProvider executorListener = CachedProvider.of(new IndexedFactory(20, executorContext));
        // Two single listeners plus two collection contributions, taskRunner and queueEntries. The
        // built set reaches signalCollector through requestListenerSet.
        SetProviderBuilder requestListenerBuilder = SetProvider.builder(2, 2);
        requestListenerBuilder.addAll(taskRunner);
        requestListenerBuilder.add(loaderListener);
        requestListenerBuilder.addAll(queueEntries);
        requestListenerBuilder.add(executorListener);
        SetProvider requestListeners = requestListenerBuilder.build();
        SetBackedFactory requestListenerSet = new SetBackedFactory(requestListeners, 25);
        CachedProvider signalExecutor = parent.signalExecutor;
        // signalCollector is reused well beyond signal gathering: signalChain, requestFactory, the
        // RTB, third-party and custom renderers, adLoader and requestHandler all receive it.
        CachedProvider signalCollector = CachedProvider.of(new SignalCollectorFactory(signalExecutor, requestListenerSet));
        // Must be assigned here, because signalChain and listenerTriple just below read
        // this.adListener, as do the ad ID loader, cookieSetter, selfBinding, the renderer
        // factories and adListenerEntry.
        this.adListener = CachedProvider.of(new LinkFactory(eventModule, context, 9));
        CachedProvider signalChain = CachedProvider.of(new ChainFactory(signalCollector, this.adListener, 11));
        // Wraps the collectTask argument, its only use. collectTriple, listenerTriple and
        // recursiveRenderer all share this entry.
        IndexedFactory collectTaskEntry = new IndexedFactory(2, collectTask);
        TripleFactory collectTriple = new TripleFactory(context, this.eventModuleProvider, collectTaskEntry, 14);
        // From here to the set builder, most sources are paired with the shared signalExecutor.
        // LinkFactory, SignalCollectorFactory, PairFactory, CombinedSignalFactory,
        // CachedSignalFactory or ProviderPairFactory does the pairing, each with its own trailing
        // number.
        LinkFactory collectSignals = new LinkFactory(collectTriple, signalExecutor, 3);
        EventProviderFactory eventSource = new EventProviderFactory(this.eventModuleProvider, 3);
        LinkFactory eventSignals = new LinkFactory(eventSource, signalExecutor, 4);
        SetProviderBuilder listenerSetBuilder = SetProvider.builder(1, 0);
        listenerSetBuilder.add(emptyListener);
        // Assigned just before listenerTriple reads it, for the same definite-assignment reason as
        // eventModuleProvider.
        this.listenerSet = listenerSetBuilder.build();
        TripleFactory listenerTriple = new TripleFactory(collectTaskEntry, this.adListener, this.listenerSet, 26);
        LinkFactory listenerSignals = new LinkFactory(listenerTriple, signalExecutor, 5);
        CachedProvider eventLog = parent.eventLog;
        CachedProvider settingsStore = parent.settingsStore;
        // Combines the event log, the event module wrapper, context and settingsStore. eventLog is
        // also paired directly with signalExecutor in eventLogEntries.
        EventSignalSource eventLogSource = new EventSignalSource(eventLog, this.eventModuleProvider, context, settingsStore);
        SignalCollectorFactory eventLogSignals = new SignalCollectorFactory(eventLogSource, signalExecutor, 0);
        SignalSourceFactory contextSource = new SignalSourceFactory(context, 6);
        SignalCollectorFactory contextSignals = new SignalCollectorFactory(contextSource, signalExecutor, 10);
        CachedProvider browserSettings = parent.browserSettings;
        CachedProvider deviceInfo = parent.deviceInfo;
        CachedProvider deviceProperties = parent.deviceProperties;
        CombinedSignalFactory deviceSource = new CombinedSignalFactory(browserSettings, deviceInfo, deviceProperties, 1);
        SignalCollectorFactory deviceSignals = new SignalCollectorFactory(deviceSource, signalExecutor, 1);
        SignalSourceFactory appSource = new SignalSourceFactory(context, 2);
        SignalCollectorFactory appSignals = new SignalCollectorFactory(appSource, signalExecutor, 5);
        CachedProvider packageInfo = parent.packageInfo;
        CachedProvider appInfo = parent.appInfo;
        ContextSignalSource packageSource = new ContextSignalSource(packageInfo, appInfo, context);
        CachedProvider storageInfo = parent.storageInfo;
        // Shared cache taken by all six CachedSignalFactory sources and by packageSignals,
        // screenSignals and installedPackageSignals.
        CachedProvider signalCache = parent.signalCache;
        CombinedSignalFactory packageSignals = new CombinedSignalFactory(packageSource, storageInfo, signalCache, 5);
        SimpleSignalSource simpleSource = new SimpleSignalSource(context);
        CachedProvider batteryInfo = parent.batteryInfo;
        // Each CachedSignalFactory takes four inputs: a local source, a parent value provider, the
        // shared signalCache and signalExecutor.
        CachedSignalFactory batterySignals = new CachedSignalFactory(simpleSource, batteryInfo, signalCache, signalExecutor, 2);
        ServiceConnectionProvider serviceConnection = parent.serviceConnection;
        VersionedSignalSource versionSource = new VersionedSignalSource(context, versionInfo, serviceConnection);
        CachedProvider networkInfo = parent.networkInfo;
        CachedSignalFactory networkSignals = new CachedSignalFactory(versionSource, networkInfo, signalCache, signalExecutor, 4);
        PairFactory eventLogEntries = new PairFactory(eventLog, signalExecutor, 8);
        LocalSignalSource localSource = new LocalSignalSource(context);
        CachedProvider localeInfo = parent.localeInfo;
        CachedSignalFactory localeSignals = new CachedSignalFactory(localSource, localeInfo, signalCache, signalExecutor, 5);
        CachedProvider audioInfo = parent.audioInfo;
        PairFactory audioSignals = new PairFactory(audioInfo, signalExecutor, 7);
        CachedProvider screenInfo = parent.screenInfo;
        CombinedSignalFactory screenSignals = new CombinedSignalFactory(screenInfo, signalCache, signalExecutor, 4);
        CachedProvider memoryInfo = parent.memoryInfo;
        SignalSourceFactory memorySource = new SignalSourceFactory(memoryInfo, 7);
        SignalCollectorFactory memorySignals = new SignalCollectorFactory(memorySource, signalExecutor, 11);
        CachedProvider consentInfo = parent.consentInfo;
        PairFactory consentSource = new PairFactory(consentInfo, context, 9);
        SignalCollectorFactory consentSignals = new SignalCollectorFactory(consentSource, signalExecutor, 13);
        // Added as a single entry. Its sibling executorSignalSet, built on signalExecutor with 0,
        // is added as a collection.
        SignalSourceFactory executorSignals = new SignalSourceFactory(signalExecutor, 1);
        CachedProvider browserInfo = parent.browserInfo;
        SignalSourceFactory browserSource = new SignalSourceFactory(browserInfo, 5);
        SignalCollectorFactory browserSignals = new SignalCollectorFactory(browserSource, signalExecutor, 9);
        StoredSignalSource storedSource = new StoredSignalSource(settingsStore);
        CachedProvider storedSignalValues = parent.storedSignals;
        CachedSignalFactory storedSignals = new CachedSignalFactory(storedSource, storedSignalValues, signalCache, signalExecutor, 0);
        SignalSourceFactory hardwareSource = new SignalSourceFactory(context, 8);
        SignalCollectorFactory hardwareSignals = new SignalCollectorFactory(hardwareSource, signalExecutor, 14);
        // renderingConfig is used only here: it feeds ConfigFactory with 2. The mediation config
        // uses ConfigFactory with 3.
        InstanceProvider renderingConfigInstance = InstanceProvider.ofNullable(renderingConfig);
        ConfigFactory renderingConfigSource = new ConfigFactory(renderingConfigInstance, 2);
        SignalCollectorFactory renderingConfigSignals = new SignalCollectorFactory(renderingConfigSource, signalExecutor, 3);
        CachedProvider monitor = parent.monitor;
        MonitorFactory monitorSource = new MonitorFactory(monitor, this.eventModuleProvider, emptyListener, 2);
        SignalCollectorFactory monitorSignals = new SignalCollectorFactory(monitorSource, signalExecutor, 4);
        SignalSourceFactory executorSignalSet = new SignalSourceFactory(signalExecutor, 0);
        SignalSourceFactory inspectorSource = new SignalSourceFactory(inspector, 4);
        SignalCollectorFactory inspectorSignals = new SignalCollectorFactory(inspectorSource, signalExecutor, 8);
        EventProviderFactory eventModuleSource = new EventProviderFactory(this.eventModuleProvider, 4);
        SignalCollectorFactory eventModuleSignals = new SignalCollectorFactory(eventModuleSource, signalExecutor, 7);
        CachedProvider eventSink = parent.eventSink;
        EventBindingFactory eventSinkSource = new EventBindingFactory(this.eventModuleProvider, eventSink, 1);
        LinkFactory eventSinkSignals = new LinkFactory(eventSinkSource, signalExecutor, 29);
        PackageSignalSource installedPackageSource = new PackageSignalSource(context);
        CachedProvider packageSignalValues = parent.packageSignals;
        CombinedSignalFactory installedPackageSignals = new CombinedSignalFactory(installedPackageSource, packageSignalValues, signalCache, 3);
        MonitorFactory versionMonitor = new MonitorFactory(context, this.eventModuleProvider, versionInfo, 4);
        SignalCollectorFactory versionMonitorSignals = new SignalCollectorFactory(versionMonitor, signalExecutor, 12);
        InfoSignalSource infoSource = new InfoSignalSource(versionInfo);
        CachedProvider versionSignalValues = parent.versionSignals;
        CachedSignalFactory versionSignals = new CachedSignalFactory(infoSource, versionSignalValues, signalCache, signalExecutor, 1);
        // Added with addAll, like executorSignalSet, so it contributes a collection rather than
        // one source.
        SignalSourceFactory contextSetSource = new SignalSourceFactory(context, 3);
        SignalCollectorFactory contextSignalSet = new SignalCollectorFactory(contextSetSource, signalExecutor, 6);
        CachedProvider configSignalValues = parent.configSignals;
        ConfiguredSignalSource configuredSource = new ConfiguredSignalSource(context, configSignalValues);
        CachedProvider configCache = parent.configCache;
        CachedSignalFactory configSignals = new CachedSignalFactory(configuredSource, configCache, signalCache, signalExecutor, 3);
        DependencyFactory contextDependencySource = new DependencyFactory(context, 29);
        SignalCollectorFactory contextDependencySignals = new SignalCollectorFactory(contextDependencySource, signalExecutor, 2);
        // The parent's settings are watched by a monitor over clock and events. settingsPair then
        // pairs settings with that monitor.
        CachedProvider settingsMonitor = CachedProvider.of(new MonitorFactory(settings, clock, this.eventModuleProvider));
        // settingsPair is the source for settingsValue, rendererSignals, settingsSource,
        // settingsState and the four settings-based public fields (numbers 15 to 18).
        CachedProvider settingsPair = CachedProvider.of(new ProviderPairFactory((ValueProvider) settings, settingsMonitor, 1));
        // settingsValue is read twice: by rendererSignals and by the renderer field.
        ValueFactory settingsValue = new ValueFactory(settingsPair, 14);
        CachedProvider handler = parent.handler;
        CachedProvider renderConfig = parent.renderConfig;
        CachedProvider renderState = parent.renderState;
        // Nine inputs, including the loader, clockBinding and settingsPair. It joins the signal
        // set as a plain entry, with no executor pairing.
        RendererFactory rendererSignals = new RendererFactory(context, settingsValue, handler, settingsPair, clockBinding, this.eventModuleProvider, loader, renderConfig, renderState);
        MonitorFactory renderStateMonitor = new MonitorFactory(settings, this.eventModuleProvider, renderState, 1);
        DependencyFactory listenerSetDependency = new DependencyFactory(this.listenerSet, 28);
        EventModuleFactory eventModuleEntry = new EventModuleFactory(eventModule, 0);
        IndexedFactory eventModuleIndexed = new IndexedFactory(21, eventModuleEntry);
        ConfigFactory mediationConfigSource = new ConfigFactory(mediationConfigInstance, 3);
        EventBindingFactory clockEvents = new EventBindingFactory(this.eventModuleProvider, clock, 2);
        CachedProvider backgroundEventSource = CachedProvider.of(new EventSignalSource(backgroundExecutor, context, this.eventModuleProvider, renderState));
        ProviderPairFactory backgroundSignals = new ProviderPairFactory(backgroundEventSource, (ValueProvider) signalExecutor, 12);
        // browserDependency feeds two places: adIdLoader and browserPair, which the RTB renderer
        // uses.
        CachedProvider browserDependency = CachedProvider.of(new DependencyFactory(browserSettings, 26));
        CachedProvider adIdInfo = parent.adIdInfo;
        CachedProvider mediationInfo = parent.mediationInfo;
        LoaderFactory adIdLoader = new LoaderFactory(signalExecutor, emptyListener, adIdInfo, this.adListener, this.eventModuleProvider, browserDependency, browserSettings, mediationInfo);
        WrappingFactory emitterEntry = new WrappingFactory(this.eventEmitter, 11);
        CombinedSignalFactory settingsSignals = new CombinedSignalFactory(context, settingsStore, signalExecutor, 2);
        DependencyFactory requestContext = new DependencyFactory(context, 25);
        // requestContext is also the input of topicsApi in the setting handlers.
        LoaderBindingFactory serviceLoader = new LoaderBindingFactory(serviceExecutor, context, signalExecutor, requestContext, this.eventModuleProvider, versionInfo);
        // Signal sources collected for every request.
        SetProviderBuilder signalSourceBuilder = SetProvider.builder(42, 2);
        // There are 42 single entries and two collection contributions (executorSignalSet,
        // contextSignalSet), matching builder(42, 2). The built set feeds only signalConsumer.
        signalSourceBuilder.add(collectSignals);
        signalSourceBuilder.add(eventSignals);
        signalSourceBuilder.add(listenerSignals);
        signalSourceBuilder.add(eventLogSignals);
        signalSourceBuilder.add(contextSignals);
        signalSourceBuilder.add(deviceSignals);
        signalSourceBuilder.add(appSignals);
        signalSourceBuilder.add(packageSignals);
        signalSourceBuilder.add(batterySignals);
        signalSourceBuilder.add(networkSignals);
        signalSourceBuilder.add(eventLogEntries);
        signalSourceBuilder.add(localeSignals);
        signalSourceBuilder.add(audioSignals);
        signalSourceBuilder.add(screenSignals);
        signalSourceBuilder.add(memorySignals);
        signalSourceBuilder.add(consentSignals);
        signalSourceBuilder.add(executorSignals);
        signalSourceBuilder.add(browserSignals);
        signalSourceBuilder.add(storedSignals);
        signalSourceBuilder.add(hardwareSignals);
        signalSourceBuilder.add(renderingConfigSignals);
        signalSourceBuilder.add(monitorSignals);
        signalSourceBuilder.addAll(executorSignalSet);
        signalSourceBuilder.add(inspectorSignals);
        signalSourceBuilder.add(eventModuleSignals);
        signalSourceBuilder.add(eventSinkSignals);
        signalSourceBuilder.add(installedPackageSignals);
        signalSourceBuilder.add(versionMonitorSignals);
        signalSourceBuilder.add(versionSignals);
        signalSourceBuilder.addAll(contextSignalSet);
        signalSourceBuilder.add(configSignals);
        signalSourceBuilder.add(contextDependencySignals);
        signalSourceBuilder.add(rendererSignals);
        signalSourceBuilder.add(renderStateMonitor);
        signalSourceBuilder.add(listenerSetDependency);
        signalSourceBuilder.add(eventModuleIndexed);
        signalSourceBuilder.add(mediationConfigSource);
        signalSourceBuilder.add(clockEvents);
        signalSourceBuilder.add(backgroundSignals);
        // Taken straight from the parent, not through a local like the other entries.
        signalSourceBuilder.add(parent.extraSignals);
        signalSourceBuilder.add(adIdLoader);
        signalSourceBuilder.add(emitterEntry);
        signalSourceBuilder.add(settingsSignals);
        signalSourceBuilder.add(serviceLoader);
        SetProvider signalSources = signalSourceBuilder.build();
        CachedProvider webViewFactory = parent.webViewFactory;
        // webViewProvider is read by signalConsumer, the controller, requestConfiguration,
        // rendererLoader, adLoader and networkAdapter.
        this.webViewProvider = CachedProvider.of(new SignalSourceFactory(webViewFactory, 13));
        SetConsumerFactory signalConsumer = new SetConsumerFactory(context, signalSources, this.webViewProvider);
        // The resolver yields two SourceFactory wrappers. With 22 it becomes the single collection
        // in resolverSet, which requestFactory receives. With 21 it becomes resolverCache.
        CachedProvider resolver = CachedProvider.of(new ResolverFactory(settings, renderConfig, this.eventModuleProvider, this.eventEmitter, 6));
        CachedProvider resolverSource = CachedProvider.of(new SourceFactory(resolver, 22));
        SetProviderBuilder resolverSetBuilder = SetProvider.builder(0, 1);
        resolverSetBuilder.addAll(resolverSource);
        SetProvider resolverSet = resolverSetBuilder.build();
        CachedProvider resolverSetBinding = CachedProvider.of(new SetBackedFactory(resolverSet, 16));
        // Combines signalCollector, signalChain (collector plus adListener), signalConsumer and
        // the resolver set with version, package, app and service inputs. The same object is used
        // twice: inside requestComposite and directly by requestHandler.
        RequestFactory requestFactory = new RequestFactory(signalCollector, (ValueProvider) versionInfo, (ValueProvider) packageInfo, contextDependency, (ValueProvider) appInfo, signalChain, (ValueProvider) serviceExecutor, timestamp, signalConsumer, this.eventModuleProvider, resolverSetBinding);
        CompositeFactory requestComposite = new CompositeFactory(context, requestFactory, executor, timedContext, serviceExecutor, 9);
        // requestLink has two consumers. requestWrapper (9) joins the banner listener set, and
        // requestCache (10) exposes the same link.
        CachedProvider requestLink = CachedProvider.of(new LinkFactory(requestComposite, serviceExecutor, 26));
        CachedProvider requestWrapper = CachedProvider.of(new WrappingFactory(requestLink, 9));
        // Five single entries and two collection contributions, queueDerived and bannerEntry.
        SetProviderBuilder bannerListenerBuilder = SetProvider.builder(5, 2);
        bannerListenerBuilder.add(clockWrapper);
        bannerListenerBuilder.add(mediationDerived);
        bannerListenerBuilder.add(configurationListener);
        bannerListenerBuilder.addAll(queueDerived);
        bannerListenerBuilder.addAll(bannerEntry);
        bannerListenerBuilder.add(inspectorEntry);
        bannerListenerBuilder.add(requestWrapper);
        SetProvider bannerListenerSet = bannerListenerBuilder.build();
        // Links bannerModule with the set above. adLoader reads the result.
        this.bannerListeners = CachedProvider.of(new LinkFactory(bannerModule, bannerListenerSet, 10));
        SourceFactory settingsSource = new SourceFactory(settingsPair, 19);
        CachedProvider mediationListenerBinding = CachedProvider.of(new DerivedFactory(mediationBinding, 15));
        // Built from context, events, version info, the service executor, device info, the web
        // view factory and the inspector. It reaches the ad listener set only through
        // managerValue.
        CachedProvider manager = CachedProvider.of(new ManagerFactory(context, this.eventModuleProvider, versionInfo, serviceExecutor, deviceInfo, webViewFactory, inspector));
        CachedProvider managerValue = CachedProvider.of(new ValueFactory(manager, 11));
        CachedProvider errorReporter = parent.errorReporter;
        CachedProvider errorDependency = CachedProvider.of(new DependencyFactory(errorReporter, 15));
        CachedProvider configurationDerived = CachedProvider.of(new DerivedFactory(configuration, 16));
        DerivedFactory queueEntry = new DerivedFactory(queue, 27);
        BannerModuleFactory bannerEntries = new BannerModuleFactory(bannerModule, 11);
        WrappingFactory inspectorEntries = new WrappingFactory(this.inspectorListener, 3);
        PairFactory consentPair = new PairFactory(context, consentInfo, 6);
        CachedProvider consentListener = CachedProvider.of(new IndexedFactory(19, consentPair));
        CachedProvider measurement = parent.measurement;
        this.measurementBinding = CachedProvider.of(new PairFactory(context, measurement, 5));
        CachedProvider measurementListener = CachedProvider.of(new WrappingFactory(this.measurementBinding, 6));
        CachedProvider listenerModuleEntry = CachedProvider.of(new ListenerModuleFactory(listenerModule, 0));
        // Nine single entries and two collection contributions, queueEntry and bannerEntries. The
        // set reaches the controller and adapterLink through adListenerSetFactory.
        SetProviderBuilder adListenerBuilder = SetProvider.builder(9, 2);
        adListenerBuilder.add(settingsSource);
        adListenerBuilder.add(mediationListenerBinding);
        adListenerBuilder.add(managerValue);
        adListenerBuilder.add(errorDependency);
        adListenerBuilder.add(configurationDerived);
        adListenerBuilder.addAll(queueEntry);
        adListenerBuilder.addAll(bannerEntries);
        adListenerBuilder.add(inspectorEntries);
        adListenerBuilder.add(consentListener);
        adListenerBuilder.add(measurementListener);
        adListenerBuilder.add(listenerModuleEntry);
        SetProvider adListenerSet = adListenerBuilder.build();
        SetBackedFactory adListenerSetFactory = new SetBackedFactory(adListenerSet, 11);
        CachedProvider requestTracker = parent.requestTracker;
        // Takes configInstance, context and version info, the event and web view providers, the
        // loader, signalExecutor, the request tracker and the ad listener set.
        ControllerFactory controller = new ControllerFactory(configInstance, context, versionInfo, this.eventModuleProvider, EmptyListenerFactory.INSTANCE, this.webViewProvider, loader, signalExecutor, requestTracker, adListenerSetFactory);
        MeasurementSettingsProvider measurementSettings = parent.measurementSettings;
        DependencyFactory measurementNpa = new DependencyFactory(measurementSettings, 9);
        DependencyFactory inspectorServerData = new DependencyFactory(inspector, 4);
        DependencyFactory deviceTier = new DependencyFactory(scheduledExecutor, 7);
        // Three handlers keyed by string. Only the first goes in through putProvider; the other
        // two use put.
        MapProviderBuilder configHandlersBuilder = MapProvider.builder(3);
        configHandlersBuilder.putProvider("setAppMeasurementNPA", measurementNpa);
        configHandlersBuilder.put("setInspectorServerData", inspectorServerData);
        configHandlersBuilder.put("SetDeviceTier", deviceTier);
        MapProvider configHandlers = configHandlersBuilder.build();
        SourceFactory cookieSetter = new SourceFactory(this.adListener, 5);
        DependencyFactory renderInBrowser = new DependencyFactory(browserInfo, 8);
        // The only setting handler wrapped in CachedProvider.of.
        CachedProvider contentUrlOptOut = CachedProvider.of(new DependencyFactory(serviceExecutor, 1));
        DependencyFactory contentVerticalOptOut = new DependencyFactory(serviceExecutor, 2);
        DependencyFactory consentConfig = new DependencyFactory(context, 5);
        DependencyFactory inspectorGesture = new DependencyFactory(inspector, 3);
        DependencyFactory testMode = new DependencyFactory(inspector, 11);
        ValueProvider privacyConsent = ProviderWrapper.wrap(ConsentFactory.INSTANCE);
        IndexedFactory topicsApi = new IndexedFactory(1, requestContext);
        DependencyFactory inflightAdLimit = new DependencyFactory(serviceExecutor, 10);
        DependencyFactory queueCapacity = new DependencyFactory(serviceExecutor, 6);
        // Eleven handlers keyed by string, matching builder(11). Each value is built just above;
        // privacyConsent instead wraps ConsentFactory.INSTANCE through ProviderWrapper.
        MapProviderBuilder settingHandlersBuilder = MapProvider.builder(11);
        settingHandlersBuilder.put("setCookie", cookieSetter);
        settingHandlersBuilder.put("setRenderInBrowser", renderInBrowser);
        settingHandlersBuilder.put("contentUrlOptedOutSetting", contentUrlOptOut);
        settingHandlersBuilder.put("contentVerticalOptedOutSetting", contentVerticalOptOut);
        settingHandlersBuilder.put("setAppMeasurementConsentConfig", consentConfig);
        settingHandlersBuilder.put("setInspectorGesture", inspectorGesture);
        settingHandlersBuilder.put("setTestMode", testMode);
        settingHandlersBuilder.put("setPrivacyPreservingApiConsent", privacyConsent);
        settingHandlersBuilder.put("invokeGetTopicsApiWithRecordObservation", topicsApi);
        settingHandlersBuilder.put("setZenithTotalInflightAdLimit", inflightAdLimit);
        settingHandlersBuilder.put("setZenithDefaultQueueCapacity", queueCapacity);
        MapProvider settingHandlers = settingHandlersBuilder.build();
        // Joins both handler maps into one value, which requestHandler receives.
        LinkFactory handlerLink = new LinkFactory(configHandlers, settingHandlers, 1);
        CachedProvider rendererRegistry = parent.rendererRegistry;
        CachedProvider appSettings = parent.appSettings;
        CombinedSignalFactory rendererSettings = new CombinedSignalFactory(rendererRegistry, appSettings, measurement, 0);
        // Links the raw eventModule with eventEmitter. rendererComposite, recursiveRenderer,
        // adLoader and requestHandler all read it.
        this.eventLoader = CachedProvider.of(new LinkFactory(eventModule, this.eventEmitter, 8));
        // The only use of the rendererModule argument. Through rendererBinding it reaches the
        // renderer field, recursiveRenderer, rendererLoader and adLoader.
        CompositeFactory rendererComposite = new CompositeFactory(rendererModule, settings, rendererSettings, this.eventLoader, requestTracker, 13);
        CachedProvider rendererBinding = CachedProvider.of(rendererComposite);
        EventModuleFactory eventModuleOptions = new EventModuleFactory(eventModule, 1);
        CachedProvider random = CachedProvider.of(RandomFactory.INSTANCE);
        this.renderer = CachedProvider.of(new RendererFactory(rendererBinding, versionInfo, settingsValue, handler, context, eventModuleOptions, random, settings, backgroundExecutor));
        // Wraps this while the constructor is still running. Fields assigned after this point,
        // such as rendererSelector and requestHandler, are still unset when it is created.
        // selfBinding, firstPartyManager, thirdPartyRendering and customRenderer receive it.
        InstanceProvider selfInstance = InstanceProvider.of(this);
        BindingFactory selfBinding = new BindingFactory(this.adListener, selfInstance, 4);
        ProviderPairFactory browserPair = new ProviderPairFactory(browserDependency, (ValueProvider) browserSettings, 11);
        CachedProvider rendererExecutor = parent.rendererExecutor;
        ResolverFactory rtbRenderer = new ResolverFactory(signalCollector, rendererExecutor, selfBinding, browserPair, 4);
        // Assigned before rendererRequest reads this.requestConfiguration.
        this.requestConfiguration = CachedProvider.of(new ConfigurationFactory(context, signalExecutor, this.webViewProvider));
        this.listenerModuleProvider = new ListenerModuleProvider(listenerModule);
        ListenerRegistryProvider listenerRegistry = parent.listenerRegistry;
        CachedProvider cookieStore = parent.cookieStore;
        CachedProvider cookieManager = parent.cookieManager;
        CachedProvider analytics = parent.analytics;
        CachedProvider rendererRequest = CachedProvider.of(new RequestFactory(this.adListener, backgroundExecutor, this.requestConfiguration, versionInfo, listenerRegistry, contextComposite, this.listenerModuleProvider, cookieStore, cookieManager, measurement, analytics));
        CachedProvider rendererListener = CachedProvider.of(new EventListenerFactory(this.adListener, versionInfo, this.eventModuleProvider));
        CachedProvider application = parent.application;
        // Gathers selfInstance, the application, rendererRequest, rendererListener and the loader.
        // firstPartyRenderer indexes it with 6.
        ManagerFactory firstPartyManager = new ManagerFactory(selfInstance, this.adListener, application, rendererRequest, this.eventModuleProvider, rendererListener, loader);
        IndexedFactory firstPartyRenderer = new IndexedFactory(6, firstPartyManager);
        EventModuleFactory eventModuleState = new EventModuleFactory(eventModule, 2);
        // fallbackRendererModule is wrapped twice: here with 1, and for the custom renderer with
        // 0.
        RendererModuleFactory fallbackRenderer = new RendererModuleFactory(fallbackRendererModule, 1);
        BannerModuleFactory bannerRenderer = new BannerModuleFactory(bannerModule, 14);
        IndexedFactory requestModuleEntry = new IndexedFactory(10, requestModule);
        CachedProvider listenerModuleState = CachedProvider.of(new ListenerModuleFactory(listenerModule, 1));
        // Reads parent.configInstance directly, the same provider held in configInstance. It
        // combines the event, fallback renderer, banner and request module entries with the
        // listener module, collect task, rendererBinding and eventLoader.
        ControllerFactory recursiveRenderer = new ControllerFactory(parent.configInstance, eventModuleState, fallbackRenderer, bannerRenderer, requestModuleEntry, this.listenerModuleProvider, collectTaskEntry, listenerModuleState, rendererBinding, this.eventLoader);
        RenderingFactory thirdPartyRendering = new RenderingFactory(this.adListener, selfInstance, application, 0);
        CachedProvider thirdPartyRendererSource = parent.thirdPartyRenderer;
        ResolverFactory thirdPartyRenderer = new ResolverFactory(signalCollector, rendererExecutor, thirdPartyRendererSource, thirdPartyRendering, 14);
        // recursiveRenderer and thirdPartyRenderer appear both here and as their own map entries,
        // so the same factory objects are shared.
        LinkFactory rendererSwitcher = new LinkFactory(recursiveRenderer, thirdPartyRenderer, 6);
        RendererModuleFactory customRendererModule = new RendererModuleFactory(fallbackRendererModule, 0);
        CompositeFactory customRenderer = new CompositeFactory(this.adListener, selfInstance, signalCollector, rendererExecutor, customRendererModule);
        // Six renderers keyed by name, matching builder(6). rendererSelector wraps the built map
        // through IndexedFactory with 8.
        MapProviderBuilder renderersBuilder = MapProvider.builder(6);
        renderersBuilder.put("RtbRendererBanner", rtbRenderer);
        renderersBuilder.put("FirstPartyRendererBanner", firstPartyRenderer);
        renderersBuilder.put("RecursiveRendererSwitcher", rendererSwitcher);
        renderersBuilder.put("ThirdPartyRendererBanner", thirdPartyRenderer);
        renderersBuilder.put("CustomRenderer", customRenderer);
        renderersBuilder.put("RecursiveRendererBanner", recursiveRenderer);
        MapProvider renderers = renderersBuilder.build();
        this.rendererSelector = CachedProvider.of(new IndexedFactory(8, renderers));
        // Reads rendererSelector and renderer, both already assigned above.
        LoaderBindingFactory rendererLoader = new LoaderBindingFactory((ValueProvider) context, this.webViewProvider, (ValueProvider) signalExecutor, this.rendererSelector, rendererBinding, this.renderer);
        // Twelve inputs: the loader, rendererLoader, rendererSelector, bannerListeners, renderer
        // and eventLoader, among others.
        AdLoaderFactory adLoader = new AdLoaderFactory(context, signalCollector, rendererBinding, this.bannerListeners, this.renderer, requestTracker, this.rendererSelector, signalExecutor, this.eventLoader, this.webViewProvider, rendererLoader, loader);
        SourceFactory settingsState = new SourceFactory(settingsPair, 20);
        CachedProvider mediationStatus = CachedProvider.of(new DerivedFactory(mediationBinding, 13));
        SetProviderBuilder adLoaderListenerBuilder = SetProvider.builder(2, 0);
        adLoaderListenerBuilder.add(settingsState);
        adLoaderListenerBuilder.add(mediationStatus);
        SetProvider adLoaderListeners = adLoaderListenerBuilder.build();
        CachedProvider adLoaderListenerSet = CachedProvider.of(new SetBackedFactory(adLoaderListeners, 15));
        // An instance made from null, passed as the seventh argument of requestHandler.
        InstanceProvider emptyInstance = InstanceProvider.ofNullable(null);
        DependencyFactory networkContext = new DependencyFactory(context, 21);
        NetworkConfigProvider networkConfig = parent.networkConfig;
        DependencyFactory networkConfigEntry = new DependencyFactory(networkConfig, 22);
        NetworkClientProvider networkClient = parent.networkClient;
        CachedProvider networkCache = parent.networkCache;
        CachedProvider networkExecutor = parent.networkExecutor;
        // networkLoader is shared by networkRequest, which requestHandler receives, and
        // networkListener, which networkAdapter receives.
        LoaderBindingFactory networkLoader = new LoaderBindingFactory(context, networkClient, networkConfigEntry, networkCache, webViewFactory, networkExecutor);
        LinkFactory networkRequest = new LinkFactory(networkContext, networkLoader, 24);
        WrappingFactory adListenerEntry = new WrappingFactory(this.adListener, 8);
        LinkFactory networkListener = new LinkFactory(adListenerEntry, networkLoader, 22);
        LoaderBindingFactory networkAdapter = new LoaderBindingFactory(context, this.eventModuleProvider, networkListener, signalExecutor, executor, this.webViewProvider);
        // A single adapter under the key "Network", matching withExpectedSize(1). It is wrapped by
        // ProviderMapProvider rather than the MapProvider used for task providers.
        LinkedHashMap adapters = LinkedMaps.withExpectedSize(1);
        adapters.put("Network", networkAdapter);
        ProviderMapProvider adapterMap = new ProviderMapProvider(adapters);
        LinkFactory adapterLink = new LinkFactory(adapterMap, adListenerSetFactory, 23);
        // Assigned after everything it reads, including requestFactory, which the banner listener
        // path also reaches through requestLink.
        this.requestHandler = CachedProvider.of(new RequestFactory(controller, this.eventModuleProvider, signalCollector, handlerLink, adLoader, adLoaderListenerSet, emptyInstance, networkRequest, requestFactory, adapterLink, this.eventLoader));
        // The remaining fields are single bindings built after the request graph. Most are a known
        // source (queue, bannerModule, settingsPair, mediationBinding and others) plus a trailing
        // number.
        this.queueListener = new DerivedFactory(queue, 25);
        // StaticFactory takes only a number here. The same class also wraps bannerModule in
        // bannerModuleConstant.
        this.adSizeBinding = new StaticFactory(20);
        this.loaderSource = new SourceFactory(settingsPair, 16);
        this.queueObserver = new DerivedFactory(queue, 23);
        // Across the constructor, BannerModuleFactory is built over bannerModule with each
        // trailing number from 0 to 14 exactly once.
        this.bannerSizeBinding = new BannerModuleFactory(bannerModule, 5);
        this.eventBinding = new EventModuleBinding(eventModule);
        this.bannerLayoutBinding = new BannerModuleFactory(bannerModule, 10);
        this.loaderEvents = new SourceFactory(settingsPair, 15);
        this.mediationListener = CachedProvider.of(new DerivedFactory(mediationBinding, 10));
        this.queueMonitor = new DerivedFactory(queue, 29);
        this.bannerViewBinding = new BannerModuleFactory(bannerModule, 1);
        this.loaderState = new SourceFactory(settingsPair, 17);
        this.mediationState = CachedProvider.of(new DerivedFactory(mediationBinding, 12));
        this.queueWrapper = new WrappingFactory(queue, 0);
        this.bannerAdBinding = new BannerModuleFactory(bannerModule, 4);
        this.orientationBinding = new StaticFactory(24);
        this.layoutBinding = new StaticFactory(26);
        this.bannerRefreshBinding = new BannerModuleFactory(bannerModule, 13);
        this.loaderCache = CachedProvider.of(new SourceFactory(settingsPair, 18));
        this.resolverCache = CachedProvider.of(new SourceFactory(resolver, 21));
        this.mediationCache = CachedProvider.of(new DerivedFactory(mediationBinding, 14));
        this.configurationCache = CachedProvider.of(new DerivedFactory(configuration, 18));
        // measurementBinding has two wrappers: this one with 5, and measurementListener with 6 in
        // the ad listener set.
        this.measurementCache = CachedProvider.of(new WrappingFactory(this.measurementBinding, 5));
        this.requestCache = CachedProvider.of(new WrappingFactory(requestLink, 10));
        this.bannerStateBinding = new BannerModuleFactory(bannerModule, 9);
        this.visibilityBinding = new StaticFactory(22);
        // Both entries of queueBannerSet are collection contributions, matching builder(0, 2).
        DerivedFactory queueSetEntry = new DerivedFactory(queue, 28);
        BannerModuleFactory bannerSetEntry = new BannerModuleFactory(bannerModule, 12);
        SetProviderBuilder queueBannerBuilder = SetProvider.builder(0, 2);
        queueBannerBuilder.addAll(queueSetEntry);
        queueBannerBuilder.addAll(bannerSetEntry);
        SetProvider queueBannerSet = queueBannerBuilder.build();
        this.listenerSetBinding = CachedProvider.of(new SetBackedFactory(queueBannerSet, 14));
        this.bannerContainerBinding = new BannerModuleFactory(bannerModule, 0);
        this.refreshBinding = new StaticFactory(27);
        this.bannerParamsBinding = new BannerModuleFactory(bannerModule, 3);
        this.requestModuleBinding = new RequestModuleBinding(requestModule);
        // The only use of the requestInfo argument. Unlike the other DerivedFactory calls, it
        // takes a second provider, queue, instead of a trailing number.
        this.requestInfoBinding = new DerivedFactory(requestInfo, queue);
        this.bannerOptionsBinding = new BannerModuleFactory(bannerModule, 6);
        this.bannerModuleConstant = new StaticFactory(bannerModule);
        this.bannerModuleAdapter = new BannerModuleBinding(bannerModule);
        this.bannerListenerBinding = new BannerModuleFactory(bannerModule, 7);
        this.inspectorWrapper = new WrappingFactory(this.inspectorListener, 2);
        // requestModule is also used by requestModuleEntry in recursiveRenderer and by
        // requestModuleBinding.
        this.requestModuleAccessor = new RequestModuleAccessor(requestModule);
        // bannerSet holds only this collection contribution, matching builder(0, 1).
        // bannerSetBinding wraps it with 7.
        BannerModuleFactory bannerSetSource = new BannerModuleFactory(bannerModule, 8);
        SetProviderBuilder bannerSetBuilder = SetProvider.builder(0, 1);
        bannerSetBuilder.addAll(bannerSetSource);
        SetProvider bannerSet = bannerSetBuilder.build();
        this.bannerSetBinding = CachedProvider.of(new SetBackedFactory(bannerSet, 7));
        this.densityBinding = new StaticFactory(25);
        this.placementBinding = new StaticFactory(23);
    }
}
