/*
 * Builds a graph of providers for the scope held by an ActivityHolder, using a RootComponent, a
 * NetworkComponent and a ListFactoryBuilder, and assembles Controller objects from it. The
 * constructor creates factories, wraps most of them in LazyProvider.of, and passes each result
 * into factories built after it. Public fields such as listenerProvider, adapterProvider and
 * registryProvider are therefore inputs to later bindings. Collection bindings repeat one shape:
 * two ArrayLists are filled, handed to ListFactory, and the ListFactory is wrapped, usually in
 * SetBindingFactory. buildController then calls get on several of these providers and on providers
 * of the two components, and combines the values with executor pairs into a new Controller.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class AppComponent extends BaseSettings {
    /**
     * The four constructor inputs are kept so buildController can read the components' providers
     * and the holders' fields (requestSession, moduleState, updateHandler and others) directly,
     * not only through the bindings built here.
     */
    public final RootComponent appDependencies;
    public final NetworkComponent dataSources;
    public final ActivityHolder scope;
    public final ListFactoryBuilder moduleHolder;
    public final LazyProvider configProvider;
    /**
     * Each provider field is assigned once in the constructor, in dependency order. Java rejects a
     * read of a blank final field through this before it is assigned, so moving an assignment
     * below its first use will not compile.
     */
    public final LazyProvider defaultProvider;
    public final LazyProvider rulesProvider;
    public final LazyProvider mediatorProvider;
    public final LazyProvider listenerProvider;
    public final LazyProvider adapterProvider;
    public final LazyProvider scheduleProvider;
    public final LazyProvider registryProvider;
    public final LazyProvider settingsProvider;
    public final LazyProvider eventsProvider;
    public final LazyProvider sessionProvider;
    public final LazyProvider metricsProvider;
    public final LazyProvider loggerProvider;
    public final LazyProvider clockProvider;
    public final LazyProvider uiProvider;
    public final LazyProvider timerProvider;
    public final LazyProvider linkProvider;
    public final LazyProvider networkProvider;
    public final LazyProvider storageProvider;
    public final LazyProvider gatewayProvider;
    public final LazyProvider controllerProvider;

    // Wires the provider graph of this component.
    public AppComponent(RootComponent rootComponent, NetworkComponent networkComponent, ActivityHolder activityHolder, ListFactoryBuilder listFactoryBuilder) {
        this.appDependencies = rootComponent;
        this.dataSources = networkComponent;
        this.scope = activityHolder;
        this.moduleHolder = listFactoryBuilder;
        // Four ActivityHolderFactory objects wrap the same activityHolder and differ only in their
        // integer (0 here, then 3, 2 and 1). Each named local is passed to many bindings below, so
        // changing one affects all of them.
        ActivityHolderFactory activityBinding = new ActivityHolderFactory(activityHolder, 0);
        // ModuleHolderFactory follows the same pattern over listFactoryBuilder with 2 here. The
        // variants with 1 and 0 are created inline at their single uses, in core and
        // scheduleProvider.
        ModuleHolderFactory moduleBinding = new ModuleHolderFactory(listFactoryBuilder, 2);
        ActivityHolderFactory activityDetailBinding = new ActivityHolderFactory(activityHolder, 3);
        IdentityModule identityModule = rootComponent.identityModule;
        // sharedAssembly is created once and reused as a keyed entry in the config (9), listener
        // (8) and logger (10) collections.
        LazyProvider sharedAssembly = LazyProvider.of(new AssemblyFactory(networkComponent.contextProvider, activityBinding, moduleBinding, activityDetailBinding, rootComponent.commonProvider, rootComponent.environmentProvider, rootComponent.rootBinding));
        LazyProvider journalSelector = LazyProvider.of(new SelectorFactory(rootComponent.journalProvider, 12));
        // activityScoped feeds appTriple and is paired with merged in every LinkedFactory that
        // takes merged (config 5, listener 4, ui 7, controller 6).
        LazyProvider activityScoped = LazyProvider.of(new ActivityScopedFactory(activityBinding, 0));
        LazyProvider appTriple = LazyProvider.of(new TripleFactory(rootComponent.appModule, activityScoped, StaticBindings.DEFAULT, 1));
        // merged takes journalSelector and appTriple both directly and through a LinkedFactory
        // (3), and appTriple again through a PairFactory with contextProvider. It is also passed
        // as is to ControllerFactory at the end.
        LazyProvider merged = LazyProvider.of(new MergeFactory(journalSelector, LazyProvider.of(new PairFactory(rootComponent.contextProvider, appTriple, 0)), rootComponent.coreProvider, LazyProvider.of(new LinkedFactory(appTriple, journalSelector, 3)), rootComponent.commonProvider));
        int flags = ListFactory.FLAGS;
        // Every collection below uses this shape: network bindings named …Entry go into the first
        // list and those named …Entries into the second. Initial capacities equal the number of
        // adds that follow (2 and 3 here). ArrayList grows past them, so they only size the lists.
        List configItems = new ArrayList<>(2);
        List configSets = new ArrayList<>(3);
        configSets.add(networkComponent.configEntriesProvider);
        configSets.add(networkComponent.extraConfigEntriesProvider);
        // Adds to the two lists are interleaved, but each list keeps only its own order;
        // configItems ends as [keyed sharedAssembly, wrapped moduleBinding].
        configItems.add(LazyProvider.of(new KeyedFactory(sharedAssembly, 9)));
        configSets.add(LazyProvider.of(new LinkedFactory(merged, activityScoped, 5)));
        // moduleBinding is wrapped twice (15 inside, 16 outside) and added without
        // LazyProvider.of, unlike the keyed entry before it.
        configItems.add(new WrappedFactory(16, new WrappedFactory(15, moduleBinding)));
        // buildController reads this as a ConfigSnapshot. The gateway collection reaches it again
        // through a ScopedFactory keyed 28.
        this.configProvider = LazyProvider.of(new SetBindingFactory(new ListFactory(configItems, configSets), 3));
        // defaultProvider is paired with coreProvider in a PairFactory in the schedule (9),
        // listener (6), registry (4), settings (3), metrics (10), ui (8) and storage (5)
        // collections. buildController reads it as DefaultValues. It must be assigned before those
        // PairFactory calls read this.defaultProvider.
        this.defaultProvider = LazyProvider.of(ConstantFactory.INSTANCE);
        ActivityHolderFactory activityExtraBinding = new ActivityHolderFactory(activityHolder, 2);
        LazyProvider stateless = LazyProvider.of(StatelessFactory.INSTANCE);
        // optionsBinding and stateless are each built once and reach both core (through the inner
        // SixWayFactory) and ControllerFactory.
        LazyProvider optionsBinding = LazyProvider.of(new SixWayFactory(rootComponent.contextProvider, rootComponent.optionsModule, LazyProvider.of(new SelectorFactory(rootComponent.contextProvider, 24)), stateless, rootComponent.globalProvider, rootComponent.sharedProvider));
        List scheduleItems = new ArrayList<>(1);
        List scheduleSets = new ArrayList<>(1);
        scheduleSets.add(networkComponent.scheduleEntriesProvider);
        scheduleItems.add(LazyProvider.of(new PairFactory(this.defaultProvider, (Binding) rootComponent.coreProvider, 9)));
        // The schedule ListFactory is not wrapped in SetBindingFactory but passed straight into a
        // TripleFactory with two activity bindings. scheduleTriple then feeds core and is index 13
        // in the listener collection.
        LazyProvider scheduleTriple = LazyProvider.of(new TripleFactory(new ListFactory(scheduleItems, scheduleSets), activityBinding, activityDetailBinding, 5));
        // This is assigned before core because core receives this.rulesProvider. It is also read
        // in buildController and passed to ControllerFactory.
        this.rulesProvider = LazyProvider.of(new WrappedFactory(9, activityDetailBinding));
        // core takes sixteen inputs from both components and local bindings. Every IndexedFactory
        // with an index from 24 to 29 (settings, registry, storage, listener, logger, adapter)
        // wraps core, and the events collection keys it at 0.
        LazyProvider core = LazyProvider.of(new CoreFactory(rootComponent.contextProvider, rootComponent.coreProvider, rootComponent.sharedProvider, activityDetailBinding, activityBinding, networkComponent.measurementProvider, LazyProvider.of(new SixWayFactory(rootComponent.originProvider, rootComponent.peerProvider, activityBinding, activityExtraBinding, optionsBinding, networkComponent.instanceProvider)), new ModuleHolderFactory(listFactoryBuilder, 1), moduleBinding, rootComponent.extraProvider, networkComponent.notificationProvider, networkComponent.instanceProvider, networkComponent.networkModule, scheduleTriple, this.rulesProvider, networkComponent.listFactory));
        // featureAssembly supplies keyed entries to the adapter (3), settings (6), listener (7)
        // and link (5) collections, and to the separate feature list in storage (1).
        LazyProvider featureAssembly = LazyProvider.of(new AssemblyFactory(rootComponent.contextProvider, rootComponent.featureProvider, rootComponent.environmentProvider, activityDetailBinding, activityBinding, rootComponent.metadataProvider, StaticBindings.DEFAULT));
        // mediatorProvider must be assigned before fiveWay, which wraps it. fiveWay is then keyed
        // into the listener (21), logger (22) and ui (23) collections.
        this.mediatorProvider = LazyProvider.of(new FiveWayFactory((Binding) rootComponent.contextProvider, (Binding) rootComponent.appModule, (Binding) activityBinding, (Binding) moduleBinding, (Binding) rootComponent.environmentProvider, 10));
        LazyProvider fiveWay = LazyProvider.of(new FiveWayFactory(rootComponent.contextProvider, moduleBinding, activityBinding, rootComponent.appModule, this.mediatorProvider, 5));
        List listenerItems = new ArrayList<>(9);
        List listenerSets = new ArrayList<>(3);
        listenerItems.add(networkComponent.listenerEntryProvider);
        listenerItems.add(networkComponent.extraListenerEntryProvider);
        listenerSets.add(networkComponent.listenerEntriesProvider);
        listenerSets.add(networkComponent.extraListenerEntriesProvider);
        listenerItems.add(LazyProvider.of(new KeyedFactory(featureAssembly, 7)));
        listenerItems.add(LazyProvider.of(new KeyedFactory(sharedAssembly, 8)));
        listenerItems.add(LazyProvider.of(new PairFactory(this.defaultProvider, (Binding) rootComponent.coreProvider, 6)));
        listenerItems.add(LazyProvider.of(new SelectorFactory(networkComponent.cacheProvider, 14)));
        listenerItems.add(new IndexedFactory(scheduleTriple, 13));
        listenerItems.add(new IndexedFactory(core, 27));
        listenerSets.add(LazyProvider.of(new LinkedFactory(merged, activityScoped, 4)));
        listenerItems.add(new KeyedFactory(fiveWay, 21));
        // This must be assigned before adapterProvider, which takes it as its first input.
        this.listenerProvider = LazyProvider.of(new SetBindingFactory(new ListFactory(listenerItems, listenerSets), 2));
        List adapterItems = new ArrayList<>(2);
        List adapterSets = new ArrayList<>(1);
        adapterSets.add(networkComponent.adapterEntriesProvider);
        adapterItems.add(LazyProvider.of(new KeyedFactory(featureAssembly, 3)));
        adapterItems.add(new IndexedFactory(core, 29));
        // adapterProvider is not a plain collection: FiveWayFactory combines listenerProvider,
        // activityBinding, sharedProvider, the fourth activity binding (1) and the adapter
        // collection (10). It later feeds the registry (12), link (18), storage (15) and
        // controller (25) collections. buildController passes its value to collectEntries.
        this.adapterProvider = LazyProvider.of(new FiveWayFactory(this.listenerProvider, activityBinding, rootComponent.sharedProvider, new ActivityHolderFactory(activityHolder, 1), LazyProvider.of(new SetBindingFactory(new ListFactory(adapterItems, adapterSets), 10))));
        // This is keyed as registry entry 27, and buildController reads it as the Schedule paired
        // with the SECONDARY executor.
        this.scheduleProvider = LazyProvider.of(new SixWayFactory(new JoinFactory(rootComponent.contextProvider, networkComponent.dataModule, 2), rootComponent.contextProvider, rootComponent.auxiliaryProvider, new ModuleHolderFactory(listFactoryBuilder, 0), FixedFactory.INSTANCE, activityBinding));
        List registryItems = new ArrayList<>(6);
        List registrySets = new ArrayList<>(3);
        registryItems.add(networkComponent.registryEntryProvider);
        registrySets.add(networkComponent.registryEntriesProvider);
        registrySets.add(networkComponent.extraRegistryEntriesProvider);
        registryItems.add(networkComponent.extraRegistryEntryProvider);
        registryItems.add(LazyProvider.of(new PairFactory(this.defaultProvider, (Binding) rootComponent.coreProvider, 4)));
        registryItems.add(new IndexedFactory(core, 25));
        registryItems.add(new KeyedFactory(LazyProvider.of(new SourceFactory(activityBinding, rootComponent.policyModule, 0)), 13));
        // The adapter binding goes into registrySets, not registryItems, through a DelegateFactory
        // over listFactoryBuilder.
        registrySets.add(new DelegateFactory(listFactoryBuilder, this.adapterProvider, 12));
        registryItems.add(new KeyedFactory(this.scheduleProvider, 27));
        // registryProvider feeds clockProvider (index 12) and ControllerFactory, so it must be
        // assigned before both.
        this.registryProvider = LazyProvider.of(new SetBindingFactory(new ListFactory(registryItems, registrySets), 4));
        // exchangeDelegate is shared by the settings (19) and ui (20) collections.
        LazyProvider exchangeDelegate = LazyProvider.of(new DelegateFactory(rootComponent.exchangeProvider, activityExtraBinding, 11));
        List settingsItems = new ArrayList<>(6);
        List settingsSets = new ArrayList<>(3);
        settingsItems.add(networkComponent.settingsEntryProvider);
        settingsItems.add(networkComponent.extraSettingsEntryProvider);
        settingsSets.add(networkComponent.settingsEntriesProvider);
        settingsSets.add(networkComponent.extraSettingsEntriesProvider);
        settingsItems.add(LazyProvider.of(new KeyedFactory(featureAssembly, 6)));
        settingsItems.add(LazyProvider.of(new PairFactory(this.defaultProvider, (Binding) rootComponent.coreProvider, 3)));
        // This collection-side entry is a KeyedFactory (4) over a JoinFactory of bridgeProvider
        // and the network data module.
        settingsSets.add(LazyProvider.of(new KeyedFactory(LazyProvider.of(new JoinFactory(rootComponent.bridgeProvider, networkComponent.dataModule, 1)), 4)));
        settingsItems.add(new IndexedFactory(core, 24));
        settingsItems.add(new KeyedFactory(exchangeDelegate, 19));
        this.settingsProvider = LazyProvider.of(new SetBindingFactory(new ListFactory(settingsItems, settingsSets), 0));
        List eventItems = new ArrayList<>(1);
        List eventSets = new ArrayList<>(1);
        eventSets.add(networkComponent.eventEntriesProvider);
        eventItems.add(new KeyedFactory(core, 0));
        // buildController reads this as the EventRegistry placed in the RequestBundle.
        this.eventsProvider = LazyProvider.of(new SetBindingFactory(new ListFactory(eventItems, eventSets), 19));
        List sessionItems = new ArrayList<>(1);
        List sessionSets = new ArrayList<>(1);
        sessionSets.add(networkComponent.sessionEntriesProvider);
        sessionItems.add(new IndexedFactory(LazyProvider.of(new SourceFactory(activityBinding, rootComponent.originProvider, 1)), 23));
        this.sessionProvider = LazyProvider.of(new SetBindingFactory(new ListFactory(sessionItems, sessionSets), 21));
        List metricsItems = new ArrayList<>(1);
        List metricsSets = new ArrayList<>(1);
        metricsSets.add(networkComponent.metricsEntriesProvider);
        metricsItems.add(LazyProvider.of(new PairFactory(this.defaultProvider, (Binding) rootComponent.coreProvider, 10)));
        this.metricsProvider = LazyProvider.of(new SetBindingFactory(new ListFactory(metricsItems, metricsSets), 20));
        List loggerItems = new ArrayList<>(9);
        List loggerSets = new ArrayList<>(4);
        loggerItems.add(networkComponent.loggerEntryProvider);
        loggerSets.add(networkComponent.loggerEntriesProvider);
        loggerItems.add(networkComponent.loggerTagProvider);
        loggerItems.add(networkComponent.loggerSinkProvider);
        loggerSets.add(networkComponent.loggerTagsProvider);
        loggerSets.add(networkComponent.loggerSinksProvider);
        loggerSets.add(networkComponent.loggerFiltersProvider);
        loggerItems.add(networkComponent.loggerFilterProvider);
        loggerItems.add(networkComponent.loggerFormatProvider);
        loggerItems.add(LazyProvider.of(new KeyedFactory(sharedAssembly, 10)));
        loggerItems.add(new IndexedFactory(core, 28));
        loggerItems.add(new KeyedFactory(fiveWay, 22));
        // The QuadFactory is added as is, without LazyProvider.of or a key, combining the context,
        // the app module, activityBinding and the data module.
        loggerItems.add(new QuadFactory(networkComponent.contextProvider, rootComponent.appModule, activityBinding, networkComponent.dataModule));
        this.loggerProvider = LazyProvider.of(new SetBindingFactory(new ListFactory(loggerItems, loggerSets), 5));
        // clockProvider is derived from registryProvider with index 12. buildController reads it
        // as TimeSource, and the ui collection keys it at 2.
        this.clockProvider = LazyProvider.of(new IndexedFactory(this.registryProvider, 12));
        LazyProvider commonFiveWay = LazyProvider.of(new FiveWayFactory(activityDetailBinding, activityBinding, rootComponent.commonProvider, rootComponent.environmentProvider, rootComponent.sharedProvider, 3));
        List uiItems = new ArrayList<>(5);
        List uiSets = new ArrayList<>(2);
        uiSets.add(networkComponent.uiEntriesProvider);
        uiItems.add(new KeyedFactory(this.clockProvider, 2));
        uiItems.add(LazyProvider.of(new PairFactory(this.defaultProvider, (Binding) rootComponent.coreProvider, 8)));
        uiSets.add(LazyProvider.of(new LinkedFactory(merged, activityScoped, 7)));
        uiItems.add(new KeyedFactory(fiveWay, 23));
        uiItems.add(new KeyedFactory(exchangeDelegate, 20));
        uiItems.add(new KeyedFactory(commonFiveWay, 26));
        // uiProvider feeds both gatewayProvider and ControllerFactory.
        this.uiProvider = LazyProvider.of(new SetBindingFactory(new ListFactory(uiItems, uiSets), 9));
        List timerSets = new ArrayList<>(1);
        timerSets.add(networkComponent.timerEntriesProvider);
        // No single entries are contributed, so Collections.EMPTY_LIST serves as the item list and
        // only the network component's timer entries reach ListFactory.
        this.timerProvider = LazyProvider.of(new SetBindingFactory(new ListFactory(Collections.EMPTY_LIST, timerSets), 24));
        List linkItems = new ArrayList<>(1);
        List linkSets = new ArrayList<>(1);
        linkItems.add(LazyProvider.of(new KeyedFactory(featureAssembly, 5)));
        linkSets.add(new KeyedFactory(this.adapterProvider, 18));
        this.linkProvider = LazyProvider.of(new SetBindingFactory(new ListFactory(linkItems, linkSets), 13));
        // networkProvider joins the context with the network instance. It is keyed into storage
        // (16) and gateway (17), and buildController reads it as NetworkStatus.
        this.networkProvider = LazyProvider.of(new JoinFactory(rootComponent.contextProvider, networkComponent.instanceProvider, 12));
        List storageItems = new ArrayList<>(3);
        List storageSets = new ArrayList<>(2);
        storageSets.add(networkComponent.storageEntriesProvider);
        storageItems.add(LazyProvider.of(new PairFactory(this.defaultProvider, (Binding) rootComponent.coreProvider, 5)));
        storageItems.add(new IndexedFactory(core, 26));
        storageSets.add(new KeyedFactory(this.adapterProvider, 15));
        storageItems.add(new KeyedFactory(this.networkProvider, 16));
        // storageEntries is not wrapped in LazyProvider.of on its own; only the TripleFactory that
        // receives it is.
        SetBindingFactory storageEntries = new SetBindingFactory(new ListFactory(storageItems, storageSets), 1);
        List featureItems = new ArrayList<>(1);
        featureItems.add(LazyProvider.of(new KeyedFactory(featureAssembly, 1)));
        // The storage triple combines the storage collection, a feature list with no collection
        // side, and sharedProvider. buildController reads the result as StorageState.
        this.storageProvider = LazyProvider.of(new TripleFactory(storageEntries, new ListFactory(featureItems, Collections.EMPTY_LIST), rootComponent.sharedProvider, 4));
        List gatewayItems = new ArrayList<>(1);
        List gatewaySets = new ArrayList<>(1);
        gatewaySets.add(new KeyedFactory(LazyProvider.of(new ScopedFactory(this.configProvider, 0)), 28));
        gatewayItems.add(new KeyedFactory(this.networkProvider, 17));
        // gatewayProvider links uiProvider with a gateway collection holding networkProvider (17)
        // and the scoped config (28).
        this.gatewayProvider = LazyProvider.of(new LinkedFactory(this.uiProvider, LazyProvider.of(new SetBindingFactory(new ListFactory(gatewayItems, gatewaySets), 18)), 8));
        List controllerSets = new ArrayList<>(3);
        controllerSets.add(networkComponent.controllerEntriesProvider);
        controllerSets.add(LazyProvider.of(new LinkedFactory(merged, activityScoped, 6)));
        controllerSets.add(new KeyedFactory(this.adapterProvider, 25));
        // The controller collection has only collection-side inputs, so its item list is
        // EMPTY_LIST. The ListFactory is wrapped in a TripleFactory with the context and
        // activityBinding, not in SetBindingFactory.
        LazyProvider controllerEntries = LazyProvider.of(new TripleFactory(networkComponent.contextProvider, new ListFactory(Collections.EMPTY_LIST, controllerSets), activityBinding, 6));
        // contextTriple is used twice: inside contextPair and directly as a ControllerFactory
        // input.
        LazyProvider contextTriple = LazyProvider.of(new TripleFactory(networkComponent.contextProvider, rootComponent.appModule, activityBinding, 3));
        LazyProvider contextPair = LazyProvider.of(new PairFactory((Binding) networkComponent.contextProvider, contextTriple, 2));
        List moduleItems = new ArrayList<>(1);
        List moduleSets = new ArrayList<>(1);
        moduleSets.add(networkComponent.moduleEntriesProvider);
        moduleItems.add(new DelegateFactory(listFactoryBuilder, rootComponent.coreProvider, 13));
        LazyProvider moduleEntries = LazyProvider.of(new SetBindingFactory(new ListFactory(moduleItems, moduleSets), 12));
        // ControllerFactory takes twenty-two inputs, including the settingsProvider,
        // registryProvider, uiProvider, metricsProvider and rulesProvider fields. It is therefore
        // assigned last.
        this.controllerProvider = LazyProvider.of(new ControllerFactory(this.settingsProvider, this.registryProvider, networkComponent.controllerInputProvider, this.uiProvider, networkComponent.controllerStateProvider, rootComponent.coreProvider, controllerEntries, merged, contextPair, contextTriple, rootComponent.extraProvider, moduleEntries, rootComponent.metadataProvider, rootComponent.originProvider, rootComponent.environmentProvider, this.metricsProvider, optionsBinding, stateless, rootComponent.usageTrackerProvider, commonFiveWay, this.rulesProvider, rootComponent.rootBinding));
    }

    /**
     * buildController builds a new RequestDescriptor, two FrozenSets, a CallbackSet, a
     * RequestBundle, a ListenerGroup and a Controller on each call. It fills them with values from
     * get on the providers and with fields read directly from activityHolder and
     * listFactoryBuilder. It does not go through controllerProvider.
     */
    public final Controller buildController() {
        ActivityHolder activityHolder = this.scope;
        // requestSession and requestMetadata pass through Preconditions2.checkNotNull before any
        // provider is read. requestId, read later, gets no such check.
        RequestSession requestSession = (RequestSession) activityHolder.requestSession;
        Preconditions2.checkNotNull(requestSession);
        RequestMetadata requestMetadata = (RequestMetadata) activityHolder.requestMetadata;
        Preconditions2.checkNotNull(requestMetadata);
        ConfigSnapshot configSnapshot = (ConfigSnapshot) this.configProvider.get();
        LogConfig logConfig = (LogConfig) this.loggerProvider.get();
        NetworkComponent networkComponent = this.dataSources;
        QueueSettings queueSettings = networkComponent.config.queueSettings;
        String requestId = (String) activityHolder.requestId;
        Reporter reporter = (Reporter) networkComponent.reporterProvider.get();
        RequestOptions requestOptions = activityHolder.buildOptions();
        String label = (String) networkComponent.labelProvider.get();
        RequestDescriptor requestDescriptor = new RequestDescriptor(requestMetadata, requestId, reporter, requestOptions, label);
        DefaultValues defaultValues = (DefaultValues) this.defaultProvider.get();
        NetworkConfig networkConfig = networkComponent.config;
        // The callback set holds the network config's default entries plus networkListener paired
        // with ExecutorConstants.DEFAULT. DEFAULT is passed to checkNotNull before the pair is
        // built.
        FrozenSetBuilder callbackBuilder = FrozenSet.builderWithSize(2);
        callbackBuilder.addAll(networkConfig.defaultEntries);
        NetworkListener networkListener = (NetworkListener) networkComponent.networkListenerProvider.get();
        ExecutorHolder defaultExecutor = ExecutorConstants.DEFAULT;
        Preconditions2.checkNotNull(defaultExecutor);
        callbackBuilder.add(new ExecutorPair(networkListener, defaultExecutor));
        FrozenSet callbacks = callbackBuilder.build();
        CallbackSet callbackSet = new CallbackSet(callbacks);
        EventRegistry eventRegistry = (EventRegistry) this.eventsProvider.get();
        RuleSet ruleSet = (RuleSet) this.rulesProvider.get();
        RootComponent rootComponent = this.appDependencies;
        UsageTracker usageTracker = (UsageTracker) rootComponent.usageTrackerProvider.get();
        RequestBundle requestBundle = new RequestBundle(requestSession, requestMetadata, configSnapshot, logConfig, queueSettings, requestDescriptor, defaultValues, callbackSet, eventRegistry, ruleSet, usageTracker);
        Context context = (Context) networkComponent.contextProvider.get();
        ListFactoryBuilder listFactoryBuilder = this.moduleHolder;
        ModuleState moduleState = (ModuleState) listFactoryBuilder.moduleState;
        // The listener set holds whatever collectEntries returns for the current adapter config,
        // then schedule and network status, each paired with ExecutorConstants.SECONDARY. Unlike
        // DEFAULT above, SECONDARY is not passed to checkNotNull.
        FrozenSetBuilder listenerBuilder = FrozenSet.builderWithSize(3);
        Set entries = listFactoryBuilder.collectEntries((AdapterConfig) this.adapterProvider.get());
        Preconditions2.checkNotNull(entries);
        listenerBuilder.addAll(entries);
        Schedule schedule = (Schedule) this.scheduleProvider.get();
        ExecutorHolder secondaryExecutor = ExecutorConstants.SECONDARY;
        listenerBuilder.add(new ExecutorPair(schedule, secondaryExecutor));
        NetworkStatus networkStatus = (NetworkStatus) this.networkProvider.get();
        listenerBuilder.add(new ExecutorPair(networkStatus, secondaryExecutor));
        FrozenSet listeners = listenerBuilder.build();
        ListenerGroup listenerGroup = new ListenerGroup(listeners);
        UpdateHandler updateHandler = (UpdateHandler) listFactoryBuilder.updateHandler;
        TimeSource timeSource = (TimeSource) this.clockProvider.get();
        RequestScheduler requestScheduler = (RequestScheduler) rootComponent.schedulerProvider.get();
        StorageState storageState = (StorageState) this.storageProvider.get();
        // Only the executor field of the ExecutorBundle reaches the Controller, not the bundle.
        TaskExecutor taskExecutor = ((ExecutorBundle) rootComponent.executorBundleProvider.get()).executor;
        EnvironmentInfo environmentInfo = (EnvironmentInfo) rootComponent.environmentProvider.get();
        return new Controller(requestBundle, context, moduleState, listenerGroup, updateHandler, timeSource, requestScheduler, storageState, taskExecutor, environmentInfo);
    }
}
