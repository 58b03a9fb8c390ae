/*
 * Builds the object graph for one client. The constructor connects providers taken from the app
 * component, the provider graph, the lifecycle source and the active connection. The two build
 * methods then pull values from those providers. Most providers are grouped into ListFactory sets,
 * and those sets feed wrappers, routers, a presenter and a listener set. buildEventSink gathers
 * listeners, each with an executor, into a FrozenSet and hands it to the connection.
 * buildSessionHandler puts a new event sink and other pulled values into a SessionConfig and wraps
 * that in a SessionHandler.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Every field is final and is assigned exactly once in the constructor. Several sets below list
 * the same provider object, so each of those sets draws from that one shared instance.
 */
public final class ClientComponent extends ComponentBase {
    /**
     * These four inputs are kept because the build methods read them directly, not only through
     * providers: appModule.connection, lifecycle settings and time source, the connection's view
     * and policy, and graph fields.
     */
    public final AppComponent appComponent;
    public final ProviderGraph providerGraph;
    public final ActiveConnection connection;
    public final LifecycleSource lifecycleSource;
    public final LazyProvider aggregateProvider;
    public final LazyProvider requestTrackerProvider;
    public final LazyProvider handlerRegistryProvider;
    public final LazyProvider activityStateProvider;
    public final LazyProvider sessionListenerProvider;
    public final LazyProvider dashboardProvider;
    public final LazyProvider aggregatorProvider;
    public final LazyProvider compositeProcessorProvider;
    public final LazyProvider viewTrackerProvider;
    public final LazyProvider permissionsProvider;
    public final LazyProvider scopeManagerProvider;
    public final LazyProvider demandEstimatorProvider;
    public final LazyProvider connectivityProvider;
    public final LazyProvider requestRouterProvider;
    public final LazyProvider extraListenerProvider;
    public final LazyProvider tracingProvider;
    public final LazyProvider statusProvider;
    public final LazyProvider routerSetProvider;
    public final LazyProvider mergedProvider;
    /**
     * This is a DelegateProvider rather than a LazyProvider. It is created empty and given its
     * target later in the constructor, so the event tracker factory can receive it before that
     * target exists.
     */
    public final DelegateProvider eventTrackerDelegate;
    public final LazyProvider reportingProvider;
    public final LazyProvider presenterProvider;

