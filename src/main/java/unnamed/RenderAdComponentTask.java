/*
 * Produces a rendered ad component once the ad data and its web view are ready. call() first waits
 * on both futures. It then builds a large graph of factories and providers around them, joins
 * listener sets from the module with adapters built here, and closes a loop between an
 * EventChannel and the render factory that feeds it. Next it resolves a few top-level bundles and
 * installs their listeners on the primary web view's client state, on its host and on the
 * secondary web view state, then returns what the channel holds. One ConfigRegistry flag gates
 * three timing marks, two more flags gate the click and secondary handler wiring, and any
 * throwable leaves call() unchanged through sneakyThrow.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Every input is a final field set once by the constructor, so one instance describes one render
 * and call() only reads them.
 */
public final class RenderAdComponentTask implements Callable<Object> {
    public final AdRenderer renderer;
    /**
     * Supplies the AdData; call() waits on this future before it waits on the web view future.
     */
    public final AdFutureSource adFuture;
    /**
     * Untyped future whose result call() casts to AdWebView, so a result of another type fails
     * with ClassCastException inside call().
     */
    public final ListenableFuture webViewFuture;
    /**
     * Used only to build the AdCallbacks that every PlacementFactory in call() shares.
     */
    public final AdState adState;
    public final AdListener adListener;
    /**
     * This field and the two below reach call() only through the TaggedHolder it builds.
     */
    public final JSONObject adJson;
    public final AdRequest adRequest;
    public final AdConfig adConfig;

    /**
     * Stores references only; no future is queried and no argument is checked until call() runs.
     */
    public RenderAdComponentTask(AdRenderer renderer, AdFutureSource adFuture, ListenableFuture webViewFuture, AdState adState, AdListener adListener, JSONObject adJson, AdRequest adRequest, AdConfig adConfig) {
        this.renderer = renderer;
        this.adFuture = adFuture;
        this.webViewFuture = webViewFuture;
        this.adState = adState;
        this.adListener = adListener;
        this.adJson = adJson;
        this.adRequest = adRequest;
        this.adConfig = adConfig;
    }

