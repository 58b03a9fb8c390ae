/*
 * Makes a NestedScrollView report itself to accessibility services as a ScrollView and exposes its
 * vertical scroll state and page-sized scroll actions. Events and node info both base
 * scrollability on getScrollRange(). The action handler first lets the base class try the action,
 * then moves by one padded viewport height, clamped between 0 and the scroll range.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class ScrollViewAccessibilityDelegate extends AccessibilityDelegateBase {
    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        NestedScrollView scrollView = (NestedScrollView) host;
        event.setClassName(ScrollView.class.getName());
        // A range of 0 means the content fits, so the event is marked not scrollable.
        boolean scrollable = scrollView.getScrollRange() > 0;
        event.setScrollable(scrollable);
        event.setScrollX(scrollView.getScrollX());
        event.setScrollY(scrollView.getScrollY());
        event.setMaxScrollX(scrollView.getScrollX());
        // The maximum vertical scroll is the scroll range, so scrollY runs from 0 up to that
        // value.
        event.setMaxScrollY(scrollView.getScrollRange());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info) {
        AccessibilityNodeInfo node = info.node;
        // The wrapped delegate fills the raw node first; the code below then overrides the class
        // name and adds actions.
        this.originalDelegate.onInitializeAccessibilityNodeInfo(host, node);
        NestedScrollView scrollView = (NestedScrollView) host;
        node.setClassName("android.widget.ScrollView");
        // A disabled view keeps the class name but gets no scrollable flag and no scroll actions.
        if (!scrollView.isEnabled()) {
            return;
        }
        int scrollRange = scrollView.getScrollRange();
        if (scrollRange > 0) {
            node.setScrollable(true);
            // Backward/up actions are offered only away from the top, and forward/down only below
            // the range; for example, range 500 with scrollY 0 offers only forward and down.
            if (scrollView.getScrollY() > 0) {
                node.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionWrapper.SCROLL_BACKWARD.action);
                node.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionWrapper.SCROLL_UP.action);
            }
            if (scrollView.getScrollY() < scrollRange) {
                node.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionWrapper.SCROLL_FORWARD.action);
                node.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionWrapper.SCROLL_DOWN.action);
            }
        }
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Base handling wins; only actions it leaves unhandled reach the scroll logic.
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        }
        NestedScrollView scrollView = (NestedScrollView) host;
        if (!scrollView.isEnabled()) {
            return false;
        }
        int height = scrollView.getHeight();
        Rect rect = new Rect();
        // The visible on-screen height is used when the view is untransformed and at least partly
        // visible, so a clipped view pages by what is shown; otherwise the full height is used.
        if (scrollView.getMatrix().isIdentity() && scrollView.getGlobalVisibleRect(rect)) {
            height = rect.height();
        }
        switch (action) {
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
            case android.R.id.accessibilityActionScrollDown:
                // Example: height 1000 with padding top 20 and bottom 30 gives 950; from scrollY
                // 300 with range 2000, the target is min(1250, 2000) = 1250.
                int viewportHeight = (height - scrollView.getPaddingBottom()) - scrollView.getPaddingTop();
                int targetScrollY = Math.min(scrollView.getScrollY() + viewportHeight, scrollView.getScrollRange());
                // Already at the end, the target equals scrollY, so false is returned and the
                // action counts as not performed.
                if (targetScrollY != scrollView.getScrollY()) {
                    // Both arguments are differences from the current position: the x difference
                    // targets 0 and the y difference targets targetScrollY.
                    scrollView.v(0 - scrollView.getScrollX(), targetScrollY - scrollView.getScrollY(), true);
                    return true;
                }
                return false;

            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
            case android.R.id.accessibilityActionScrollUp:
                int viewportHeightUp = (height - scrollView.getPaddingBottom()) - scrollView.getPaddingTop();
                // Clamped at 0: from scrollY 300 with a 950 viewport, the target is max(-650, 0) =
                // 0.
                int targetScrollYUp = Math.max(scrollView.getScrollY() - viewportHeightUp, 0);
                if (targetScrollYUp != scrollView.getScrollY()) {
                    scrollView.v(0 - scrollView.getScrollX(), targetScrollYUp - scrollView.getScrollY(), true);
                    return true;
                }
                return false;

            default:
                return false;
        }
    }
}
