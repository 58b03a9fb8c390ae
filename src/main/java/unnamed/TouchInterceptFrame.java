/*
 * Full-size FrameLayout that wraps one content view, shows each touch event offered for
 * interception to an observer without ever intercepting it, and destroys DestroyableView children
 * after removing all views.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public final class TouchInterceptFrame extends FrameLayout {
    public final TouchObserver touchListener;

    public TouchInterceptFrame(Context context, View contentView, TouchObserver touchListener) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(contentView);
        this.touchListener = touchListener;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        this.touchListener.handleTouch(motionEvent);
        // Returning false lets the event continue to the children, so the observer only watches.
        return false;
    }

    @Override
    public final void removeAllViews() {
        // DestroyableView children are collected before super.removeAllViews(), since afterwards
        // getChildAt no longer returns them; destroy() runs only once they are detached.
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof DestroyableView) {
                arrayList.add((DestroyableView) childAt);
            }
        }
        super.removeAllViews();
        int size = arrayList.size();
        for (int j = 0; j < size; j++) {
            ((DestroyableView) arrayList.get(j)).destroy();
        }
    }
}
