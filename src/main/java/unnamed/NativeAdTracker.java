/*
 * Declares the operations a native ad tracker exposes: registering an ad's root view and asset
 * views under maps, and starting, stopping, pausing and releasing it. It also covers reporting
 * events and touches, taking JSON snapshots of view and click data, and saving and restoring state
 * through Bundles. The interface itself enforces no order of calls.
 */
package unnamed;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

import org.json.JSONObject;

public interface NativeAdTracker {
    void setAdListener(NativeAdListener listener);

    void registerAdView(View rootView, Map viewMap, Map secondViewMap, ImageView.ScaleType scaleType);

    void registerViewWithIndex(View rootView, View view, Map viewMap, Map secondViewMap, boolean flag, ImageView.ScaleType scaleType, int index);

    void registerClickableView(View rootView, Map viewMap, Map secondViewMap, ImageView.ScaleType scaleType);

    void registerViews(View rootView, Map viewMap, Map secondViewMap, View.OnTouchListener touchListener, View.OnClickListener clickListener);

    void registerMediaView(View rootView, View mediaView, Map viewMap, Map secondViewMap, boolean flag, ImageView.ScaleType scaleType);

    void start();

    void stop();

    void pause();

    void trackEvent(String event);

    int getState();

    void unregisterView(View view);

    void clear();

    void onTouch(View view, MotionEvent event);

    boolean isAttached();

    /**
     * Both collectors take the same arguments as registerAdView and return what they gather as a
     * JSONObject.
     */
    JSONObject collectViewData(View rootView, Map viewMap, Map secondViewMap, ImageView.ScaleType scaleType);

    JSONObject collectClickData(View rootView, Map viewMap, Map secondViewMap, ImageView.ScaleType scaleType);

    void restoreState(Bundle state);

    void saveState(Bundle state);

    boolean handleBundle(Bundle bundle);

    void setOptions(TrackerOptions options);

    void setListener(TrackerListener listener);

    void onViewDetached(View view);

    void release();

    boolean hasPendingEvents();
}