    /**
     * Providers are wired in dependency order. A final field must be assigned before a later
     * factory takes it as an argument, because Java would otherwise pass the unassigned null. The
     * constructor itself never calls get() on any provider.
     */
    public ClientComponent(AppComponent app, ProviderGraph graph, LifecycleSource lifecycle, ActiveConnection connection) {
        this.appComponent = app;
        this.providerGraph = graph;
        this.connection = connection;
        this.lifecycleSource = lifecycle;
        // These are three factories over the same lifecycle (0 and 3) or connection (3), told
        // apart only by the trailing integer. They are reused throughout, with lifecycleValues
        // appearing in most of the factories below.
        LifecycleValueFactory lifecycleValues = new LifecycleValueFactory(lifecycle, 0);
        ViewSupplier viewValues = new ViewSupplier(connection, 3);
        LifecycleValueFactory lifecycleState = new LifecycleValueFactory(lifecycle, 3);
        LazyProvider contextProvider = graph.contextProvider;
        InstanceSource ignoredInstance = app.instanceSource;
        LazyProvider storage = app.storageProvider;
        LazyProvider metrics = app.metricsProvider;
        ValueProvider resources = app.resourceProvider;
        // One CompositeFactory backs three mappings: ValueMapper reads it with 9 for the tracker
        // set, 8 for the permission set and 10 for extraListenerProvider.
        LazyProvider composite = LazyProvider.of(new CompositeFactory(contextProvider, lifecycleValues, viewValues, lifecycleState, storage, metrics, resources));
        LazyProvider compositeValues = LazyProvider.of(new ValueMapper(composite, 9));
        LazyProvider journal = app.journalProvider;
        LazyProvider journalValues = LazyProvider.of(new IndexedFactory(journal, 12));
        // lifecycleSingle is shared by hostTriple and by the three PairFactory wrappers around
        // aggregate (5, 4 and 6).
        LazyProvider lifecycleSingle = LazyProvider.of(new SingleSourceFactory(lifecycleValues, 0));
        HostModule host = app.hostModule;
        InstanceSource defaultInstance = DefaultInstance.INSTANCE;
        LazyProvider hostTriple = LazyProvider.of(new TripleFactory(host, lifecycleSingle, defaultInstance, 1));
        ModuleProvider module = app.moduleProvider;
        LazyProvider moduleCombined = LazyProvider.of(new ProviderCombiner(module, hostTriple, 0));
        LazyProvider hostPair = LazyProvider.of(new PairFactory(hostTriple, journalValues, 3));
        LazyProvider executorProvider = app.executorProvider;
        this.aggregateProvider = LazyProvider.of(new AggregateFactory(journalValues, moduleCombined, executorProvider, hostPair, storage));
        LazyProvider aggregatePair = LazyProvider.of(new PairFactory(this.aggregateProvider, lifecycleSingle, 5));
        ThrottleFactory viewThrottle = new ThrottleFactory(15, viewValues);
        ThrottleFactory nestedThrottle = new ThrottleFactory(16, viewThrottle);
        int defaultSize = ListFactory.DEFAULT_SIZE;
        // Each list is sized to exactly the number of adds that follow: 2 single providers and 3
        // collection providers here. The same holds for every set in this constructor.
        List trackerProviders = new ArrayList<>(2);
        List trackerCollections = new ArrayList<>(3);
        trackerCollections.add(graph.trackerBindings);
        trackerCollections.add(graph.trackerMultibindings);
        trackerProviders.add(compositeValues);
        trackerCollections.add(aggregatePair);
        trackerProviders.add(nestedThrottle);
        ListFactory trackerSet = new ListFactory(trackerProviders, trackerCollections);
        // requestTrackerProvider is read in two places: by WorkflowFactory, and as a
        // RequestTracker in buildSessionHandler.
        this.requestTrackerProvider = LazyProvider.of(new ProviderWrapper(trackerSet, 3));
        this.handlerRegistryProvider = LazyProvider.of(DefaultRegistryFactory.INSTANCE);
        // The same registry and executor pair is combined eight times with a different trailing
        // integer per consumer: 4 dashboard, 9 session, 3 aggregator, 6 permissions, 10
        // connectivity, 7 audit, 8 tracing and 5 merge.
        LazyProvider registryCombined = LazyProvider.of(new ProviderCombiner(this.handlerRegistryProvider, (ValueProvider) executorProvider, 4));
        LifecycleValueFactory lifecycleExtras = new LifecycleValueFactory(lifecycle, 2);
        LazyProvider moduleIndexed = LazyProvider.of(new IndexedFactory(module, 24));
        LazyProvider defaultState = LazyProvider.of(DefaultStateFactory.INSTANCE);
        OptionsModule options = app.optionsModule;
        LazyProvider cache = app.cacheProvider;
        LazyProvider dispatch = app.dispatchProvider;
        // assembly is built from module, options, the module indexed with 24, default state, cache
        // and dispatch. It is nested inside outputAssembly and is also passed to the presenter.
        LazyProvider assembly = LazyProvider.of(new AssemblyFactory(module, options, moduleIndexed, defaultState, cache, dispatch));
        LazyProvider output = app.outputProvider;
        LazyProvider notifier = app.notifierProvider;
        LazyProvider logger = graph.loggerProvider;
        LazyProvider requestTracker = this.requestTrackerProvider;
        LazyProvider aggregate = this.aggregateProvider;
        LazyProvider registry = this.handlerRegistryProvider;
        // This uses the same AssemblyFactory type with six different inputs, one of which is
        // assembly itself. The result feeds only the session listener.
        LazyProvider outputAssembly = LazyProvider.of(new AssemblyFactory(output, notifier, lifecycleValues, lifecycleExtras, assembly, logger));
        ViewSupplier viewBase = new ViewSupplier(connection, 0);
        LazyProvider registryNine = LazyProvider.of(new ProviderCombiner(registry, (ValueProvider) executorProvider, 9));
        List sessionProviders = new ArrayList<>(1);
        List sessionCollections = new ArrayList<>(1);
        sessionCollections.add(graph.sessionBindings);
        sessionProviders.add(registryNine);
        ListFactory sessionSet = new ListFactory(sessionProviders, sessionCollections);
        // sessionTriple feeds sessionListenerProvider directly. It also feeds
        // ContextHolderProvider 13 for the permission set and 14 for the audit set.
        LazyProvider sessionTriple = LazyProvider.of(new TripleFactory(sessionSet, lifecycleValues, lifecycleState, 5));
        // This throttle over lifecycleState is shared by four consumers: the session factory,
        // WorkflowFactory, the presenter and buildSessionHandler.
        this.activityStateProvider = LazyProvider.of(new ThrottleFactory(9, lifecycleState));
        LazyProvider activityState = this.activityStateProvider;
        LazyProvider policy = graph.policyProvider;
        LazyProvider keys = app.keyProvider;
        LazyProvider queue = graph.queueProvider;
        BridgeModule bridge = graph.bridgeModule;
        ListFactory handlerSet = graph.handlerSetFactory;
        // This takes sixteen inputs. The resulting provider reaches the sets through
        // ContextHolderProvider ids 25 (dashboard), 24 (aggregator), 27 (permissions), 29
        // (routing), 26 (merge) and 28 (sink), and through ValueMapper 0 (scope). buildEventSink
        // also reads it directly.
        this.sessionListenerProvider = LazyProvider.of(new SessionFactory(module, executorProvider, dispatch, lifecycleState, lifecycleValues, policy, outputAssembly, viewBase, viewValues, keys, queue, logger, bridge, sessionTriple, activityState, handlerSet));
        ContextHolderProvider sessionHolder = new ContextHolderProvider(this.sessionListenerProvider, 25);
        BindingModule binding = app.bindingModule;
        LazyProvider bindingLink = LazyProvider.of(new LinkFactory(lifecycleValues, binding, 0));
        ValueMapper bindingValues = new ValueMapper(bindingLink, 13);
        List dashboardProviders = new ArrayList<>(4);
        List dashboardCollections = new ArrayList<>(2);
        dashboardProviders.add(graph.dashboardBinding);
        dashboardCollections.add(graph.dashboardBindings);
        dashboardCollections.add(graph.dashboardExtraBindings);
        dashboardProviders.add(registryCombined);
        dashboardProviders.add(sessionHolder);
        dashboardProviders.add(bindingValues);
        ListFactory dashboardSet = new ListFactory(dashboardProviders, dashboardCollections);
        // The dashboard set has four single providers: the graph's binding, registry combiner 4,
        // session holder 25 and the binding-link values. It has two graph collections.
        this.dashboardProvider = LazyProvider.of(new ProviderWrapper(dashboardSet, 4));
        LazyProvider format = app.formatProvider;
        LazyProvider monitor = app.monitorProvider;
        LazyProvider dashboard = this.dashboardProvider;
        LazyProvider sessionListener = this.sessionListenerProvider;
        LazyProvider moduleComposite = LazyProvider.of(new CompositeFactory(module, format, metrics, lifecycleState, lifecycleValues, monitor, defaultInstance));
        LazyProvider moduleValues = LazyProvider.of(new ValueMapper(moduleComposite, 6));
        LazyProvider registryThree = LazyProvider.of(new ProviderCombiner(registry, (ValueProvider) executorProvider, 3));
        LazyProvider buffer = app.bufferProvider;
        FeatureModule feature = graph.featureModule;
        LazyProvider bufferBridge = LazyProvider.of(new BridgeFactory(buffer, feature, 1));
        LazyProvider bufferValues = LazyProvider.of(new ValueMapper(bufferBridge, 4));
        ContextHolderProvider sessionHolderAggregator = new ContextHolderProvider(sessionListener, 24);
        List aggregatorProviders = new ArrayList<>(5);
        List aggregatorCollections = new ArrayList<>(3);
        aggregatorProviders.add(graph.aggregatorBinding);
        aggregatorProviders.add(graph.aggregatorExtraBinding);
        aggregatorCollections.add(graph.aggregatorBindings);
        aggregatorCollections.add(graph.aggregatorExtraBindings);
        aggregatorProviders.add(moduleValues);
        aggregatorProviders.add(registryThree);
        aggregatorCollections.add(bufferValues);
        aggregatorProviders.add(sessionHolderAggregator);
        ListFactory aggregatorSet = new ListFactory(aggregatorProviders, aggregatorCollections);
        this.aggregatorProvider = LazyProvider.of(new ProviderWrapper(aggregatorSet, 0));
        LazyProvider aggregator = this.aggregatorProvider;
        // compositeProcessorProvider must be assigned here, before viewTrackerProvider on the next
        // line takes it as its last input.
        this.compositeProcessorProvider = LazyProvider.of(new MultiFactory((ValueProvider) module, (ValueProvider) host, (ValueProvider) lifecycleValues, (ValueProvider) viewValues, (ValueProvider) metrics, 10));
        this.viewTrackerProvider = LazyProvider.of(new MultiFactory(module, viewValues, lifecycleValues, host, this.compositeProcessorProvider, 1));
        // The view tracker is used in three ways: through holder 8 in the permission set, through
        // holder 9 (built together with connection) in the sink set, and by buildEventSink, which
        // registers it on ExecutorConstants.TERTIARY.
        ContextHolderProvider viewTrackerHolder = new ContextHolderProvider(this.viewTrackerProvider, 8);
        TripleFactory viewMetrics = new TripleFactory(viewValues, metrics, lifecycleValues, 2);
        ThrottleFactory viewMetricsThrottle = new ThrottleFactory(4, viewMetrics);
        LazyProvider moduleValuesSeven = LazyProvider.of(new ValueMapper(moduleComposite, 7));
        LazyProvider compositeValuesEight = LazyProvider.of(new ValueMapper(composite, 8));
        LazyProvider viewTracker = this.viewTrackerProvider;
        LazyProvider registrySix = LazyProvider.of(new ProviderCombiner(registry, (ValueProvider) executorProvider, 6));
        LazyProvider network = graph.networkProvider;
        LazyProvider networkIndexed = LazyProvider.of(new IndexedFactory(network, 14));
        ContextHolderProvider sessionTripleHolder = new ContextHolderProvider(sessionTriple, 13);
        ContextHolderProvider sessionHolderPermissions = new ContextHolderProvider(sessionListener, 27);
        LazyProvider aggregatePairFour = LazyProvider.of(new PairFactory(aggregate, lifecycleSingle, 4));
        // The permission set is the largest: ten single providers and three collections. The
        // collections are two from the graph plus aggregate pair 4.
        List permissionProviders = new ArrayList<>(10);
        List permissionCollections = new ArrayList<>(3);
        permissionProviders.add(graph.permissionBinding);
        permissionProviders.add(graph.permissionExtraBinding);
        permissionCollections.add(graph.permissionBindings);
        permissionCollections.add(graph.permissionExtraBindings);
        permissionProviders.add(viewTrackerHolder);
        permissionProviders.add(viewMetricsThrottle);
        permissionProviders.add(moduleValuesSeven);
        permissionProviders.add(compositeValuesEight);
        permissionProviders.add(registrySix);
        permissionProviders.add(networkIndexed);
        permissionProviders.add(sessionTripleHolder);
        permissionProviders.add(sessionHolderPermissions);
        permissionCollections.add(aggregatePairFour);
        ListFactory permissionSet = new ListFactory(permissionProviders, permissionCollections);
        this.permissionsProvider = LazyProvider.of(new ProviderWrapper(permissionSet, 2));
        ValueMapper sessionValues = new ValueMapper(sessionListener, 0);
        List scopeProviders = new ArrayList<>(1);
        List scopeCollections = new ArrayList<>(1);
        scopeCollections.add(graph.scopeBindings);
        scopeProviders.add(sessionValues);
        ListFactory scopeSet = new ListFactory(scopeProviders, scopeCollections);
        // The scope manager contains only the graph's scopeBindings plus the session listener
        // mapped with 0.
        this.scopeManagerProvider = LazyProvider.of(new ProviderWrapper(scopeSet, 19));
        LazyProvider outputLink = LazyProvider.of(new LinkFactory(lifecycleValues, output, 1));
        ContextHolderProvider outputHolder = new ContextHolderProvider(outputLink, 23);
        List demandProviders = new ArrayList<>(1);
        List demandCollections = new ArrayList<>(1);
        demandCollections.add(graph.demandBindings);
        demandProviders.add(outputHolder);
        ListFactory demandSet = new ListFactory(demandProviders, demandCollections);
        // The demand estimator combines the output link (lifecycle values plus output, tag 1, held
        // under 23) with the graph's demandBindings. Both the event tracker factory and
        // buildSessionHandler read it.
        this.demandEstimatorProvider = LazyProvider.of(new ProviderWrapper(demandSet, 21));
        LazyProvider registryTen = LazyProvider.of(new ProviderCombiner(registry, (ValueProvider) executorProvider, 10));
        List connectivityProviders = new ArrayList<>(1);
        List connectivityCollections = new ArrayList<>(1);
        connectivityCollections.add(graph.connectivityBindings);
        connectivityProviders.add(registryTen);
        ListFactory connectivitySet = new ListFactory(connectivityProviders, connectivityCollections);
        this.connectivityProvider = LazyProvider.of(new ProviderWrapper(connectivitySet, 20));
        LazyProvider registrySeven = LazyProvider.of(new ProviderCombiner(registry, (ValueProvider) executorProvider, 7));
        ContextHolderProvider sessionTripleAuditHolder = new ContextHolderProvider(sessionTriple, 14);
        List auditProviders = new ArrayList<>(2);
        List auditCollections = new ArrayList<>(1);
        auditCollections.add(graph.auditBindings);
        auditProviders.add(registrySeven);
        auditProviders.add(sessionTripleAuditHolder);
        ListFactory auditSet = new ListFactory(auditProviders, auditCollections);
        // The audit set stays local because only the request router consumes it.
        LazyProvider auditProvider = LazyProvider.of(new ProviderWrapper(auditSet, 8));
        LazyProvider moduleValuesThree = LazyProvider.of(new ValueMapper(moduleComposite, 3));
        ContextHolderProvider sessionHolderRouting = new ContextHolderProvider(sessionListener, 29);
        LazyProvider scopeManager = this.scopeManagerProvider;
        List routingProviders = new ArrayList<>(2);
        LazyProvider demandEstimator = this.demandEstimatorProvider;
        List routingCollections = new ArrayList<>(1);
        routingCollections.add(graph.routingBindings);
        routingProviders.add(moduleValuesThree);
        routingProviders.add(sessionHolderRouting);
        ListFactory routingSet = new ListFactory(routingProviders, routingCollections);
        LazyProvider routingSetProvider = LazyProvider.of(new ProviderWrapper(routingSet, 10));
        // The request router combines lifecycle values, permissions, audit and routing. It is
        // later held under 6 (router set), under 7 with connection (sink set) and under 10 (report
        // set), and buildEventSink reads it directly.
        this.requestRouterProvider = LazyProvider.of(new RouterFactory(lifecycleValues, this.permissionsProvider, auditProvider, routingSetProvider));
        // The extra listener is the composite mapped with 10. It appears as a single item in the
        // sink set, and buildEventSink adds it as is without wrapping it in a
        // ListenerRegistration.
        this.extraListenerProvider = LazyProvider.of(new ValueMapper(composite, 10));
        // This dashboard holder is wrapped in LazyProvider.of before mapping, whereas the other
        // ContextHolderProvider instances here are passed on unwrapped.
        LazyProvider dashboardHolder = LazyProvider.of(new ContextHolderProvider(dashboard, 12));
        ValueMapper dashboardValues = new ValueMapper(dashboardHolder, 2);
        LazyProvider registryEight = LazyProvider.of(new ProviderCombiner(registry, (ValueProvider) executorProvider, 8));
        List tracingProviders = new ArrayList<>(2);
        List tracingCollections = new ArrayList<>(1);
        tracingCollections.add(graph.tracingBindings);
        tracingProviders.add(dashboardValues);
        tracingProviders.add(registryEight);
        ListFactory tracingSet = new ListFactory(tracingProviders, tracingCollections);
        this.tracingProvider = LazyProvider.of(new ProviderWrapper(tracingSet, 9));
        List statusProviders = Collections.EMPTY_LIST;
        List statusCollections = new ArrayList<>(1);
        statusCollections.add(graph.statusBindings);
        ListFactory statusSet = new ListFactory(statusProviders, statusCollections);
        this.statusProvider = LazyProvider.of(new ProviderWrapper(statusSet, 24));
        ContextHolderProvider routerHolder = new ContextHolderProvider(this.requestRouterProvider, 6);
        LazyProvider moduleValuesFive = LazyProvider.of(new ValueMapper(moduleComposite, 5));
        List routerProviders = new ArrayList<>(1);
        LazyProvider tracing = this.tracingProvider;
        List routerCollections = new ArrayList<>(1);
        // The router holder goes into the collection list, so the router set gets module values 5
        // as its single entry and the held router as its collection source.
        routerCollections.add(routerHolder);
        routerProviders.add(moduleValuesFive);
        ListFactory routerSet = new ListFactory(routerProviders, routerCollections);
        this.routerSetProvider = LazyProvider.of(new ProviderWrapper(routerSet, 13));
        LazyProvider registryFive = LazyProvider.of(new ProviderCombiner(registry, (ValueProvider) executorProvider, 5));
        ContextHolderProvider sessionHolderMerge = new ContextHolderProvider(sessionListener, 26);
        List mergeProviders = new ArrayList<>(2);
        List mergeCollections = new ArrayList<>(1);
        mergeCollections.add(graph.mergeBindings);
        mergeProviders.add(registryFive);
        mergeProviders.add(sessionHolderMerge);
        ListFactory mergeSet = new ListFactory(mergeProviders, mergeCollections);
        // This is left unwrapped because it goes straight into TripleFactory together with
        // moduleSet and dispatch to form mergedProvider.
        ProviderWrapper mergeWrapper = new ProviderWrapper(mergeSet, 1);
        LazyProvider moduleValuesOne = LazyProvider.of(new ValueMapper(moduleComposite, 1));
        List moduleProviders = new ArrayList<>(1);
        List moduleCollections = Collections.EMPTY_LIST;
        moduleProviders.add(moduleValuesOne);
        ListFactory moduleSet = new ListFactory(moduleProviders, moduleCollections);
        this.mergedProvider = LazyProvider.of(new TripleFactory(mergeWrapper, moduleSet, dispatch, 4));
        ContextHolderProvider connectionRouterHolder = new ContextHolderProvider(connection, this.requestRouterProvider, 7);
        ContextHolderProvider connectionViewTrackerHolder = new ContextHolderProvider(connection, viewTracker, 9);
        ViewStateFactory viewState = new ViewStateFactory(connection, contextProvider, host, lifecycleValues, feature);
        ContextHolderProvider sessionHolderSink = new ContextHolderProvider(sessionListener, 28);
        // buildEventSink mirrors this set. Items in the first list are added one at a time with
        // add, while items in the second list, such as baseListeners, are added with addAll. That
        // gives nine adds and five addAll calls, matching these capacities.
        List sinkProviders = new ArrayList<>(9);
        List sinkCollections = new ArrayList<>(5);
        sinkProviders.add(graph.baseListener);
        sinkCollections.add(graph.baseListeners);
        sinkProviders.add(graph.coreListener);
        sinkProviders.add(graph.moduleListener);
        sinkCollections.add(graph.sinkBindings);
        sinkCollections.add(graph.sinkExtraBindings);
        sinkCollections.add(graph.sinkLateBindings);
        sinkProviders.add(graph.hostListener);
        sinkProviders.add(graph.viewListener);
        sinkCollections.add(connectionRouterHolder);
        sinkProviders.add(connectionViewTrackerHolder);
        sinkProviders.add(viewState);
        sinkProviders.add(this.extraListenerProvider);
        sinkProviders.add(sessionHolderSink);
        ListFactory sinkSet = new ListFactory(sinkProviders, sinkCollections);
        // The sink listeners, bound to the connection with tag 2, are consumed only by
        // WorkflowFactory.
        ListenerFactory sinkListeners = new ListenerFactory(connection, sinkSet, 2);
        LifecycleValueFactory lifecycleOne = new LifecycleValueFactory(lifecycle, 1);
        LazyProvider dispatcher = graph.dispatcherProvider;
        LazyProvider name = graph.nameProvider;
        // requestDescriptors takes five inputs: lifecycle values (0, 1 and 2), the graph's
        // dispatcher and its name. buildSessionHandler also uses the graph's dispatcher and name
        // to build its RequestDescriptor.
        MultiFactory requestDescriptors = new MultiFactory(lifecycleValues, lifecycleOne, dispatcher, lifecycleExtras, name, 4);
        List adapterProviders = new ArrayList<>(1);
        List adapterCollections = new ArrayList<>(1);
        adapterCollections.add(graph.adapterBindings);
        adapterProviders.add(graph.adapterBinding);
        ListFactory adapterSet = new ListFactory(adapterProviders, adapterCollections);
        ProviderWrapper adapterWrapper = new ProviderWrapper(adapterSet, 6);
        ConfigHolder configHolder = graph.configHolder;
        LazyProvider connectivity = this.connectivityProvider;
        LazyProvider experimentFlags = app.experimentFlagsProvider;
        LazyProvider router = this.requestRouterProvider;
        // The workflow draws on eleven providers, including the request tracker, sink listeners,
        // handler registry, scope manager, activity state and experiment flags. Its only consumer
        // is eventTrackerFactory.
        WorkflowFactory workflow = new WorkflowFactory(lifecycleState, lifecycleValues, requestTracker, sinkListeners, configHolder, requestDescriptors, registry, adapterWrapper, scopeManager, activityState, experimentFlags);
        ViewSupplier viewOne = new ViewSupplier(connection, 1);
        ViewSupplier viewTwo = new ViewSupplier(connection, 2);
        this.eventTrackerDelegate = new DelegateProvider();
        ExtrasModule extras = graph.extrasModule;
        DelegateProvider eventTracker = this.eventTrackerDelegate;
        // eventTrackerFactory receives the still-empty delegate as eventTracker. The delegate is
        // later pointed at a MultiFactory over eventThrottle, which wraps this factory, so
        // resolution goes delegate, MultiFactory, throttle, factory, and back to the delegate.
        EventTrackerFactory eventTrackerFactory = new EventTrackerFactory(workflow, contextProvider, viewOne, viewBase, viewValues, viewTwo, extras, demandEstimator, eventTracker, executorProvider);
        ThrottleFactory eventThrottle = new ThrottleFactory(3, eventTrackerFactory);
        BuilderModule builderModule = graph.builderModule;
        // This closes the cycle described above. It runs inside the constructor, so the delegate
        // already has a target before any build method runs, including the lazy handle made in
        // buildSessionHandler.
        DelegateProvider.setDelegate(eventTracker, new MultiFactory(contextProvider, builderModule, feature, eventThrottle, metrics, 15));
        ContextHolderProvider routerReportHolder = new ContextHolderProvider(router, 10);
        BridgeFactory moduleBridge = new BridgeFactory(module, feature, 0);
        LazyProvider moduleBridgeThrottle = LazyProvider.of(new ThrottleFactory(7, moduleBridge));
        ContextHolderProvider bridgeHolder = new ContextHolderProvider(moduleBridgeThrottle, 11);
        ListenerFactory viewExecutorListeners = new ListenerFactory(viewValues, executorProvider, 7);
        ThrottleFactory viewExecutorThrottle = new ThrottleFactory(5, viewExecutorListeners);
        LazyProvider aggregatePairSix = LazyProvider.of(new PairFactory(aggregate, lifecycleSingle, 6));
        List reportProviders = new ArrayList<>(1);
        // The report set has one single provider (module bridge throttle 7, held under 11). Its
        // four collections are the graph's reportBindings, router holder 10, a throttle over
        // view/executor listeners, and aggregate pair 6.
        List reportCollections = new ArrayList<>(4);
        reportCollections.add(graph.reportBindings);
        reportCollections.add(routerReportHolder);
        reportProviders.add(bridgeHolder);
        reportCollections.add(viewExecutorThrottle);
        reportCollections.add(aggregatePairSix);
        ListFactory reportSet = new ListFactory(reportProviders, reportCollections);
        this.reportingProvider = LazyProvider.of(new TripleFactory(contextProvider, reportSet, lifecycleValues, 6));
        // hostContext is used twice: nested inside contextCombined and passed to the presenter
        // separately.
        LazyProvider hostContext = LazyProvider.of(new TripleFactory(contextProvider, host, lifecycleValues, 3));
        LazyProvider contextCombined = LazyProvider.of(new ProviderCombiner((ValueProvider) contextProvider, hostContext, 2));
        RequestModule requestModule = graph.requestModule;
        IndexedFactory requestIndexed = new IndexedFactory(requestModule, 13);
        List signalProviders = new ArrayList<>(1);
        List signalCollections = new ArrayList<>(1);
        signalCollections.add(graph.signalBindings);
        signalProviders.add(requestIndexed);
        ListFactory signalSet = new ListFactory(signalProviders, signalCollections);
        // The signal set combines the graph's signalBindings with the request module indexed with
        // 13.
        LazyProvider signalProvider = LazyProvider.of(new ProviderWrapper(signalSet, 12));
        LazyProvider storageMulti = LazyProvider.of(new MultiFactory(lifecycleState, lifecycleValues, storage, metrics, dispatch, 3));
        LazyProvider presenterInput = graph.presenterInputProvider;
        LazyProvider update = graph.updateProvider;
        // The presenter takes twenty-two inputs. Among them are the aggregator, dashboard,
        // tracing, reporting, connectivity, assembly and activity-state providers built above,
        // plus raw app and graph providers.
        this.presenterProvider = LazyProvider.of(new PresenterFactory(aggregator, dashboard, presenterInput, tracing, update, executorProvider, this.reportingProvider, aggregate, contextCombined, hostContext, keys, signalProvider, monitor, output, metrics, connectivity, assembly, defaultState, experimentFlags,
                storageMulti, activityState, resources));
    }

