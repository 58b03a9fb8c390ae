/*
 * No-op implementation of AdManagerBase. Most overrides ignore their arguments, and the getters
 * return fixed values: false, 1.0f, an empty list and an empty string. setCallback only stores the
 * callback in a public field. initialize logs that it did not initialize and posts a RunnableTask
 * built with 28 and this to MainHandler.handler, so that work happens in the posted task rather
 * than inside initialize.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class MobileAdsStub extends AdManagerBase {
    public AdEventCallback callback;

    @Override
    public final void clearState() {
    }

    @Override
    public final void setFlag(boolean flag) {
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void applyEventSettings(EventSettings eventSettings) {
    }

    @Override
    public final void openWithContext(ContextRef contextRef, String str) {
    }

    @Override
    public final void setTag(String tag) {
    }

    @Override
    public final void setKey(String key) {
    }

    @Override
    public final void initialize() {
        Logger.log("The initialization is not processed because MobileAdsSettingsManager is not created successfully.");
        MainHandler.handler.post(new RunnableTask(28, this));
    }

    @Override
    public final void setOption(boolean option) {
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final float getFactor() {
        // This is always 1.0f, since setFactor discards its argument.
        return 1.0f;
    }

    @Override
    public final void addAppEventInfo(AppEventInfo appEventInfo) {
    }

    @Override
    public final void setLabel(String label) {
    }

    @Override
    public final List getEntries() {
        // Collections.emptyList is immutable, so callers cannot add to the returned list.
        return Collections.emptyList();
    }

    @Override
    public final String getText() {
        return "";
    }

    @Override
    public final void setFactor(float factor) {
    }

    @Override
    public final void setVideoSettings(VideoSettings videoSettings) {
    }

    @Override
    public final void setCallback(AdEventCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void loadWithContext(ContextRef contextRef, String str) {
    }
}
