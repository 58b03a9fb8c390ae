/*
 * Global-layout callback whose action depends on kind and the target it holds. Kind 0 repositions
 * a spinner's popup while it is hidden and then unregisters itself, so it acts on one layout pass.
 * Kind 1 refreshes and re-shows a dropdown while its anchor is attached and visible. The
 * cascading-menu and submenu kinds re-show their popups while the anchor is shown. When their
 * checks fail, kinds 1 and above dismiss the popup.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public LayoutListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                DropDownSpinner dropDownSpinner = (DropDownSpinner) obj;
                // Only repositions while the popup is closed; in either case the listener removes
                // itself after this pass.
                if (!dropDownSpinner.getInternalPopup().isShowing()) {
                    dropDownSpinner.popupPresenter.updatePosition(dropDownSpinner.getTextDirection(), dropDownSpinner.getTextAlignment());
                }
                ViewTreeObserver viewTreeObserver = dropDownSpinner.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                    return;
                }
                return;
            case 1:
                DropdownPopup dropdownPopup = (DropdownPopup) obj;
                View view = dropdownPopup.anchorView;
                // getGlobalVisibleRect also fills visibleRect; it returns false when no part of
                // the anchor is visible on screen, which leads to dismissal.
                if (view.isAttachedToWindow() && view.getGlobalVisibleRect(dropdownPopup.visibleRect)) {
                    dropdownPopup.refreshContent();
                    dropdownPopup.show();
                } else {
                    dropdownPopup.dismiss();
                }
                return;
            case 2:
                CascadingMenu cascadingMenu = (CascadingMenu) obj;
                ArrayList arrayList = cascadingMenu.items;
                // Does nothing unless the menu is showing, has at least one item, and the first
                // item's popup is hidden, so items are re-shown only after the first one has gone.
                if (!cascadingMenu.isShowing() || arrayList.size() <= 0 || ((CascadingMenuItem) arrayList.get(0)).popup.isShowing) {
                    return;
                }
                View view2 = cascadingMenu.anchorView;
                // isShown needs the anchor and all its ancestors to be visible; otherwise the
                // whole menu is dismissed.
                if (view2 != null && view2.isShown()) {
                    int size = arrayList.size();
                    int index = 0;
                    while (index < size) {
                        Object item = arrayList.get(index);
                        index++;
                        ((CascadingMenuItem) item).popup.show();
                    }
                    return;
                } else {
                    cascadingMenu.dismiss();
                    return;
                }
            default:
                SubmenuPopup submenuPopup = (SubmenuPopup) obj;
                MenuPopup menuPopup = submenuPopup.menuPopup;
                // Acts only while the submenu is showing but its inner popup is not.
                if (!submenuPopup.isShowing() || menuPopup.isShowing) {
                    return;
                }
                View view3 = submenuPopup.anchorView;
                if (view3 != null && view3.isShown()) {
                    menuPopup.show();
                    return;
                } else {
                    submenuPopup.dismiss();
                    return;
                }
        }
    }
}