    /**
     * Runs on whichever thread executes the task and can block twice, on the ad data and then on
     * the web view, before any wiring starts.
     */
    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        // Every throwable below, including InterruptedException and ExecutionException from the
        // two get() calls, reaches the single catch and is rethrown as it is.
        try {
            // Fields are copied into locals of the same names; since the fields are final, the
            // copies do not change what call() sees.
            AdRenderer renderer = this.renderer;
            AdFuture adFuture = this.adFuture;
            Future webViewFuture = this.webViewFuture;
            AdState adState = this.adState;
            AdListener adListener = this.adListener;
            JSONObject adJson = this.adJson;
            AdRequest adRequest = this.adRequest;
            AdConfig adConfig = this.adConfig;
            // If this future fails, its ExecutionException leaves call() before the web view
            // future is waited on.
            AdData adData = (AdData) adFuture.get();
            AdWebView webView = (AdWebView) webViewFuture.get();
            // The same key is read again before and after the web view is configured, so each of
            // the three timing marks depends on the flag's value at that moment.
            ConfigKey renderKey = ConfigKeys.RENDERING_TIMING_ENABLED;
            ConfigRegistry registry = ConfigRegistry.instance;
            if ((Boolean) registry.flags.get(renderKey)) {
                TimingLog timingLog = renderer.timingLog;
                // Marks the end of web view creation with the shared global clock, right after
                // both futures have completed.
                TimingHelper.log(Globals.instance.clock, timingLog, "rendering-webview-creation-end");
            }

            // From here to the next timing block the code only builds factories and wraps them;
            // the first get() this method makes on any of them is on listenerBundleProvider.
            ComponentSet components = renderer.components;
            // The null third argument is passed as it stands; placement, statePlacement,
            // callbackPlacement and adapterPlacement are all built on this one callbacks instance.
            AdCallbacks callbacks = new AdCallbacks(adState, adListener, null);
            // The history wraps the resolved ad data and reaches many factories below through
            // historyValue.
            ScanHistory history = new ScanHistory(26, adData);
            // Joins the request inputs with the resolved web view; the four ItemListener instances
            // built in this method all read from this one holder.
            TaggedHolder taggedHolder = new TaggedHolder(adJson, webView, adRequest, adConfig, 14);
            AppComponent appComponent = components.appComponent;
            ComponentSet innerComponents = components.moduleComponent;
            LazyProvider settings = LazyProvider.provider(new SingleDependencyFactory(appComponent.settingsProvider, 12));
            // The same placement object is passed to many factories below, so every consumer works
            // from the same callbacks.
            PlacementFactory placement = new PlacementFactory(callbacks, 0);
            ItemListener itemListener = new ItemListener(taggedHolder, 0);
            // Chains placement and itemListener, then a delegate and a value factory, into
            // placementValue, which feeds the context, linked and composite providers.
            LazyProvider placementItems = LazyProvider.provider(new BiDependencyFactory(placement, itemListener, 14));
            DelegatingFactory placementDelegate = new DelegatingFactory(placementItems, 1);
            LazyProvider placementValue = LazyProvider.provider(new ValueFactory(12, placementDelegate));
            IndexedFactory defaultFactory = DefaultFactories.defaultFactory;
            LazyProvider contextValue = LazyProvider.provider(new TriDependencyFactory(appComponent.contextModule, placementValue, defaultFactory, 1));
            LazyProvider applicationValue = LazyProvider.provider(new BoundFactory(appComponent.applicationModule, contextValue, 0));
            LazyProvider linkedSettings = LazyProvider.provider(new LinkedFactory(contextValue, settings, 3));
            LazyProvider clock = appComponent.clockProvider;
            // Built once and shared: three LinkedFactory instances pair it with placementValue for
            // the impression, event and web view sets, and KeysetProvider receives it directly.
            LazyProvider composite = LazyProvider.provider(new CompositeDependencyFactory(settings, applicationValue, appComponent.executorProvider, linkedSettings, clock));
            LazyProvider compositeLinked = LazyProvider.provider(new LinkedFactory(composite, placementValue, 5));
            // Passed both to the SwitchFactory below and to ConfigStore, so both receive the same
            // factory.
            IndexedFactory primaryIndex = new IndexedFactory(3);
            PlacementFactory statePlacement = new PlacementFactory(callbacks, 3);
            // The switching provider built from this factory is reused through three
            // ProviderAdapter instances, one each in the impression, event and view listener sets.
            SwitchFactory switchFactory = new SwitchFactory(innerComponents.webViewStateProvider, placement, primaryIndex, statePlacement, clock, appComponent.loggerProvider, appComponent.configProvider);
            LazyProvider switching = LazyProvider.provider(switchFactory);
            LazyProvider switchingAdapter = LazyProvider.provider(new ProviderAdapter(switching, 9));
            int capacity = ListFactory.sizeHint;
            // Capacities match what is added: one entry in the first list and three in the second,
            // so neither list grows.
            List impressionIndividuals = new ArrayList<>(1);
            List impressionCollections = new ArrayList<>(3);
            impressionCollections.add(innerComponents.impressionListenerSet);
            impressionCollections.add(innerComponents.extraImpressionListenerSet);
            impressionCollections.add(compositeLinked);
            impressionIndividuals.add(switchingAdapter);
            // ListFactory takes the two lists as built; everything added after this call would be
            // missed, so all adds come first.
            ListFactory impressionSet = new ListFactory(impressionIndividuals, impressionCollections);
            LazyProvider impressionListeners = LazyProvider.provider(new SetBackedFactory(impressionSet, 3));
            LazyProvider defaultProvider = LazyProvider.provider(DefaultProviderFactory.instance);
            LazyProvider executorSource = appComponent.executorProvider;
            // executorProvider is cast to BridgeFactoryHolder for this constructor, as in every
            // BoundFactory on defaultProvider here; a provider whose class lacks that type throws
            // ClassCastException.
            LazyProvider clickBinding = LazyProvider.provider(new BoundFactory(defaultProvider, (BridgeFactoryHolder) executorSource, 4));
            PlacementFactory callbackPlacement = new PlacementFactory(callbacks, 2);
            LazyProvider applicationSingle = LazyProvider.provider(new SingleDependencyFactory(appComponent.applicationModule, 24));
            LazyProvider staticProvider = LazyProvider.provider(StaticProviderFactory.instance);
            // clientComposite is shared by compositeFactory, listenerBundleProvider,
            // binderProvider and secondaryBundleProvider.
            LazyProvider clientComposite = LazyProvider.provider(new CompositeFactory(appComponent.applicationModule, appComponent.clientModule, applicationSingle, staticProvider, appComponent.sessionProvider, appComponent.scheduledExecutorProvider));
            CompositeFactory compositeFactory = new CompositeFactory(appComponent.userAgentProvider, appComponent.deviceInfoProvider, placement, callbackPlacement, clientComposite, innerComponents.requestInfoProvider);
            LazyProvider placementComposite = LazyProvider.provider(compositeFactory);
            IndexedFactory secondaryIndex = new IndexedFactory(5);
            LazyProvider trackerBinding = LazyProvider.provider(new BoundFactory(defaultProvider, (BridgeFactoryHolder) executorSource, 9));
            LazyProvider fixedProvider = LazyProvider.provider(FixedProviderFactory.instance);
            DelegatingFactory fixedDelegate = new DelegatingFactory(fixedProvider, 4);
            // Two single entries and one set entry, matching the capacities.
            List trackerIndividuals = new ArrayList<>(2);
            List trackerCollections = new ArrayList<>(1);
            trackerCollections.add(innerComponents.clickTrackerSet);
            trackerIndividuals.add(trackerBinding);
            trackerIndividuals.add(fixedDelegate);
            ListFactory trackerSet = new ListFactory(trackerIndividuals, trackerCollections);
            // trackerProvider feeds ConfigStore, the event set's trackerFilter and KeysetProvider.
            LazyProvider trackerProvider = LazyProvider.provider(new TriDependencyFactory(trackerSet, placement, statePlacement, 5));
            LazyProvider stateValue = LazyProvider.provider(new ValueFactory(9, statePlacement));
            // The config provider built from this store feeds five FilterFactory instances, in the
            // click, load, event, view and dispose code, plus the video set's adapter.
            ConfigStore configStore = new ConfigStore(appComponent.applicationModule, appComponent.executorProvider, appComponent.scheduledExecutorProvider, statePlacement, placement, innerComponents.adapterProvider, placementComposite, secondaryIndex, primaryIndex, appComponent.adRequestProvider, innerComponents.responseProvider, innerComponents.requestInfoProvider, innerComponents.viewSetFactory, trackerProvider, stateValue, innerComponents.listenerSets);
            LazyProvider config = LazyProvider.provider(configStore);
            FilterFactory clickConfigFilter = new FilterFactory(config, 25);
            LazyProvider timedPlacement = LazyProvider.provider(new SourceFactory(placement, appComponent.settingsModule, 0));
            ProviderAdapter timedAdapter = new ProviderAdapter(timedPlacement, 13);
            // Four single entries and two set entries are added below, matching these capacities.
            List clickIndividuals = new ArrayList<>(4);
            List clickCollections = new ArrayList<>(2);
            clickIndividuals.add(innerComponents.clickListener);
            clickCollections.add(innerComponents.clickListenerSet);
            clickCollections.add(innerComponents.extraClickListenerSet);
            clickIndividuals.add(clickBinding);
            clickIndividuals.add(clickConfigFilter);
            clickIndividuals.add(timedAdapter);
            ListFactory clickSet = new ListFactory(clickIndividuals, clickCollections);
            LazyProvider clickListeners = LazyProvider.provider(new SetBackedFactory(clickSet, 4));
            // Shared through four ProviderAdapter instances for the load, event, resume and
            // dispose code.
            LazyProvider offlineSwitching = LazyProvider.provider(new SwitchFactory(appComponent.applicationModule, appComponent.offlineProvider, appComponent.loggerProvider, statePlacement, placement, appComponent.timerProvider, defaultFactory));
            LazyProvider loadAdapter = LazyProvider.provider(new ProviderAdapter(offlineSwitching, 6));
            LazyProvider loadBinding = LazyProvider.provider(new BoundFactory(defaultProvider, (BridgeFactoryHolder) appComponent.executorProvider, 3));
            LazyProvider measurementPair = LazyProvider.provider(new PairFactory(appComponent.measurementProvider, innerComponents.viewConfigFactory, 1));
            LazyProvider measurementAdapter = LazyProvider.provider(new ProviderAdapter(measurementPair, 4));
            FilterFactory loadConfigFilter = new FilterFactory(config, 24);
            // Five single entries and three set entries; measurementAdapter goes into the second
            // list next to the module's load listener sets.
            List loadIndividuals = new ArrayList<>(5);
            List loadCollections = new ArrayList<>(3);
            loadIndividuals.add(innerComponents.loadListener);
            loadIndividuals.add(innerComponents.extraLoadListener);
            loadCollections.add(innerComponents.loadListenerSet);
            loadCollections.add(innerComponents.extraLoadListenerSet);
            loadIndividuals.add(loadAdapter);
            loadIndividuals.add(loadBinding);
            loadCollections.add(measurementAdapter);
            loadIndividuals.add(loadConfigFilter);
            ListFactory loadSet = new ListFactory(loadIndividuals, loadCollections);
            LazyProvider loadListeners = LazyProvider.provider(new SetBackedFactory(loadSet, 0));
            LazyProvider eventComposite = LazyProvider.provider(new LinkedFactory(composite, placementValue, 4));
            LazyProvider eventOfflineAdapter = LazyProvider.provider(new ProviderAdapter(offlineSwitching, 7));
            LazyProvider eventSwitchingAdapter = LazyProvider.provider(new ProviderAdapter(switching, 8));
            LazyProvider eventExecutor = appComponent.executorProvider;
            LazyProvider eventBinding = LazyProvider.provider(new BoundFactory(defaultProvider, (BridgeFactoryHolder) eventExecutor, 6));
            LazyProvider assetsSingle = LazyProvider.provider(new SingleDependencyFactory(innerComponents.nativeAssetsProvider, 14));
            FilterFactory trackerFilter = new FilterFactory(trackerProvider, 13);
            FilterFactory eventConfigFilter = new FilterFactory(config, 27);
            // Left unwrapped and passed directly wherever the history is needed, including
            // KeysetProvider, AdResolver and the channel factories.
            ValueFactory historyValue = new ValueFactory(14, history);
            LazyProvider historyTriple = LazyProvider.provider(new TriDependencyFactory(historyValue, placementDelegate, eventExecutor, 7));
            DelegatingFactory historyDelegate = new DelegatingFactory(historyTriple, 3);
            // Nine single entries and three set entries, matching the capacities.
            List eventIndividuals = new ArrayList<>(9);
            List eventCollections = new ArrayList<>(3);
            eventIndividuals.add(innerComponents.adEventListener);
            eventIndividuals.add(innerComponents.extraAdEventListener);
            eventCollections.add(innerComponents.adEventListenerSet);
            eventCollections.add(innerComponents.extraAdEventListenerSet);
            eventCollections.add(eventComposite);
            eventIndividuals.add(eventOfflineAdapter);
            eventIndividuals.add(eventSwitchingAdapter);
            eventIndividuals.add(eventBinding);
            eventIndividuals.add(assetsSingle);
            eventIndividuals.add(trackerFilter);
            eventIndividuals.add(eventConfigFilter);
            eventIndividuals.add(historyDelegate);
            ListFactory eventSet = new ListFactory(eventIndividuals, eventCollections);
            LazyProvider eventListeners = LazyProvider.provider(new SetBackedFactory(eventSet, 2));
            ProviderAdapter configAdapter = new ProviderAdapter(config, 0);
            // One entry in each list: the config adapter as the single entry and the module's
            // video listener set.
            List videoIndividuals = new ArrayList<>(1);
            List videoCollections = new ArrayList<>(1);
            videoCollections.add(innerComponents.videoListenerSet);
            videoIndividuals.add(configAdapter);
            ListFactory videoSet = new ListFactory(videoIndividuals, videoCollections);
            LazyProvider videoListeners = LazyProvider.provider(new SetBackedFactory(videoSet, 19));
            LazyProvider userAgentPlacement = LazyProvider.provider(new SourceFactory(placement, appComponent.userAgentProvider, 1));
            FilterFactory appEventFilter = new FilterFactory(userAgentPlacement, 23);
            List appEventIndividuals = new ArrayList<>(1);
            new ArrayList<>(1).add(innerComponents.appEventListenerSet);
            appEventIndividuals.add(appEventFilter);
            capacity = ListFactory.sizeHint;
            LazyProvider metadataBinding = LazyProvider.provider(new BoundFactory(defaultProvider, (BridgeFactoryHolder) appComponent.executorProvider, 10));
            // One binding on the executor and the module's metadata listener set.
            List metadataIndividuals = new ArrayList<>(1);
            List metadataCollections = new ArrayList<>(1);
            metadataCollections.add(innerComponents.metadataListenerSet);
            metadataIndividuals.add(metadataBinding);
            ListFactory metadataSet = new ListFactory(metadataIndividuals, metadataCollections);
            LazyProvider metadataListeners = LazyProvider.provider(new SetBackedFactory(metadataSet, 20));
            LazyProvider viewSwitchingAdapter = LazyProvider.provider(new ProviderAdapter(switching, 10));
            FilterFactory viewConfigFilter = new FilterFactory(config, 28);
            // Seven single entries and four set entries are added below, matching these
            // capacities.
            List viewIndividuals = new ArrayList<>(7);
            List viewCollections = new ArrayList<>(4);
            viewIndividuals.add(innerComponents.viewListener);
            viewCollections.add(innerComponents.viewListenerSet);
            viewIndividuals.add(innerComponents.viewRenderListener);
            viewIndividuals.add(innerComponents.viewShowListener);
            viewCollections.add(innerComponents.viewRenderListenerSet);
            viewCollections.add(innerComponents.viewShowListenerSet);
            viewCollections.add(innerComponents.viewCloseListenerSet);
            viewIndividuals.add(innerComponents.viewClickListener);
            viewIndividuals.add(innerComponents.viewCloseListener);
            viewIndividuals.add(viewSwitchingAdapter);
            viewIndividuals.add(viewConfigFilter);
            ListFactory viewSet = new ListFactory(viewIndividuals, viewCollections);
            LazyProvider viewListeners = LazyProvider.provider(new SetBackedFactory(viewSet, 5));
            // The report set receives a filtered view of the whole click listener set rather than
            // its entries one by one.
            LazyProvider clickListenersFiltered = LazyProvider.provider(new FilterFactory(clickListeners, 12));
            ProviderAdapter clickFilteredAdapter = new ProviderAdapter(clickListenersFiltered, 2);
            LazyProvider reportBinding = LazyProvider.provider(new BoundFactory(defaultProvider, (BridgeFactoryHolder) appComponent.executorProvider, 8));
            // Two single entries and the module's report listener set, matching the capacities.
            List reportIndividuals = new ArrayList<>(2);
            List reportCollections = new ArrayList<>(1);
            reportCollections.add(innerComponents.reportListenerSet);
            reportIndividuals.add(clickFilteredAdapter);
            reportIndividuals.add(reportBinding);
            ListFactory reportSet = new ListFactory(reportIndividuals, reportCollections);
            LazyProvider reportListeners = LazyProvider.provider(new SetBackedFactory(reportSet, 9));
            List resumeIndividuals = Collections.EMPTY_LIST;
            new ArrayList<>(1).add(innerComponents.resumeListenerSet);
            capacity = ListFactory.sizeHint;
            LazyProvider resumeAdapter = LazyProvider.provider(new ProviderAdapter(offlineSwitching, 5));
            List pauseIndividuals = new ArrayList<>(1);
            List pauseCollections = Collections.EMPTY_LIST;
            pauseIndividuals.add(resumeAdapter);
            capacity = ListFactory.sizeHint;
            LazyProvider disposeBinding = LazyProvider.provider(new BoundFactory(defaultProvider, (BridgeFactoryHolder) appComponent.executorProvider, 5));
            FilterFactory disposeConfigFilter = new FilterFactory(config, 26);
            List disposeIndividuals = new ArrayList<>(2);
            new ArrayList<>(1).add(innerComponents.disposeListenerSet);
            disposeIndividuals.add(disposeBinding);
            disposeIndividuals.add(disposeConfigFilter);
            capacity = ListFactory.sizeHint;
            LazyProvider disposeAdapter = LazyProvider.provider(new ProviderAdapter(offlineSwitching, 1));
            List closeIndividuals = new ArrayList<>(1);
            List closeCollections = Collections.EMPTY_LIST;
            closeIndividuals.add(disposeAdapter);
            capacity = ListFactory.sizeHint;
            // adapterPlacement is shared by the bundle below and by three of the channel
            // factories.
            PlacementFactory adapterPlacement = new PlacementFactory(callbacks, 1);
            MultiDependencyFactory placementBundle = new MultiDependencyFactory(placement, adapterPlacement, innerComponents.adUnitProvider, callbackPlacement, innerComponents.renderOptionsProvider, 4);
            List adapterIndividuals = new ArrayList<>(1);
            List adapterCollections = new ArrayList<>(1);
            adapterCollections.add(innerComponents.adapterListenerSet);
            adapterIndividuals.add(innerComponents.adapterListener);
            ListFactory adapterSet = new ListFactory(adapterIndividuals, adapterCollections);
            // Passed to WrapperFactory unwrapped, unlike the other listener sets.
            SetBackedFactory adapterListeners = new SetBackedFactory(adapterSet, 6);
            // Gathers the impression, view and video listener sets with the placements for the
            // RenderFactory handed to the channel.
            WrapperFactory wrapperFactory = new WrapperFactory(statePlacement, placement, impressionListeners, viewListeners, innerComponents.eventSetFactory, placementBundle, defaultProvider, adapterListeners, videoListeners, stateValue, appComponent.mediationConfigProvider);
            ItemListener itemSource = new ItemListener(taggedHolder, 1);
            LazyProvider itemResult = LazyProvider.provider(new ResultFactory(itemSource, appComponent.clockProvider));
            LazyProvider webViewComposite = LazyProvider.provider(new LinkedFactory(composite, placementValue, 6));
            // This set has no single entries; both entries go into the second list.
            List webViewIndividuals = Collections.EMPTY_LIST;
            List webViewCollections = new ArrayList<>(2);
            webViewCollections.add(innerComponents.webViewListenerSet);
            webViewCollections.add(webViewComposite);
            ListFactory webViewSet = new ListFactory(webViewIndividuals, webViewCollections);
            LazyProvider webViewState = innerComponents.webViewStateProvider;
            // Joins the module's web view state with the web view listener set and placement;
            // KeysetProvider receives it.
            LazyProvider webViewStateTriple = LazyProvider.provider(new TriDependencyFactory(webViewState, webViewSet, placement, 6));
            LazyProvider taggedItems = LazyProvider.provider(new ItemListener(taggedHolder, 2));
            LazyProvider taggedExtras = LazyProvider.provider(new ItemListener(taggedHolder, 3));
            KeysetProvider keysetProvider = new KeysetProvider(webViewState, innerComponents.viewStateFactory, itemListener, itemSource, historyValue, appComponent.adRequestProvider, eventListeners, loadListeners, metadataListeners, placement, appComponent.contextModule, innerComponents.viewConfigFactory, composite, itemResult, appComponent.clockProvider, webViewStateTriple, appComponent.userAgentProvider, innerComponents.requestInfoProvider,
                    appComponent.activityProvider, staticProvider, appComponent.omidProvider, trackerProvider, taggedItems, taggedExtras, stateValue);
            LazyProvider keyset = LazyProvider.provider(keysetProvider);
            // keysetDelegate is passed both to composedFactory and to the RenderFactory given to
            // the channel.
            DelegatingFactory keysetDelegate = new DelegatingFactory(keyset, 2);
            LazyProvider contextSingle = LazyProvider.provider(new SingleDependencyFactory(appComponent.contextModule, 18));
            LazyProvider resolverExecutor = appComponent.executorProvider;
            // contextQuad feeds composedFactory and binderProvider.
            LazyProvider contextQuad = LazyProvider.provider(new QuadDependencyFactory(contextSingle, resolverExecutor, webViewState, appComponent.clockProvider, 0));
            LazyProvider clickTracker = innerComponents.clickTrackerProvider;
            ComposedFactory composedFactory = new ComposedFactory(clickTracker, itemSource, contextQuad, keysetDelegate);
            ResultFactory trackerResult = new ResultFactory(clickTracker, itemSource);
            ValueAdapterFactory historyAdapter = new ValueAdapterFactory(historyValue, 0);
            LazyProvider historyAdapterValue = LazyProvider.provider(new ValueFactory(13, historyAdapter));
            // The same resolver instance goes to resolverComposed and to the RenderFactory.
            AdResolver adResolver = new AdResolver(appComponent.clientModule, innerComponents.viewConfigFactory, placementDelegate, historyValue, composedFactory, trackerResult, resolverExecutor, historyAdapterValue);
            // The channel is created before its delegate exists so the channel factories and
            // resolverComposed can hold it as a dependency.
            EventChannel channel = new EventChannel();
            // The first four channel providers here take the channel and historyValue; these first
            // two differ only in their final argument.
            LazyProvider channelFeed = LazyProvider.provider(new ChannelFactory(adapterPlacement, channel, historyValue, 1));
            LazyProvider channelSource = LazyProvider.provider(new ChannelFactory(adapterPlacement, channel, historyValue, 0));
            LazyProvider channelComposed = LazyProvider.provider(new ComposedFactory((BridgeFactoryHolder) adapterPlacement, (BridgeFactoryHolder) channel, (BridgeFactoryHolder) historyValue, (BridgeFactoryHolder) appComponent.loggerProvider, 10));
            LazyProvider channelPair = LazyProvider.provider(new BiDependencyFactory(channel, historyValue, 17));
            LazyProvider resolverComposed = LazyProvider.provider(new ComposedFactory(appComponent.applicationModule, historyValue, adResolver, channel, 9));
            JsonHelper jsonHelper = new JsonHelper(appComponent.applicationModule, innerComponents.viewConfigFactory);
            // Closes the cycle: the channel's delegate is built from providers that themselves
            // hold the channel, and it is set before any get() call in this method.
            EventChannel.setDelegate(channel,
                    LazyProvider.provider(new RenderFactory(wrapperFactory, resolverExecutor, historyValue, keysetDelegate, adResolver, placementDelegate, innerComponents.viewStateFactory, channelFeed, channelSource, channelComposed, channelPair, resolverComposed, jsonHelper, appComponent.adRequestProvider, appComponent.contextModule, appComponent.applicationModule, historyAdapterValue,
                    fixedProvider, appComponent.performanceProvider)));
            LazyProvider renderingState = innerComponents.renderingStateProvider;
            LazyProvider mediation = innerComponents.mediationProvider;
            // Resolved once below; the ListenerBundle it yields supplies the listeners for the
            // primary web view.
            LazyProvider listenerBundleProvider = LazyProvider.provider(new AdResolver(loadListeners, clickListeners, renderingState, reportListeners, mediation, placement, callbackPlacement, clientComposite));
            LazyProvider webViewStateSource = LazyProvider.provider(new SourceFactory(innerComponents.webViewStateProvider, placement));
            LazyProvider binderProvider = LazyProvider.provider(new MultiDependencyFactory(appComponent.executorProvider, contextQuad, webViewStateSource, clientComposite, stateValue));
            LazyProvider secondaryBundleProvider = LazyProvider.provider(new AggregateFactory(loadListeners, clickListeners, renderingState, reportListeners, mediation, metadataListeners, appComponent.loggerProvider, appComponent.userAgentProvider, appComponent.timerProvider, clientComposite));

            if ((Boolean) registry.flags.get(renderKey)) {
                // One timestamp is recorded for both marks, so the end of component creation and
                // the start of web view configuration carry the same time.
                long currentTime = System.currentTimeMillis();
                renderer.timingLog.record("rendering-ad-component-creation-end", currentTime);
                renderer.timingLog.record("rendering-configure-webview-start", currentTime);
            }

            // The slot holder is read from the module's value field and cast; it is checked below
            // together with the ad data and web view before ClickHandler receives them.
            AdSlotHolder slotHolder = (AdSlotHolder) innerComponents.slotHolder.value;
            Checks.checkNotNull(slotHolder);
            Checks.checkNotNull(adData);
            Checks.checkNotNull(webView);
            // ClickHandler receives resolverComposed wrapped by LazyProvider.lazy rather than a
            // value resolved here.
            LazyValue lazyResolver = LazyProvider.lazy(resolverComposed);
            ClickHandler clickHandler = new ClickHandler(slotHolder, adData, webView, lazyResolver);
            // The custom-click handler is registered only when the ClickHandler has a delegate;
            // the web view is read back from the handler's own field.
            if ((ClickDelegate) clickHandler.delegate != null) {
                ((AdWebView) clickHandler.webView).addGmsgHandler("/nativeAdCustomClick", clickHandler);
            }

            // First get() on a provider in this method; its result is cast to ListenerBundle.
            ListenerBundle startLoad = (ListenerBundle) listenerBundleProvider.get();

            ContextController contextController = startLoad.contextController;
            WebViewClientState client = webView.clientState;
            ContextHolder contextHolder = new ContextHolder(0, contextController);
            ViewabilitySessionManager mExternalViewabilitySessionManager = startLoad.viewabilitySessionManager;
            LoadResultErrorListener loadResultErrorListener = startLoad.loadResultErrorListener;
            CookieListener cookieListener = startLoad.cookieListener;
            WebTrackerListener webTrackerListener = startLoad.webTrackerListener;

            // All five fields are written while the client state's lock is held, so code that
            // reads them under the same lock sees the full set.
            synchronized (client) {
                client.viewabilitySessionManager = mExternalViewabilitySessionManager;
                client.loadResultErrorListener = loadResultErrorListener;
                client.cookieListener = cookieListener;
                client.webTrackerListener = webTrackerListener;
                client.contextHolder = contextHolder;
            }

            AdListener startListener = startLoad.adListener;
            ScriptListener js = startLoad.scriptListener;
            TrackingListener tracking = startLoad.trackingListener;

            // The web view's lock is held while its pending load future is read; when there is
            // none, no listener task is attached here.
            synchronized (webView) {
                AdFuture pendingFuture = webView.loadFuture;
                if (pendingFuture != null) {
                    ListenerTask listenerTask = new ListenerTask(webView, startListener, js, tracking, 14);
                    Executor webViewExecutor = webView.executor;
                    // The listener task runs on the web view's own executor once the pending load
                    // completes.
                    pendingFuture.addDoneListener(new FutureCallbackRunner(0, pendingFuture, listenerTask), webViewExecutor);
                }
            }

            // The binder is resolved even when the ad data has no web view host.
            WebViewBinder webViewBinder = (WebViewBinder) binderProvider.get();
            WebViewHost webViewHost = adData.getWebViewHost();
            // Without a host nothing below is registered, and the binder's active-view setting is
            // not applied.
            if (webViewHost != null) {
                ListenerRegistry listenerRegistry = webViewBinder.listenerRegistry;
                // The target view is set before the three listeners are added, all of them on the
                // binder's executor.
                listenerRegistry.setTarget(webViewHost.getView());
                WebViewHostListener hostListener = new WebViewHostListener(webViewHost, 1);
                Executor executor = webViewBinder.executor;
                listenerRegistry.addListener(hostListener, executor);
                listenerRegistry.addListener(new WebViewHostListener(webViewHost, 0), executor);
                ViewTracker viewTracker = webViewBinder.viewTracker;
                listenerRegistry.addListener(viewTracker, executor);
                // The view tracker gets the host after it has been registered as a listener.
                viewTracker.host = webViewHost;
                WebViewClientHandler clientHandler = webViewHost.getClientHandler();
                ConfigKey clickKey = ConfigKeys.CLICK_HANDLER_ENABLED;
                // With the flag on and a client handler present, the existing click handler is
                // removed before the new one is added, so only the new handler serves that path.
                if ((Boolean) registry.flags.get(clickKey) && clientHandler != null) {
                    TrackingListener clickTracking = webViewBinder.trackingListener;
                    clientHandler.removeHandler("/click");
                    ClickSource clickSource = clientHandler.clickSource;
                    GmsgHandler gmsgHandler = GmsgHandlers.instance;
                    clientHandler.addHandler("/click", new ClickGmsgHandler(0, clickSource, clickTracking));
                    // Sets the binder's tracking listener as the click listener and passes null
                    // for the other two arguments.
                    clientHandler.setClickListeners(clickTracking, null, null);
                }
                // The two active-view handlers share one binder and differ only in their final
                // argument.
                webViewHost.addMessageHandler("/trackActiveViewUnit", new ActiveViewHandler(webViewBinder, 0));
                webViewHost.addMessageHandler("/untrackActiveViewUnit", new ActiveViewHandler(webViewBinder, 1));
                // The host's active-view setting is taken from the binder after both active-view
                // message handlers are registered, when the host has a client handler.
                if (clientHandler != null) {
                    clientHandler.activeViewSetting = webViewBinder.activeViewSetting;
                }
            }

            // The secondary bundle is resolved, and the secondary state written, whether or not a
            // secondary host exists.
            SecondaryListenerBundle secondaryBundle = (SecondaryListenerBundle) secondaryBundleProvider.get();
            SecondaryStateHolder stateHolder = renderer.secondaryStateHolder;
            WebViewHost secondaryHost = adData.getSecondaryWebViewHost();
            SecondaryWebViewClientState secondaryState = stateHolder.state;
            ContextHolder secondaryContext = new ContextHolder(1, secondaryBundle.contextController);
            ViewabilitySessionManager secondaryViewability = secondaryBundle.viewabilitySessionManager;
            LoadResultErrorListener secondaryErrorListener = secondaryBundle.loadResultErrorListener;
            CookieListener secondaryCookieListener = secondaryBundle.cookieListener;
            WebTrackerListener secondaryTrackerListener = secondaryBundle.webTrackerListener;
            ViewEventListener viewEventListener = secondaryBundle.viewEventListener;
            // The six secondary fields are written together under the secondary state's lock, as
            // for the primary client state.
            synchronized (secondaryState) {
                secondaryState.viewabilitySessionManager = secondaryViewability;
                secondaryState.loadResultErrorListener = secondaryErrorListener;
                secondaryState.cookieListener = secondaryCookieListener;
                secondaryState.webTrackerListener = secondaryTrackerListener;
                secondaryState.contextHolder = secondaryContext;
                secondaryState.viewEventListener = viewEventListener;
            }

            ConfigKey secondaryKey = ConfigKeys.SECONDARY_LISTENERS_ENABLED;
            // Listeners are installed on the secondary client handler only when the flag is on, a
            // secondary host exists and it has a client handler; the handler is fetched twice.
            if ((Boolean) registry.flags.get(secondaryKey) && secondaryHost != null && secondaryHost.getClientHandler() != null) {
                WebViewClientHandler secondaryClient = secondaryHost.getClientHandler();
                TrackingListener secondaryTracking = secondaryBundle.trackingListener;
                RequestHandler requestHandler = secondaryBundle.requestHandler;
                // The same tracking listener and request handler are passed to both calls, each
                // with its own target from the bundle.
                secondaryClient.setEventListeners(secondaryTracking, requestHandler, secondaryBundle.listenerTarget);
                secondaryClient.setClickListeners(secondaryTracking, requestHandler, secondaryBundle.clickTarget);
            }
            // Records the end of web view configuration with the global clock, after all primary
            // and secondary wiring.
            if ((Boolean) registry.flags.get(renderKey)) {
                TimingHelper.log(Globals.instance.clock, renderer.timingLog, "rendering-configure-webview-end");
            }
            // The channel's result, supplied through the delegate set earlier, is cast to
            // RenderedAdComponent and returned.
            return (RenderedAdComponent) channel.get();
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only tells the compiler this path ends.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure removes the cast at run time, so the original throwable is thrown with no
        // wrapping and no check against T.
        throw (T) thrown;
    }
}