    /**
     * Resolves every listener now, pairs most of them with an executor as a ListenerRegistration,
     * and has the connection build a sink from the resulting FrozenSet. Each call creates a new
     * GatewayListener.
     */
    public final EventSink buildEventSink() {
        // The expected size of 14 equals the nine add and five addAll calls below. The actual size
        // depends on what the collections hold.
        FrozenSetBuilder bundle = FrozenSet.builderWithExpectedSize(14);
        ProviderGraph graph = this.providerGraph;
        bundle.add(graph.baseListener.get());
        bundle.addAll((Iterable) graph.baseListeners.get());
        bundle.add(graph.coreListener.get());
        bundle.add(graph.moduleListener.get());
        Version version = (Version) graph.versionProvider.get();
        TaskExecutor primary = ExecutorConstants.PRIMARY;
        NullChecks.checkNotNull(primary);
        Set versionListeners = ListenerSets.of(version, primary);
        NullChecks.checkNotNull(versionListeners);
        bundle.addAll(versionListeners);
        // The module's event listeners come straight from graph.moduleState rather than through a
        // provider.
        bundle.addAll(graph.moduleState.eventListeners);
        Set emptySet = Collections.EMPTY_SET;
        NullChecks.checkNotNull(emptySet);
        bundle.addAll(emptySet);
        bundle.add(graph.hostListener.get());
        bundle.add(graph.viewListener.get());
        RequestRouter router = (RequestRouter) this.requestRouterProvider.get();
        TaskExecutor secondary;
        Set routerListeners = Collections.singleton(new ListenerRegistration(router, secondary = ExecutorConstants.SECONDARY));
        NullChecks.checkNotNull(routerListeners);
        bundle.addAll(routerListeners);
        ViewTracker viewTracker = (ViewTracker) this.viewTrackerProvider.get();
        bundle.add(new ListenerRegistration(viewTracker, ExecutorConstants.TERTIARY));
        Context context = (Context) graph.contextProvider.get();
        ComponentState componentState = graph.componentState;
        AppConnection appConnection = this.appComponent.appModule.connection;
        NullChecks.checkNotNull(appConnection);
        TimeSource timeSource = (TimeSource) this.lifecycleSource.timeSource;
        NullChecks.checkNotNull(timeSource);
        WidgetPolicy widgetPolicy = (WidgetPolicy) componentState.widgetPolicy;
        NullChecks.checkNotNull(widgetPolicy);
        // The gateway listener is built from the context, the app module's connection, the
        // lifecycle time source and the component's widget policy. It is registered on the
        // secondary executor.
        bundle.add(new ListenerRegistration(new GatewayListener(context, appConnection, timeSource, widgetPolicy, 0), secondary));
        bundle.add(this.extraListenerProvider.get());
        SessionListener sessionListener = (SessionListener) this.sessionListenerProvider.get();
        bundle.add(new ListenerRegistration(sessionListener, primary));
        FrozenSet listeners = bundle.build();
        // The finished set is handed to this component's connection, which returns the sink.
        return this.connection.createEventSink(listeners);
    }

