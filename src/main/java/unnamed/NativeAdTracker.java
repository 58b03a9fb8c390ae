package unnamed;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

import org.json.JSONObject;

/**
 * Register methods take a root view, two maps and usually a scale type. saveState and restoreState
 * work on a Bundle. Implementations receive touches through onTouch and detachment through
 * onViewDetached.
 */
public interface NativeAdTracker {
    void setAdListener(final NativeAdListener p0);

    void registerAdView(final View p0, final Map p1, final Map p2, final ImageView.ScaleType p3);

    void registerViewWithIndex(final View p0, final View p1, final Map p2, final Map p3, final boolean p4, final ImageView.ScaleType p5, final int p6);

    void registerClickableView(final View p0, final Map p1, final Map p2, final ImageView.ScaleType p3);

    void registerViews(final View p0, final Map p1, final Map p2, final View.OnTouchListener p3, final View.OnClickListener p4);

    void registerMediaView(final View p0, final View p1, final Map p2, final Map p3, final boolean p4, final ImageView.ScaleType p5);

    void start();

    void stop();

    void pause();

    void trackEvent(final String p0);

    int getState();

    void unregisterView(final View p0);

    void clear();

    void onTouch(final View p0, final MotionEvent p1);

    boolean isAttached();

    /**
     * Takes the same arguments as registerAdView and returns a JSONObject, as does
     * collectClickData.
     */
    JSONObject collectViewData(final View p0, final Map p1, final Map p2, final ImageView.ScaleType p3);

    JSONObject collectClickData(final View p0, final Map p1, final Map p2, final ImageView.ScaleType p3);

    void restoreState(final Bundle p0);

    void saveState(final Bundle p0);

    boolean handleBundle(final Bundle p0);

    void setOptions(final TrackerOptions p0);

    void setListener(final TrackerListener p0);

    void onViewDetached(final View p0);

    void release();

    boolean hasPendingEvents();
}
