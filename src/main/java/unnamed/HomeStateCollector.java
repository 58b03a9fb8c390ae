/*
 * A flow collector whose emit behaviour is picked by tag, with state holding the object each case
 * acts on. Tag 0 routes session events to the event flow or the refresh flow. Tag 1 persists the
 * store unless it is in a terminal state. Tag 2 renders home UI states into the activity, tag 3
 * records and processes state snapshots, and any other tag dispatches messages through a router
 * under its lock. Cases that call suspending emitters return COROUTINE_SUSPENDED when the callee
 * suspended and Unit otherwise, so the coroutine machinery can resume them.
 */
package unnamed;

import android.content.Intent;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.solritix.vindecodeandscan.ui.home.HomeActivity;
import com.solritix.vindecodeandscan.ui.update.UpdateRequiredActivity;

public final class HomeStateCollector implements FlowCollector {

    /**
     * Selects the branch in emit(); state must be of the type that branch casts it to.
     */
    public final int tag;

    public final Object state;

    public HomeStateCollector(int tag, Object state) {
        this.tag = tag;
        this.state = state;
    }

    @Override
    public final Object emit(Object o, Continuation d) {
        Object unit;

        Object obj = Unit.INSTANCE;
        switch (this.tag) {
            case 0:
                Event event = (Event) o;
                Session session = (Session) this.state;
                ConnectionStateFlow connectionStateFlow = session.eventFlow;
                unit = obj;
                // Forwarded and pass-through events go unchanged to eventFlow, and a refresh event
                // emits Unit on refreshFlow. Any other event is dropped and Unit is returned.
                if (event instanceof ForwardedEvent) {
                    Object forwardResult = connectionStateFlow.emit(event, d);
                    // Returning the suspension marker passes the callee's suspension up; any other
                    // result is replaced by Unit.
                    if (forwardResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        unit = forwardResult;
                    }
                } else if (event instanceof PassThroughEvent) {
                    Object passResult = connectionStateFlow.emit(event, d);
                    if (passResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        unit = passResult;
                    }
                } else if (event instanceof RefreshEvent) {
                    Object refreshResult = session.refreshFlow.emit(obj, d);
                    if (refreshResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        unit = refreshResult;
                    }
                }
                return unit;
            case 1:
                Unit ignoredUnit = (Unit) o;
                PersistenceStore persistenceStore = (PersistenceStore) this.state;
                Object persistResult = obj;
                // Once the state flow holds a TerminalState, nothing is persisted.
                if (!(persistenceStore.stateFlow.getValue() instanceof TerminalState)) {
                    Object saved = PersistenceStore.persist(persistenceStore, true, d);
                    if (saved == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        persistResult = saved;
                    }
                }
                return persistResult;
            case 2:
                HomeUiState uiState = (HomeUiState) o;
                HomeActivity homeActivity = (HomeActivity) this.state;
                // Loading does nothing. UpdateRequired sends the user to UpdateRequiredActivity
                // with required-version and current-version extras and finishes this activity.
                // Ready sets up the page, and any other state reaches Unreachable.fail.
                if (!StringUtils.areEqual(uiState, HomeStateLoading.INSTANCE)) {
                    if (uiState instanceof HomeStateUpdateRequired) {
                        int i = UpdateRequiredActivity.STABILITY;
                        int requiredVersion = ((HomeStateUpdateRequired) uiState).requiredVersion;
                        Intent intent = new Intent(homeActivity, (Class<?>) UpdateRequiredActivity.class).putExtra("requiredVersion", requiredVersion).putExtra("currentVersion", 12007090);
                        intent.getClass();
                        homeActivity.startActivity(intent);
                        homeActivity.finish();
                    } else if (!(uiState instanceof HomeStateReady)) {
                        Unreachable.fail();
                        return null;
                    } else {
                        String url = ((HomeStateReady) uiState).url;
                        // rendererGone acts as a once-only guard. It is set before setup, so
                        // repeated Ready states do not rebuild the listener, analytics, tint or
                        // web view.
                        if (!homeActivity.rendererGone) {
                            homeActivity.rendererGone = true;
                            ViewBindingHolder binding = homeActivity.binding;
                            // The binding is read three times, each with a null check that throws
                            // through throwUninitialized, so emitting Ready before the binding is
                            // set fails.
                            if (binding == null) {
                                StringUtils.throwUninitialized("binding");
                                throw null;
                            }
                            ((View) binding.clickTarget).setOnClickListener(new ActivityClickListener(homeActivity, 1));
                            homeActivity.getAnalytics();
                            Bundle bundle = new Bundle();
                            bundle.putString("screen_name", "homeActivity_v3");
                            AnalyticsClient analyticsClient = Analytics.getInstance().client;
                            analyticsClient.getClass();
                            // Queues a screen_view event with a fixed screen name on the analytics
                            // client.
                            analyticsClient.enqueue(new LogEventTask(analyticsClient, null, "screen_view", bundle, false));
                            // Keeps the URL both as a parsed Uri and as raw text before the web
                            // view is configured with it.
                            homeActivity.pendingDeepLinkUri = Uri.parse(url);
                            homeActivity.startUrl = url;
                            ViewBindingHolder binding2 = homeActivity.binding;
                            if (binding2 == null) {
                                StringUtils.throwUninitialized("binding");
                                throw null;
                            }
                            Drawable indeterminateDrawable = ((ProgressBar) binding2.progressView).getIndeterminateDrawable();
                            // When a drawable is present, tints the progress indicator with a
                            // BlendModeColorFilter in MODULATE mode.
                            if (indeterminateDrawable != null) {
                                BlendMode blendMode = BlendMode.MODULATE;
                                indeterminateDrawable.setColorFilter(blendMode != null ? new BlendModeColorFilter(-1, blendMode) : null);
                            }
                            ViewBindingHolder binding3 = homeActivity.binding;
                            if (binding3 == null) {
                                StringUtils.throwUninitialized("binding");
                                throw null;
                            }
                            homeActivity.configureWebView((WebView) binding3.contentView, url);
                            homeActivity.updateAds();
                        }
                    }
                }
                return Unit.INSTANCE;
            case 3:
                StateSnapshot snapshot = (StateSnapshot) o;
                StateProcessor processor = (StateProcessor) this.state;
                // The snapshot is stored before any refresh, so refresh() sees the latest value.
                // needsRefresh is cleared first, so each request triggers a single refresh.
                processor.latestSnapshot = snapshot;
                if (processor.needsRefresh) {
                    processor.needsRefresh = false;
                    processor.refresh();
                }
                Object processed = StateProcessor.process(processor, snapshot.source.value, UpdateReason.GENERAL, d);
                // A suspension from process is passed up; otherwise Unit is returned.
                return processed != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : processed;
            default:
                Message input = (Message) o;
                MessageRouter router = (MessageRouter) this.state;
                // Holding the router lock keeps current and the dispatched wrapper consistent with
                // each other across concurrent emits.
                synchronized (router.lock) {
                    // A wrapped message's payload is rewrapped in a new PayloadWrapper, recorded
                    // as current and dispatched in a fresh WrappedMessage. Other messages pass
                    // through as they are.
                    if (input instanceof WrappedMessage) {
                        PayloadWrapper wrapper = new PayloadWrapper((PayloadSource) ((WrappedMessage) input).payload);
                        router.current = wrapper;
                        router.dispatch(new WrappedMessage(wrapper));
                    } else {
                        router.dispatch(input);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
