/*
 * Builds, once per registry, a graph of provider objects from an app-level component, a
 * module-level component, a session config, a list-factory builder and a clock, and later
 * assembles ResultSet objects from it. The constructor composes small factories into LazyProvider
 * nodes, passes single nodes into several downstream nodes, and groups nodes into ListFactory item
 * and set lists that become list providers. Some nodes are kept in public final fields.
 * createSessionManager calls get() on several of those fields and on component providers, and
 * combines the results with config values into a ServiceRequest and then a ResultSet.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class ProviderRegistry extends ComponentBase {

    /**
     * The five constructor arguments, kept for createSessionManager; the listFactoryBuilder
     * argument is stored as settingsStore.
     */
    public final AppComponent appComponent;
    public final AdComponent moduleComponent;
    public final SessionConfig sessionConfig;
    public final ListFactoryBuilder settingsStore;
    public final Clock clock;
    /**
     * Graph nodes that outlive the constructor; each is assigned exactly once there, and several
     * are also inputs to nodes built after them.
     */
    public final LazyProvider fileHolderProvider;
    public final LazyProvider viewHolderProvider;
    public final LazyProvider pendingWorkProvider;
    public final LazyProvider scopedStateProvider;
    public final LazyProvider dispatchSetProvider;
    public final LazyProvider networkHolderProvider;
    public final LazyProvider valueHolderProvider;
    public final LazyProvider listenerSetProvider;
    public final LazyProvider signalSetProvider;
    public final LazyProvider reportHolderProvider;
    public final LazyProvider requestSetProvider;
    public final LazyProvider sessionHolderProvider;
    public final LazyProvider optionSetProvider;
    public final LazyProvider extraSetProvider;
    public final LazyProvider trackingSetProvider;
    public final LazyProvider eventSourceProvider;
    public final LazyProvider viewConfigProvider;
    public final LazyProvider aggregateProvider;
    public final LazyProvider combinedProvider;

    // Wires the memoized providers used by createSessionManager().
    public ProviderRegistry(AppComponent appComponent, AdComponent moduleComponent,
                            SessionConfig sessionConfig, ListFactoryBuilder listFactoryBuilder,
                            Clock clock) {
        this.appComponent = appComponent;
        this.moduleComponent = moduleComponent;
        this.sessionConfig = sessionConfig;
        this.settingsStore = listFactoryBuilder;
        this.clock = clock;

        // Shared factory instances: sessionFactory alone is passed to more than a dozen
        // constructors below, so every one of those nodes holds the same object, and changing it
        // affects nearly every branch of the graph.
        SessionConfigFactory sessionFactory = new SessionConfigFactory(sessionConfig, 0);
        SettingsFactory settingsFactory = new SettingsFactory(listFactoryBuilder, 2);
        SessionConfigFactory sessionAltFactory = new SessionConfigFactory(sessionConfig, 3);
        // Component providers are copied into locals here, and the same component fields are read
        // again further down under other names such as coreAlt, coreAggregate and slotAlt.
        LazyProvider context = moduleComponent.contextProvider;
        SingleFactory keySetFactory = appComponent.keySetFactory;
        LazyProvider slot = appComponent.slotProvider;
        LazyProvider sharedData = appComponent.sharedDataProvider;
        ProviderRef rootRef = appComponent.rootRef;
        // composite is a single node that three IndexedProviders wrap, with 9, 8 and 10, for the
        // file, dispatch and session item lists.
        LazyProvider composite = LazyProvider.of(new CompositeFactory(context, sessionFactory, settingsFactory, sessionAltFactory, slot, sharedData, rootRef));
        LazyProvider compositeIndex = LazyProvider.of(new IndexedProvider(composite, 9));
        LazyProvider converterSource = appComponent.converterSource;
        LazyProvider converted = LazyProvider.of(new ConverterProvider(converterSource, 12));
        LazyProvider service = LazyProvider.of(new ServiceProvider(sessionFactory, 0));
        ModuleProvider module = appComponent.moduleProvider;
        SingleFactory defaultValue = DefaultValueFactory.INSTANCE;
        // mapped feeds both moduleRef and fallback, so batch receives the mapped output along two
        // paths.
        LazyProvider mapped = LazyProvider.of(new MappingProvider(module, service, defaultValue, 1));
        ContextModule contextModule = appComponent.contextModule;
        LazyProvider moduleRef = LazyProvider.of(new ReferenceProvider(contextModule, mapped, 0));
        LazyProvider fallback = LazyProvider.of(new FallbackProvider(mapped, converted, 3));
        LazyProvider core = appComponent.coreProvider;
        // batch reaches the file, dispatch and combined set lists only through FallbackProviders
        // paired with service (5, 4 and 6), and it goes unwrapped into the aggregate.
        LazyProvider batch = LazyProvider.of(new BatchProvider(converted, moduleRef, core, fallback, slot));
        LazyProvider batchFallback = LazyProvider.of(new FallbackProvider(batch, service, 5));
        int emptyCount = ListFactory.EMPTY_COUNT;
        // Each ListFactory takes an item list and a set list. Every ArrayList in this constructor
        // is sized to exactly the number of adds that follow it, for example 1 item and 3 sets
        // here. The capacity is only a hint, because ArrayList grows past it.
        List fileItems = new ArrayList<>(1);
        List fileSets = new ArrayList<>(3);
        // Module-supplied sources go in first and local nodes after, so ListFactory receives each
        // list in this order.
        fileSets.add(moduleComponent.fileSetSource);
        fileSets.add(moduleComponent.fileSetExtraSource);
        fileItems.add(compositeIndex);
        fileSets.add(batchFallback);
        ListFactory fileFactory = new ListFactory(fileItems, fileSets);
        this.fileHolderProvider = LazyProvider.of(new ListProvider(fileFactory, 3));
        // This one node, made from EmptyFactory.INSTANCE, is shared by every ReferenceProvider
        // below that pairs viewHolder with the core provider (4, 9, 6, 3, 10, 8 and 5).
        this.viewHolderProvider = LazyProvider.of(EmptyFactory.INSTANCE);
        LazyProvider coreRef = appComponent.coreProvider;
        // The cast means coreProvider's runtime object must also be a ProviderRef; otherwise
        // construction fails here with ClassCastException.
        LazyProvider viewRef = LazyProvider.of(new ReferenceProvider(this.viewHolderProvider, (ProviderRef) coreRef, 4));
        SessionConfigFactory sessionStateFactory = new SessionConfigFactory(sessionConfig, 2);
        ContextModule contextModuleRef = appComponent.contextModule;
        LazyProvider contextConverted = LazyProvider.of(new ConverterProvider(contextModuleRef, 24));
        LazyProvider noOp = LazyProvider.of(NoOpFactory.INSTANCE);
        OptionsModule options = appComponent.optionsModule;
        LazyProvider registry = appComponent.registryProvider;
        LazyProvider appContext = appComponent.appContextProvider;
        // multi joins the context module, options, contextConverted, noOp, registry and
        // appContext; it is an input to stateMulti and to the aggregate.
        LazyProvider multi = LazyProvider.of(new MultiProvider(contextModuleRef, options, contextConverted, noOp, registry, appContext));
        LazyProvider state = appComponent.stateProvider;
        LazyProvider status = appComponent.statusProvider;
        LazyProvider sharedConfig = moduleComponent.sharedConfigProvider;
        // Fields are copied into locals only after their assignments above. Reading
        // this.fileHolderProvider before it is set would yield null, so moving these copies
        // earlier would pass null into later nodes.
        LazyProvider fileHolder = this.fileHolderProvider;
        LazyProvider viewHolder = this.viewHolderProvider;
        LazyProvider stateMulti = LazyProvider.of(new MultiProvider(state, status, sessionFactory, sessionStateFactory, multi, sharedConfig));
        SettingsFactory settingsAltFactory = new SettingsFactory(listFactoryBuilder, 1);
        LazyProvider viewRefAlt = LazyProvider.of(new ReferenceProvider(viewHolder, (ProviderRef) coreRef, 9));
        List pendingItems = new ArrayList<>(1);
        List pendingSets = new ArrayList<>(1);
        pendingSets.add(moduleComponent.pendingSetSource);
        pendingItems.add(viewRefAlt);
        ListFactory pendingFactory = new ListFactory(pendingItems, pendingSets);
        // pendingMapped wraps the pending list together with both session factories, and it goes
        // into assembly and the dispatch filter (13).
        LazyProvider pendingMapped = LazyProvider.of(new MappingProvider(pendingFactory, sessionFactory, sessionAltFactory, 5));
        // pendingWorkProvider depends only on sessionAltFactory and not on the pending list above
        // it. Its value is passed into assembly and the aggregate, and its get() result becomes
        // part of each ServiceRequest.
        this.pendingWorkProvider = LazyProvider.of(new TaggedProvider(9, sessionAltFactory));
        ContextModule contextModuleAlt = appComponent.contextModule;
        LazyProvider pendingWork = this.pendingWorkProvider;
        LazyProvider coreAlt = appComponent.coreProvider;
        LazyProvider appContextAlt = appComponent.appContextProvider;
        LazyProvider option = moduleComponent.optionProvider;
        LazyProvider config = appComponent.configProvider;
        LazyProvider override = moduleComponent.overrideProvider;
        LazyProvider sharedConfigAlt = moduleComponent.sharedConfigProvider;
        BindingModule binding = moduleComponent.bindingModule;
        ListFactory bindingList = moduleComponent.bindingListFactory;
        // assembly has sixteen inputs, including stateMulti, pendingMapped and pendingWork, so it
        // must be built after all of them. Through FilterFactory wrappers (25, 27, 29, 24, 28, 26)
        // and one IndexedProvider (0), it feeds the listener, dispatch, network, signal, session,
        // view and report lists.
        LazyProvider assembly = LazyProvider.of(new AssemblyProvider(contextModuleAlt, coreAlt, appContextAlt, sessionAltFactory, sessionFactory, option, stateMulti, settingsAltFactory, settingsFactory, config, override, sharedConfigAlt, binding, pendingMapped, pendingWork, bindingList));
        FilterFactory assemblyFilter = new FilterFactory(assembly, 25);
        BackendModule backend = appComponent.backendModule;
        LazyProvider backendSource = LazyProvider.of(new SourceProvider(sessionFactory, backend, 0));
        IndexedProvider backendIndex = new IndexedProvider(backendSource, 13);
        LazyProvider feature = appComponent.featureProvider;
        LazyProvider sharedDataAlt = appComponent.sharedDataProvider;
        LazyProvider monitor = appComponent.monitorProvider;
        // signals joins the context module with feature, shared data, both session factories,
        // monitor and the default value. IndexedProviders with 7, 3, 6, 5 and 1 place it in the
        // dispatch, network, signal, tracking and view-extra lists.
        LazyProvider signals = LazyProvider.of(new CompositeFactory(contextModuleAlt, feature, sharedDataAlt, sessionAltFactory, sessionFactory, monitor, defaultValue));
        LazyProvider signalsIndex = LazyProvider.of(new IndexedProvider(signals, 7));
        LazyProvider compositeIndexAlt = LazyProvider.of(new IndexedProvider(composite, 8));
        LazyProvider coreViewRef = LazyProvider.of(new ReferenceProvider(viewHolder, (ProviderRef) coreAlt, 6));
        LazyProvider input = moduleComponent.inputProvider;
        LazyProvider inputConverted = LazyProvider.of(new ConverterProvider(input, 14));
        FilterFactory pendingFilter = new FilterFactory(pendingMapped, 13);
        FilterFactory assemblyFilterAlt = new FilterFactory(assembly, 27);
        LazyProvider batchFallbackAlt = LazyProvider.of(new FallbackProvider(batch, service, 4));
        ModuleProvider moduleAlt = appComponent.moduleProvider;
        // Each of the five casts requires the runtime object to be a ProviderRef, or a
        // ClassCastException is thrown here. The resulting field is then an input to scoped.
        this.scopedStateProvider = LazyProvider.of(new ScopedProvider((ProviderRef) contextModuleAlt, (ProviderRef) moduleAlt, (ProviderRef) sessionFactory, (ProviderRef) settingsFactory, (ProviderRef) sharedDataAlt, 10));
        // scoped is wrapped three times, with 21, 22 and 23, for the dispatch, session and option
        // item lists.
        LazyProvider scoped = LazyProvider.of(new ScopedProvider(contextModuleAlt, settingsFactory, sessionFactory, moduleAlt, this.scopedStateProvider, 5));
        IndexedProvider scopedIndex = new IndexedProvider(scoped, 21);
        // The dispatch list has nine items and three sets: module sources first, then the signals,
        // composite, view, input, pending, assembly and scoped nodes, with the batch fallback as
        // the last set.
        List dispatchItems = new ArrayList<>(9);
        List dispatchSets = new ArrayList<>(3);
        dispatchItems.add(moduleComponent.dispatchItemSource);
        dispatchItems.add(moduleComponent.dispatchItemExtraSource);
        dispatchSets.add(moduleComponent.dispatchSetSource);
        dispatchSets.add(moduleComponent.dispatchSetExtraSource);
        dispatchItems.add(signalsIndex);
        dispatchItems.add(compositeIndexAlt);
        dispatchItems.add(coreViewRef);
        dispatchItems.add(inputConverted);
        dispatchItems.add(pendingFilter);
        dispatchItems.add(assemblyFilterAlt);
        dispatchSets.add(batchFallbackAlt);
        dispatchItems.add(scopedIndex);
        ListFactory dispatchFactory = new ListFactory(dispatchItems, dispatchSets);
        this.dispatchSetProvider = LazyProvider.of(new ListProvider(dispatchFactory, 2));
        SessionConfigFactory sessionExtraFactory = new SessionConfigFactory(sessionConfig, 1);
        LazyProvider signalsNetwork = LazyProvider.of(new IndexedProvider(signals, 3));
        FilterFactory assemblyNetwork = new FilterFactory(assembly, 29);
        List networkItems = new ArrayList<>(2);
        List networkSets = new ArrayList<>(1);
        networkSets.add(moduleComponent.networkSetSource);
        networkItems.add(signalsNetwork);
        networkItems.add(assemblyNetwork);
        ListFactory networkFactory = new ListFactory(networkItems, networkSets);
        LazyProvider networkSet = LazyProvider.of(new ListProvider(networkFactory, 10));
        LazyProvider appContextNetwork = appComponent.appContextProvider;
        // networkHolderProvider depends on the whole dispatch set. In turn it feeds networkPair
        // and the tracking (18), view (15) and combined (25) set lists, and createSessionManager
        // passes its get() result to settingsStore.collectSet.
        this.networkHolderProvider = LazyProvider.of(new ScopedProvider(this.dispatchSetProvider, sessionFactory, appContextNetwork, sessionExtraFactory, networkSet));
        // networkPair joins the list-factory builder with the network holder and goes into the
        // listener sets.
        PairProvider networkPair = new PairProvider(listFactoryBuilder, this.networkHolderProvider, 12);
        ContextModule contextModuleValue = appComponent.contextModule;
        EventModule eventModule = moduleComponent.eventModule;
        JoinProvider valueJoin = new JoinProvider(contextModuleValue, eventModule, 2);
        SettingsFactory settingsBaseFactory = new SettingsFactory(listFactoryBuilder, 0);
        LazyProvider settingsSource = appComponent.settingsProvider;
        SingleFactory emptyValue = EmptyValueFactory.INSTANCE;
        LazyProvider networkHolder = this.networkHolderProvider;
        // valueHolderProvider goes into the listener items through valueIndex (27). Its get()
        // result is also wrapped with the shared executor in every listener list that
        // createSessionManager builds.
        this.valueHolderProvider = LazyProvider.of(new MultiProvider(valueJoin, contextModuleValue, settingsSource, settingsBaseFactory, emptyValue, sessionFactory));
        IndexedProvider valueIndex = new IndexedProvider(this.valueHolderProvider, 27);
        List listenerItems = new ArrayList<>(5);
        List listenerSets = new ArrayList<>(3);
        listenerItems.add(moduleComponent.listenerItemSource);
        listenerSets.add(moduleComponent.listenerSetSource);
        listenerSets.add(moduleComponent.listenerSetExtraSource);
        listenerItems.add(viewRef);
        listenerItems.add(assemblyFilter);
        listenerItems.add(backendIndex);
        listenerSets.add(networkPair);
        listenerItems.add(valueIndex);
        ListFactory listenerFactory = new ListFactory(listenerItems, listenerSets);
        // listenerSetProvider is consumed twice: through listenerFilter (12) into the option
        // items, and directly by the aggregate.
        this.listenerSetProvider = LazyProvider.of(new ListProvider(listenerFactory, 4));
        LazyProvider signalsListener = LazyProvider.of(new IndexedProvider(signals, 6));
        LazyProvider coreSignalRef = LazyProvider.of(new ReferenceProvider(viewHolder, (ProviderRef) coreRef, 3));
        LazyProvider stream = appComponent.streamProvider;
        LazyProvider streamJoin = LazyProvider.of(new JoinProvider(stream, eventModule, 1));
        LazyProvider streamIndex = LazyProvider.of(new IndexedProvider(streamJoin, 4));
        FilterFactory assemblySignal = new FilterFactory(assembly, 24);
        LazyProvider extra = appComponent.extraProvider;
        LazyProvider listenerSet = this.listenerSetProvider;
        // extraPair pairs the extra provider with sessionStateFactory; it appears as 19 in the
        // signal items and as 20 in the option items.
        LazyProvider extraPair = LazyProvider.of(new PairProvider(extra, sessionStateFactory, 11));
        IndexedProvider extraIndex = new IndexedProvider(extraPair, 19);
        List signalItems = new ArrayList<>(6);
        List signalSets = new ArrayList<>(3);
        signalItems.add(moduleComponent.signalItemSource);
        signalItems.add(moduleComponent.signalItemExtraSource);
        signalSets.add(moduleComponent.signalSetSource);
        signalSets.add(moduleComponent.signalSetExtraSource);
        signalItems.add(signalsListener);
        signalItems.add(coreSignalRef);
        signalSets.add(streamIndex);
        signalItems.add(assemblySignal);
        signalItems.add(extraIndex);
        ListFactory signalFactory = new ListFactory(signalItems, signalSets);
        // signalSetProvider is read by the aggregate only, through the signalSet local.
        this.signalSetProvider = LazyProvider.of(new ListProvider(signalFactory, 0));
        IndexedProvider assemblyReport = new IndexedProvider(assembly, 0);
        List reportItems = new ArrayList<>(1);
        List reportSets = new ArrayList<>(1);
        reportSets.add(moduleComponent.reportSetSource);
        reportItems.add(assemblyReport);
        ListFactory reportFactory = new ListFactory(reportItems, reportSets);
        // reportHolderProvider's only local input is assembly wrapped with 0; its get() result
        // goes into each ServiceRequest.
        this.reportHolderProvider = LazyProvider.of(new ListProvider(reportFactory, 19));
        LazyProvider stateAlt = appComponent.stateProvider;
        LazyProvider stateSource = LazyProvider.of(new SourceProvider(sessionFactory, stateAlt, 1));
        FilterFactory stateFilter = new FilterFactory(stateSource, 23);
        List auxItems = new ArrayList<>(1);
        new ArrayList<>(1).add(moduleComponent.auxSetSource);
        auxItems.add(stateFilter);
        int listCount = ListFactory.EMPTY_COUNT;
        LazyProvider requestRef = LazyProvider.of(new ReferenceProvider(viewHolder, (ProviderRef) coreRef, 10));
        List requestItems = new ArrayList<>(1);
        List requestSets = new ArrayList<>(1);
        requestSets.add(moduleComponent.requestSetSource);
        requestItems.add(requestRef);
        ListFactory requestFactory = new ListFactory(requestItems, requestSets);
        // requestSetProvider combines the module request sources with one view/core reference
        // (10), and the aggregate reads it through requestSet.
        this.requestSetProvider = LazyProvider.of(new ListProvider(requestFactory, 20));
        LazyProvider compositeSession = LazyProvider.of(new IndexedProvider(composite, 10));
        FilterFactory assemblySession = new FilterFactory(assembly, 28);
        IndexedProvider scopedSession = new IndexedProvider(scoped, 22);
        LazyProvider contextSession = moduleComponent.contextProvider;
        LazyProvider signalSet = this.signalSetProvider;
        InitProvider init = new InitProvider(contextSession, module, sessionFactory, eventModule);
        LazyProvider requestSet = this.requestSetProvider;
        // The session list has nine items and four sets; module sources and local nodes are
        // interleaved, and the four local items (composite, assembly, scoped, init) come last.
        List sessionItems = new ArrayList<>(9);
        List sessionSets = new ArrayList<>(4);
        sessionItems.add(moduleComponent.sessionItemSource);
        sessionSets.add(moduleComponent.sessionSetSource);
        sessionItems.add(moduleComponent.sessionItemExtraSource);
        sessionItems.add(moduleComponent.sessionItemAuxSource);
        sessionSets.add(moduleComponent.sessionSetExtraSource);
        sessionSets.add(moduleComponent.sessionSetAuxSource);
        sessionSets.add(moduleComponent.sessionSetLateSource);
        sessionItems.add(moduleComponent.sessionItemLateSource);
        sessionItems.add(moduleComponent.sessionItemFinalSource);
        sessionItems.add(compositeSession);
        sessionItems.add(assemblySession);
        sessionItems.add(scopedSession);
        sessionItems.add(init);
        ListFactory sessionListFactory = new ListFactory(sessionItems, sessionSets);
        // createSessionManager casts this provider's get() result to SessionHolder and passes it
        // on as mergedConfig.
        sessionHolderProvider = LazyProvider.of(new ListProvider(sessionListFactory, 5));
        LazyProvider listenerFilter = LazyProvider.of(new FilterFactory(listenerSet, 12));
        IndexedProvider listenerIndex = new IndexedProvider(listenerFilter, 2);
        LazyProvider optionRef = LazyProvider.of(new ReferenceProvider(viewHolder, (ProviderRef) coreRef, 8));
        IndexedProvider scopedOption = new IndexedProvider(scoped, 23);
        IndexedProvider extraOption = new IndexedProvider(extraPair, 20);
        LazyProvider slotAlt = appComponent.slotProvider;
        LazyProvider sharedDataOption = appComponent.sharedDataProvider;
        LazyProvider appContextOption = appComponent.appContextProvider;
        // scopedOptionSource reaches the option items as 26 and also goes directly into the
        // aggregate.
        LazyProvider scopedOptionSource = LazyProvider.of(new ScopedProvider(sessionAltFactory, sessionFactory, slotAlt, sharedDataOption, appContextOption, 3));
        IndexedProvider scopedOptionIndex = new IndexedProvider(scopedOptionSource, 26);
        List optionItems = new ArrayList<>(5);
        List optionSets = new ArrayList<>(1);
        optionSets.add(moduleComponent.optionSetSource);
        optionItems.add(listenerIndex);
        optionItems.add(optionRef);
        optionItems.add(scopedOption);
        optionItems.add(extraOption);
        optionItems.add(scopedOptionIndex);
        ListFactory optionFactory = new ListFactory(optionItems, optionSets);
        optionSetProvider = LazyProvider.of(new ListProvider(optionFactory, 9));
        // Collections.EMPTY_LIST is a shared immutable list, so this ListFactory gets no items;
        // any attempt to add to it throws UnsupportedOperationException.
        List extraItems = Collections.EMPTY_LIST;
        List extraSets = new ArrayList<>(1);
        extraSets.add(moduleComponent.extraSetSource);
        ListFactory extraFactory = new ListFactory(extraItems, extraSets);
        this.extraSetProvider = LazyProvider.of(new ListProvider(extraFactory, 24));
        LazyProvider signalsTracking = LazyProvider.of(new IndexedProvider(signals, 5));
        IndexedProvider networkTracking = new IndexedProvider(networkHolder, 18);
        List trackingItems = new ArrayList<>(1);
        List trackingSets = new ArrayList<>(1);
        trackingItems.add(signalsTracking);
        // The network holder is a set entry here, while the signals node is the only item.
        trackingSets.add(networkTracking);
        ListFactory trackingFactory = new ListFactory(trackingItems, trackingSets);
        trackingSetProvider = LazyProvider.of(new ListProvider(trackingFactory, 13));
        LazyProvider viewConfigRef = LazyProvider.of(new ReferenceProvider(viewHolder, (ProviderRef) coreRef, 5));
        FilterFactory assemblyView = new FilterFactory(assembly, 26);
        IndexedProvider networkView = new IndexedProvider(networkHolder, 15);
        LazyProvider sharedConfigEvent = moduleComponent.sharedConfigProvider;
        // eventSourceProvider reuses the contextModule local read near the start. It feeds
        // eventIndex (16) in the view list and eventCombined (17) in the tail list, and its get()
        // result is wrapped with the shared executor in createSessionManager.
        eventSourceProvider = LazyProvider.of(new JoinProvider(contextModule, sharedConfigEvent, 12));
        IndexedProvider eventIndex = new IndexedProvider(eventSourceProvider, 16);
        List viewItems = new ArrayList<>(3);
        List viewSets = new ArrayList<>(2);
        viewSets.add(moduleComponent.viewConfigSetSource);
        viewItems.add(viewConfigRef);
        viewItems.add(assemblyView);
        viewSets.add(networkView);
        viewItems.add(eventIndex);
        ListFactory viewFactory = new ListFactory(viewItems, viewSets);
        // viewList is passed to MappingProvider as it is, without a LazyProvider.of wrapper.
        ListProvider viewList = new ListProvider(viewFactory, 1);
        LazyProvider signalsView = LazyProvider.of(new IndexedProvider(signals, 1));
        List viewExtraItems = new ArrayList<>(1);
        List viewExtraSets = Collections.EMPTY_LIST;
        viewExtraItems.add(signalsView);
        ListFactory viewExtraFactory = new ListFactory(viewExtraItems, viewExtraSets);
        LazyProvider appContextView = appComponent.appContextProvider;
        // viewConfigProvider maps the view list with the signals-only extra list and appContext;
        // createSessionManager casts its get() result to ViewConfig.
        this.viewConfigProvider = LazyProvider.of(new MappingProvider(viewList, viewExtraFactory, appContextView, 4));
        LazyProvider batchCombined = LazyProvider.of(new FallbackProvider(batch, service, 6));
        IndexedProvider networkCombined = new IndexedProvider(networkHolder, 25);
        List combinedItems = Collections.EMPTY_LIST;
        List combinedSets = new ArrayList<>(3);
        combinedSets.add(moduleComponent.combinedSetSource);
        combinedSets.add(batchCombined);
        combinedSets.add(networkCombined);
        ListFactory combinedFactory = new ListFactory(combinedItems, combinedSets);
        // Both mappings run over the module context provider with sessionFactory: one over the
        // combined sets (6) and one over the module provider (3). moduleMappedRef wraps the
        // latter, with the context provider cast to ProviderRef.
        LazyProvider combinedMapped = LazyProvider.of(new MappingProvider(contextSession, combinedFactory, sessionFactory, 6));
        LazyProvider moduleMapped = LazyProvider.of(new MappingProvider(contextSession, module, sessionFactory, 3));
        LazyProvider moduleMappedRef = LazyProvider.of(new ReferenceProvider((ProviderRef) contextSession, moduleMapped, 2));
        PairProvider corePair = new PairProvider(listFactoryBuilder, coreRef, 13);
        List localItems = new ArrayList<>(1);
        List localSets = new ArrayList<>(1);
        localSets.add(moduleComponent.localSetSource);
        localItems.add(corePair);
        ListFactory localFactory = new ListFactory(localItems, localSets);
        // localSet pairs the list-factory builder with the core provider (13) alongside the module
        // local sources, and only the aggregate uses it.
        LazyProvider localSet = LazyProvider.of(new ListProvider(localFactory, 12));
        LazyProvider aggregateInput = moduleComponent.aggregateInputSource;
        LazyProvider aggregateState = moduleComponent.aggregateStateSource;
        LazyProvider coreAggregate = appComponent.coreProvider;
        LazyProvider configAggregate = appComponent.configProvider;
        LazyProvider monitorAggregate = appComponent.monitorProvider;
        LazyProvider stateAggregate = appComponent.stateProvider;
        LazyProvider sharedDataAggregate = appComponent.sharedDataProvider;
        LazyProvider requestHolder = appComponent.requestHolderProvider;
        ProviderRef rootRefAggregate = appComponent.rootRef;
        // The aggregate has twenty-two inputs. It reads optionSetProvider by its simple name and
        // copies of four other fields, so it must stay after all of their assignments.
        aggregateProvider = LazyProvider.of(new AggregateProvider(signalSet, listenerSet, aggregateInput, optionSetProvider, aggregateState, coreAggregate, combinedMapped, batch, moduleMappedRef, moduleMapped, configAggregate, localSet, monitorAggregate, stateAggregate, sharedDataAggregate, requestSet, multi, noOp, requestHolder, scopedOptionSource, pendingWork,
                rootRefAggregate));
        LazyProvider fileWrapper = LazyProvider.of(new WrapperProvider(fileHolder, 0));
        IndexedProvider fileIndex = new IndexedProvider(fileWrapper, 28);
        IndexedProvider eventCombined = new IndexedProvider(eventSourceProvider, 17);
        List tailItems = new ArrayList<>(1);
        List tailSets = new ArrayList<>(1);
        tailSets.add(fileIndex);
        tailItems.add(eventCombined);
        ListFactory tailFactory = new ListFactory(tailItems, tailSets);
        LazyProvider tailSet = LazyProvider.of(new ListProvider(tailFactory, 18));
        // combinedProvider pairs the option set with a tail list. In that list, the wrapped file
        // holder (28) is a set and the event source (17) is the item.
        combinedProvider = LazyProvider.of(new FallbackProvider(optionSetProvider, tailSet, 8));
    }

    /**
     * Builds a new ResultSet on each call. It first makes a ServiceRequest from config values,
     * provider results and a hook list, then a listener list from the network set plus two
     * executor-wrapped holders, then reads the view config, config value and shared data.
     */
    public final ResultSet createSessionManager() {
        SessionConfig config = sessionConfig;
        // Both config values are cast; a value of another runtime type throws ClassCastException
        // before any provider is queried.
        SessionStorage sessionStorage = (SessionStorage) config.sessionStorage;
        NullChecks.requireNonNull(sessionStorage);
        StorageProvider authProvider = (StorageProvider) config.storageProvider;
        NullChecks.requireNonNull(authProvider);
        FileHolder idKey = (FileHolder) fileHolderProvider.get();
        SessionHolder mergedConfig = (SessionHolder) this.sessionHolderProvider.get();
        AdSettings replacementHook = moduleComponent.applicationContext.adSettings;
        String sessionName = (String) config.sessionName;
        HostHolder hostInfo = (HostHolder) moduleComponent.hostHolderProvider.get();
        OptionHolder flag = config.options();
        String procName = (String) moduleComponent.nameProvider.get();
        // DispatchInfo combines the storage provider, session name, host holder, options and
        // process name.
        DispatchInfo dispatchInfo = new DispatchInfo(authProvider, sessionName, hostInfo, flag, procName);

        ViewHolder viewConfig = (ViewHolder) viewHolderProvider.get();

        ApplicationContext appContext = moduleComponent.applicationContext;
        // The hook list holds every element of appContext.hookSet, followed by one ExecutorTask
        // that pairs the service holder with DEFAULT_EXECUTOR.
        ListBuilder hooks = BuiltList.newBuilder(2);
        hooks.addAll(appContext.hookSet);
        ServiceHolder serviceObj = (ServiceHolder) moduleComponent.serviceHolderProvider.get();
        ExecutorHolder defaultExecutor = ExecutorConstants.DEFAULT_EXECUTOR;
        NullChecks.requireNonNull(defaultExecutor);
        hooks.add(new ExecutorTask(serviceObj, defaultExecutor));
        BuiltList hookList = hooks.build();
        ResultHolder resultHolder = new ResultHolder(hookList);
        ReportHolder reportProcessor = (ReportHolder) this.reportHolderProvider.get();
        PendingWork pendingWork = (PendingWork) this.pendingWorkProvider.get();
        RequestHolder requestHolder = (RequestHolder) appComponent.requestHolderProvider.get();
        // ServiceRequest takes eleven values positionally, so their order must match its
        // constructor.
        ServiceRequest serviceRequest = new ServiceRequest(sessionStorage, authProvider, idKey, mergedConfig, replacementHook, dispatchInfo, viewConfig, resultHolder, reportProcessor, pendingWork, requestHolder);

        Context context = (Context) moduleComponent.contextProvider.get();
        ProviderHolder viewModel = settingsStore.providerHolder;
        // clock.mode is an int copied now, so later changes to it do not reach this ResultSet.
        int viewModeOrd = clock.mode;
        SharedData currentData = (SharedData) appComponent.sharedDataProvider.get();
        NullChecks.requireNonNull(sessionStorage);
        // A new ListFactoryBuilder is made on each call from the current shared data and session
        // storage; it is separate from settingsStore.
        ListFactoryBuilder localBuilder = new ListFactoryBuilder(3, currentData, sessionStorage);
        UnitProvider unitProvider = settingsStore.unitProvider;

        ListBuilder listeners = BuiltList.newBuilder(3);
        // The network set's elements come first in the listener list. The value holder and then
        // the event source follow, each paired with SHARED_EXECUTOR.
        Set networkSet = settingsStore.collectSet((NetworkHolder) networkHolderProvider.get());
        NullChecks.requireNonNull(networkSet);
        listeners.addAll(networkSet);
        ValueHolder valueHolder = (ValueHolder) valueHolderProvider.get();
        ExecutorHolder sharedExecutor = ExecutorConstants.SHARED_EXECUTOR;
        listeners.add(new ExecutorTask(valueHolder, sharedExecutor));
        EventSource queueInstance = (EventSource) this.eventSourceProvider.get();
        listeners.add(new ExecutorTask(queueInstance, sharedExecutor));
        BuiltList listenerList = listeners.build();
        ListWrapper eventList = new ListWrapper(listenerList);

        ViewConfig resolvedViewConfig = (ViewConfig) viewConfigProvider.get();
        // The config value is read from the holder at call time, as is shared data. Shared data
        // comes from a second get(), so it is the same object as currentData only if that provider
        // returns the same instance.
        ConfigValue configValue = ((ConfigHolder) appComponent.configHolderProvider.get()).configValue;
        SharedData sharedData = (SharedData) appComponent.sharedDataProvider.get();
        // ResultSet takes ten values positionally, so their order must match its constructor.
        return new ResultSet(serviceRequest, context, viewModel, viewModeOrd, localBuilder, unitProvider, eventList, resolvedViewConfig, configValue, sharedData);
    }
}