    /**
     * Builds a handler from current values: settings and time source from the lifecycle, a request
     * descriptor, a two-entry listener group, and connection state. It calls buildEventSink, so
     * each handler gets its own new sink.
     */
    public final SessionHandler buildSessionHandler() {
        LifecycleSource lifecycle = this.lifecycleSource;
        Settings settings = (Settings) lifecycle.settings;
        NullChecks.checkNotNull(settings);
        TimeSource timeSource = (TimeSource) lifecycle.timeSource;
        NullChecks.checkNotNull(timeSource);
        RequestTracker tracker = (RequestTracker) this.requestTrackerProvider.get();
        EventSink sink = buildEventSink();
        ProviderGraph graph = this.providerGraph;
        QueryOptions queryOptions = graph.moduleState.queryOptions;
        String requestId = (String) lifecycle.requestId;
        Dispatcher dispatcher = (Dispatcher) graph.dispatcherProvider.get();
        OptionsBundle options = lifecycle.options();
        String name = (String) graph.nameProvider.get();
        // The descriptor is assembled here from the lifecycle's time source, request id and
        // options together with the graph's dispatcher and name.
        RequestDescriptor descriptor = new RequestDescriptor(timeSource, requestId, dispatcher, options, name);
        HandlerRegistry registry = (HandlerRegistry) this.handlerRegistryProvider.get();
        ModuleState moduleState = graph.moduleState;
        // The expected size of 2 covers the registry listeners added with addAll and the watcher
        // registered on PRIMARY.
        FrozenSetBuilder bundle = FrozenSet.builderWithExpectedSize(2);
        bundle.addAll(moduleState.registryListeners);
        Watcher watcher = (Watcher) graph.watcherProvider.get();
        TaskExecutor primary = ExecutorConstants.PRIMARY;
        NullChecks.checkNotNull(primary);
        bundle.add(new ListenerRegistration(watcher, primary));
        FrozenSet listeners = bundle.build();
        ListenerGroup group = new ListenerGroup(listeners);
        ScopeManager scopeManager = (ScopeManager) this.scopeManagerProvider.get();
        ActivityState activityState = (ActivityState) this.activityStateProvider.get();
        AppComponent app = this.appComponent;
        ExperimentFlags flags = (ExperimentFlags) app.experimentFlagsProvider.get();
        // The eleven config arguments are taken in a fixed order from the lifecycle, the providers
        // and the listener group built above.
        SessionConfig config = new SessionConfig(settings, timeSource, tracker, sink, queryOptions, descriptor, registry, group, scopeManager, activityState, flags);
        Context context = (Context) graph.contextProvider.get();
        ActiveConnection connection = this.connection;
        NetworkPolicy networkPolicy = (NetworkPolicy) connection.networkPolicy;
        NullChecks.checkNotNull(networkPolicy);
        View view = (View) connection.view;
        NullChecks.checkNotNull(view);
        ExtrasMap extras = (ExtrasMap) connection.extras;
        HostUi hostUi = (HostUi) connection.hostUi;
        Inspector inspector = (Inspector) graph.inspectorHolder.inspector;
        NullChecks.checkNotNull(inspector);
        DemandEstimator estimator = (DemandEstimator) this.demandEstimatorProvider.get();
        // The event tracker is passed as a lazy value instead of being resolved here. Its delegate
        // was already set in the constructor.
        LazyValue eventTracker = LazyProvider.lazy(this.eventTrackerDelegate);
        Executor executor = (Executor) app.executorProvider.get();
        // The executor comes from the app component's executorProvider, the same provider the
        // registry combiners and event tracker factory use.
        return new SessionHandler(config, context, networkPolicy, view, extras, hostUi, inspector, estimator, eventTracker, executor);
    }
}
