/*
 * Handles a message that carries a parameter map in one of three ways, fixed by which constructor
 * ran. It either pings a tracking URL for a live ad container, forwards to another handler only
 * while a weakly held object survives, or resolves and records a click URL. The four Object fields
 * hold different values in each mode, and onGmsg casts them back by type.
 */
package unnamed;

import android.text.TextUtils;

import com.google.common.util.concurrent.ListenableFuture;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class CompositeGmsgHandler implements GmsgHandler {
    /**
     * Set only by the constructors to 0, 1 or 2; onGmsg treats any value other than 0 and 1 as
     * mode 2.
     */
    public final int type;
    public final Object boundTask;
    public final Object value;
    public final Object delegate;
    public final Object context;

    public CompositeGmsgHandler(SignalProvider signalProvider, AdRequestInfo adRequestInfo, UrlPinger urlPinger, ClickRecorder clickRecorder) {
        this.type = 2;
        this.boundTask = signalProvider;
        this.delegate = adRequestInfo;
        this.value = urlPinger;
        this.context = clickRecorder;
    }

    public CompositeGmsgHandler(GmsgRegistry registry, WeakReference reference, String name, GmsgHandler handler) {
        this.type = 1;
        this.context = registry;
        this.boundTask = reference;
        this.value = name;
        this.delegate = handler;
    }

    public CompositeGmsgHandler(AdContainer container, UrlPinger urlPinger, AdResponse adResponse, ServerResponse serverResponse) {
        this.type = 0;
        // The container is held weakly, so this handler does not keep it alive. Once it is
        // collected, later messages do nothing.
        this.boundTask = new WeakReference<>(container);
        this.value = urlPinger;
        this.delegate = adResponse;
        this.context = serverResponse;
    }

    /**
     * Reads its URL from the map entry under the same key in modes 0 and 2. Mode 1 ignores obj and
     * passes the referent on instead.
     */
    @Override
    public final void onGmsg(Object obj, Map map) {
        int kind = type;
        Object delegate = this.delegate;
        Object value = this.value;
        Object context = this.context;
        Object target = this.boundTask;
        switch (kind) {
            case 0:
                {
                    AdContainer container = (AdContainer) ((WeakReference) target).get();
                    String str = (String) map.get("");
                    // Pings only while the container is alive and the URL entry is non-empty,
                    // passing the container's trackingId along with the stored responses.
                    if (container != null && !TextUtils.isEmpty(str)) {
                        ((UrlPinger) value).ping(str, (AdResponse) delegate, (ServerResponse) context, container.trackingId);
                    }
                    return;
                }
            case 1:
                {
                    // When the referent has been collected, the handler removes itself from the
                    // registry under its name. Otherwise the delegate receives the referent in
                    // place of the incoming object.
                    Object referent = ((WeakReference) target).get();
                    if (referent == null) {
                        ((GmsgRegistry) context).removeHandler((String) value, this);
                    } else {
                        ((GmsgHandler) delegate).onGmsg(referent, map);
                    }
                    return;
                }
            default:
                {
                    AdWebViewHost host = (AdWebViewHost) obj;
                    // Signals from the map are applied before the URL check, so a message without
                    // a URL still updates them.
                    GmsgUtils.applySignals(map, (SignalProvider) target);
                    String url = (String) map.get("");
                    if (url == null) {
                        int level = AdsLogger.level;
                        AdsLogger.log("URL missing from click GMSG.");
                    } else {
                        ClickRecorder clickRecorder = (ClickRecorder) context;
                        UrlPinger urlPinger = (UrlPinger) value;
                        AdRequestInfo adRequestInfo = (AdRequestInfo) delegate;
                        // Resolution is asynchronous. When the future completes, a TimeoutHandler
                        // holding the future and the new ActiveConnection runs on the shared
                        // executor.
                        ListenableFuture futureA = GmsgUtils.resolveClickUrl(host, url);
                        ActiveConnection activeConnection = new ActiveConnection(host, adRequestInfo, urlPinger, clickRecorder, 18, false);
                        ExecutorHolder executorHolder = ExecutorConstants.executor;
                        futureA.addListener(new TimeoutHandler(0, futureA, activeConnection), executorHolder);
                    }
                    return;
                }
        }
    }
}
