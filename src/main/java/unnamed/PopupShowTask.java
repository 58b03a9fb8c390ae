/*
 * Runnable with two jobs, chosen by kind, both on a PopupWindowHolder. Kind 0 flushes pending
 * panel invalidations and resets the pending state. Any other kind shows the popup window and
 * cancels a running animation. It then either fades the anchor view in or makes it visible at
 * once.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDelegate;

public final class PopupShowTask implements Runnable {
    public final int kind;
    public final PopupWindowHolder popup;

    public PopupShowTask(PopupWindowHolder popupWindowHolder, int kind) {
        this.kind = kind;
        this.popup = popupWindowHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        PopupWindowHolder holder = this.popup;
        switch (i) {
            case 0:
                // Invalidate the panels whose flags are pending, then reset the pending state
                if ((holder.pendingFlags & 1) != 0) {
                    // Bit 1 maps to the options panel and bit 4096 to the support action bar;
                    // other bits are cleared without any call.
                    holder.notifyFlag(Window.FEATURE_OPTIONS_PANEL);
                }
                if ((holder.pendingFlags & 4096) != 0) {
                    holder.notifyFlag(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
                }
                holder.hasPending = false;
                holder.pendingFlags = 0;
                return;
            default:
                // Shown at offset 0,0, spanning the full width at the top.
                holder.popupWindow.showAtLocation(holder.anchorView, Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                ViewAnimation viewAnimation = holder.animation;
                if (viewAnimation != null) {
                    viewAnimation.cancel();
                }
                // The fade runs only when entry animation is enabled and the content view has been
                // laid out; otherwise the anchor is made opaque and visible immediately.
                if (holder.animateEntry) {
                    View view = holder.contentView;
                    if (view != null && view.isLaidOut()) {
                        // Fade the popup in
                        holder.anchorView.setAlpha(0.0f);
                        ViewAnimation animate = ViewAnimator.animate(holder.anchorView);
                        animate.alpha(1.0f);
                        holder.animation = animate;
                        // The animation is kept on the holder so a later run can cancel it.
                        animate.setListener(new AnimatorListener(0, this));
                        return;
                    }
                }
                holder.anchorView.setAlpha(1.0f);
                holder.anchorView.setVisibility(View.VISIBLE);
                return;
        }
    }
}
