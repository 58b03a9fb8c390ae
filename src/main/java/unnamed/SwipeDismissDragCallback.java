/*
 * Drag callback for a SwipeDismissBehavior that moves a view horizontally only, fades it with
 * distance and decides on release whether to dismiss it. onViewCaptured records the pointer and
 * the starting left edge. Clamping, fading and release all measure from that origin. On release
 * the target is the origin or one width to either side, and if the behavior's a.o call accepts it,
 * a DismissSettleTask carrying the dismiss decision is posted. activePointerId stays -1 while no
 * pointer holds the view, which tryCaptureView uses to refuse a second pointer.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class SwipeDismissDragCallback extends DragHelperCallback {
    /**
     * -1 means no pointer holds the view; it is set on capture and reset on release.
     */
    public int activePointerId;
    /**
     * Left edge at capture; clamping, fading and release targets are all measured from it.
     */
    public int originalX;
    public final SwipeDismissBehavior behavior;

    public SwipeDismissDragCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.behavior = swipeDismissBehavior;
        this.activePointerId = -1;
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int left) {
        int minLeft;
        int maxLeft;
        boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        SwipeDismissBehavior swipeDismissBehavior = this.behavior;
        int direction = swipeDismissBehavior.d;
        // START_TO_END allows drags only toward the end side, END_TO_START only toward the start,
        // anything else both ways. Each side spans one view width: origin 0 and width 300 in LTR
        // with START_TO_END gives [0, 300].
        if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
            if (isRtl) {
                minLeft = this.originalX - view.getWidth();
                maxLeft = this.originalX;
            } else {
                maxLeft = this.originalX + view.getWidth();
                minLeft = this.originalX;
            }
        } else if (direction != SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) {
            minLeft = this.originalX - view.getWidth();
            maxLeft = this.originalX + view.getWidth();
        } else if (isRtl) {
            minLeft = this.originalX;
            maxLeft = minLeft + view.getWidth();
        } else {
            minLeft = this.originalX - view.getWidth();
            maxLeft = this.originalX;
        }
        // Clamps left into [minLeft, maxLeft], e.g. origin 0, width 300, any direction and left
        // 450 gives 300.
        return Math.min(Math.max(minLeft, left), maxLeft);
    }

    @Override
    public final int clampViewPositionVertical(View view, int top) {
        // Returns the current top, so a drag never moves the view vertically.
        return view.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        return view.getWidth();
    }

    @Override
    public final void onViewCaptured(View view, int pointerId) {
        this.activePointerId = pointerId;
        this.originalX = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            // behavior.c is true only around the requestDisallowInterceptTouchEvent call and is
            // reset right after it.
            this.behavior.c = true;
            parent.requestDisallowInterceptTouchEvent(true);
            this.behavior.c = false;
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
    }

    @Override
    public final void onViewPositionChanged(View view, int left, int top) {
        // Alpha stays 1 up to e times the width and reaches 0 at f times the width, e.g. width
        // 200, e 0.1, f 0.6 and a 60 px drag gives 1 - (60 - 20) / (120 - 20) = 0.6.
        float alphaStart = ((float) view.getWidth()) * this.behavior.e;
        float alphaEnd = ((float) view.getWidth()) * this.behavior.f;
        float distance = (float) Math.abs(left - this.originalX);
        if (distance <= alphaStart) {
            view.setAlpha(1.0f);
        } else if (distance >= alphaEnd) {
            view.setAlpha(0.0f);
        } else {
            view.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((distance - alphaStart) / (alphaEnd - alphaStart))), 1.0f));
        }
    }

    @Override
    public final void onViewReleased(View view, float xVelocity, float yVelocity) {
        int target;
        boolean dismiss;
        // Cleared first, so another pointer can capture the view while it settles.
        this.activePointerId = -1;
        int width = view.getWidth();
        // Any nonzero velocity counts as a fling; only exactly zero falls through to the distance
        // rule.
        if (xVelocity != 0.0f) {
            // A fling dismisses only in a direction the behavior allows.
            boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int direction = this.behavior.d;
            // ANY accepts a fling either way; other values than the three directions never dismiss.
            if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_ANY) {
                dismiss = true;
            } else if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END) {
                if (isRtl) {
                    // In RTL the end side is on the left, so START_TO_END needs a negative
                    // velocity.
                    dismiss = xVelocity < 0.0f;
                } else {
                    dismiss = xVelocity > 0.0f;
                }
            } else if (direction != SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START) {
                dismiss = false;
            } else {
                if (isRtl) {
                    dismiss = xVelocity > 0.0f;
                } else {
                    dismiss = xVelocity < 0.0f;
                }
            }
            if (!dismiss) {
                target = this.originalX;
            } else if (xVelocity < 0.0f) {
                // A dismissing fling with negative velocity always targets one width left of the
                // origin.
                target = this.originalX - width;
            } else {
                int currentLeft = view.getLeft();
                int original = this.originalX;
                // With positive velocity the side follows where the view sits, not the velocity,
                // e.g. origin 0, width 300 and left -20 gives -300.
                target = currentLeft >= original ? original + width : original - width;
            }
        } else {
            int offset = view.getLeft() - this.originalX;
            // Without a fling, the view dismisses once dragged at least half its width, e.g. width
            // 301 rounds to 151 px.
            int round = Math.round(((float) view.getWidth()) * 0.5f);
            if (Math.abs(offset) >= round) {
                if (xVelocity < 0.0f) {
                    target = this.originalX - width;
                } else {
                    int currentLeft = view.getLeft();
                    int original = this.originalX;
                    // At or right of the origin settles one width right, otherwise one width left.
                    target = currentLeft >= original ? original + width : original - width;
                }
                dismiss = true;
            } else {
                target = this.originalX;
                dismiss = false;
            }
        }
        // The settle task is posted only when a.o returns true for the target at the current top.
        if (this.behavior.a.o(target, view.getTop())) {
            view.postOnAnimation(new DismissSettleTask(this.behavior, view, dismiss));
        }
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        int heldPointerId = this.activePointerId;
        // Capture needs either no held pointer or the same pointer, and the behavior's r() must
        // also return true.
        return (heldPointerId == -1 || heldPointerId == pointerId) && this.behavior.r();
    }
}
