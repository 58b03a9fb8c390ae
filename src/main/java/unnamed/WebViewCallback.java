/*
 * Callback bound to a HomeActivity, whose kind picks one of three handlers for one argument. Kind
 * 0 takes a WebView. If that view is the ad presenter's view, it refreshes native ad slots and,
 * while auto-load is off, switches it on and reworks the banner slot. It then resets scan state
 * and may inject the bridge script. Kind 1 records a URL that matches the start URL, and other
 * kinds show an Integer progress value. Every path that does not throw returns Unit.INSTANCE.
 */
package unnamed;

import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solritix.vindecodeandscan.ui.home.HomeActivity;

import java.util.Collection;
import java.util.LinkedHashMap;

public final class WebViewCallback implements MessageHandler {
    public final int kind;
    public final HomeActivity activity;

    public WebViewCallback(HomeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object handle(Object arg) {
        switch (this.kind) {
            case 0: {
                WebView defaultWebView = (WebView) arg;

                AdSlotManager adManager = this.activity.getAdManager();
                LinkedHashMap slots = adManager.slots;

                AdPresenter presenter = adManager.presenter;
                // Comparison is by identity, and with no presenter the left side is null.
                if ((presenter != null ? (WebView) presenter.view : null) == defaultWebView) {

                    Collection slotsCollection = slots.values();
                    for (Object nextSlot : SetUtils.toList(slotsCollection)) {
                        AdSlot slot = (AdSlot) nextSlot;
                        // Only slots whose format is NATIVE are refreshed, each by its id with 0L.
                        if (slot.format == AdFormat.NATIVE) {
                            adManager.refreshSlot(slot.id, 0L);
                        }
                    }

                    if (!adManager.bannerAutoLoad) {
                        // The flag is set before the work, so later calls skip this branch while
                        // it stays true.
                        adManager.bannerAutoLoad = true;
                        AdSlot bannerSlot = adManager.getBannerSlot();
                        String slotId;
                        // A banner slot whose id differs from "banner" is discarded with reason
                        // "page_lost" and removed from the map by that id. A slot with id "banner"
                        // that has a request gets a copy made by copyWith with two true flags and
                        // 127.
                        if (bannerSlot != null && !Checks.areEqual(slotId = bannerSlot.id, "banner")) {
                            adManager.discardSlot(bannerSlot, "page_lost");
                            slots.remove(slotId);
                        } else {
                            if (bannerSlot != null) {
                                AdRequest request = bannerSlot.request;
                                if (request != null) {
                                    bannerSlot.updateRequest(
                                            AdRequest.copyWith(
                                                    request,
                                                    null,
                                                    true,
                                                    true,
                                                    127
                                            )
                                    );
                                }
                            }
                        }

                        // Visibility is recomputed from the screen state before applyState runs,
                        // so the new state uses it.
                        adManager.visible = !DeviceState.isScreenOff(adManager.context);
                        adManager.applyState();
                    }
                }

                // Runs on every kind 0 call, whether or not the presenter matched.
                ScanSession currentSession = this.activity.webBridge;
                if (currentSession != null) {
                    currentSession.resetScanState();
                }

                // When the DOCUMENT_START_SCRIPT feature is unsupported, the bridge script is
                // evaluated here instead, with a null callback that ignores the result.
                if (!WebViewFeatures.isSupported("DOCUMENT_START_SCRIPT")) {
                    defaultWebView.evaluateJavascript(BridgeScript.build(this.activity), null);
                }
                break;
            }
            case 1: {
                String url = (String) arg;
                String targetUrl = this.activity.startUrl;
                // currentUrl changes only when a start URL is set and UrlMatcher accepts the
                // incoming URL.
                if (targetUrl != null && UrlMatcher.matches(url, targetUrl)) {
                    this.activity.currentUrl = url;
                }
                break;
            }
            default: {
                // Unboxing a null argument would throw NullPointerException.
                int progress = (Integer) arg;
                ActivityBinding binding2 = this.activity.binding;
                // A missing binding logs "binding" and throws; the binding is read again before
                // its second use.
                if (binding2 == null) {
                    Checks.snapshotLog("binding");
                    throw null;
                }
                ((ProgressBar) binding2.progressBar).setProgress(progress);
                ActivityBinding binding3 = this.activity.binding;
                if (binding3 == null) {
                    Checks.snapshotLog("binding");
                    throw null;
                }
                ((TextView) binding3.progressText).setText(progress + "%");
                break;
            }
        }

        return Unit.INSTANCE;
    }
}
