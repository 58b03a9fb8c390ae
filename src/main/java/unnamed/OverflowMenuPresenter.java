/*
 * Lays out an action bar menu: it decides which items appear as buttons in an ActionMenuView,
 * builds or reuses their views, and sends the rest to an overflow button that opens a popup.
 * initForMenu must run first. It stores the menu and context, picks maxItems from the screen
 * configuration, and sets remainingSpace to half the screen width minus the overflow button.
 * layoutItems then marks action buttons within those limits. updateMenuView syncs the view's
 * children and the overflow button with the result. The show, hide and submenu methods manage
 * popups anchored to those views.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;

import com.solritix.vindecoded.R;

import java.util.ArrayList;

public final class OverflowMenuPresenter implements MenuPresenter {
    public final Context appContext;
    public final LayoutInflater inflater;
    public final int overflowItemLayoutRes;
    /**
     * Inflated by getItemView whenever no reusable item view is passed in.
     */
    public final int itemLayoutRes;
    public PresenterCallback callback;
    public Context context;
    public MenuBuilder menu;
    public PopupCallback popupCallback;
    public Drawable overflowIcon;
    /**
     * Set when an overflow icon arrives before the button exists; initForMenu applies overflowIcon
     * once and then clears both fields.
     */
    public boolean pendingOverflowIcon;
    public OverflowMenuButton overflowButton;
    /**
     * Keeps room for the overflow button; initForMenu turns it on unless widthLimitSet is true.
     */
    public boolean reserveOverflow;
    public boolean widthLimitSet;
    /**
     * Half the screen width in pixels, set in initForMenu.
     */
    public int maxWidth;

    /**
     * Slot limit for action buttons, from 2 to 5 depending on the screen configuration.
     */
    public int maxItems;
    /**
     * When true, any visible item with an expanded action view cuts the slot limit to zero in
     * layoutItems.
     */
    public boolean exclusiveItems;
    /**
     * Group ids that currently hold an action button, rebuilt on each layoutItems pass.
     */
    public final SparseBooleanArray visibleItemFlags;
    /**
     * The popup that hideOverflowMenu and isOverflowMenuShowing inspect.
     */
    public OverflowPopupHelper activePopup;
    public final OpenRunnableHelper openRunnableHelper;
    /**
     * Popup opened for a submenu; onCloseMenu dismisses it while it is showing.
     */
    public OverflowPopupHelper overflowPopup;
    /**
     * Pixel width left for action buttons after the overflow button; layoutItems spends a local
     * copy, so this value stays as initForMenu set it.
     */
    public int remainingSpace;
    /**
     * A queued open of the overflow popup; while it is non-null, showOverflowMenu refuses to queue
     * another.
     */
    public OpenOverflowRunnable postedOpenRunnable;
    /**
     * Cast to ViewGroup, View and ActionMenuView across the methods, so it must be an
     * ActionMenuView.
     */
    public MenuView menuView;

    public OverflowMenuPresenter(final Context appContext) {
        this.appContext = appContext;
        this.inflater = LayoutInflater.from(appContext);
        this.overflowItemLayoutRes = R.layout.abc_action_menu_layout;
        this.itemLayoutRes = R.layout.abc_action_menu_item_layout;
        this.visibleItemFlags = new SparseBooleanArray();
        this.openRunnableHelper = new OpenRunnableHelper(2, this);
    }

    /**
     * Returns the view for one item. An item with a non-collapsible action view uses that view.
     * Otherwise an item view is reused from view when it is one, or inflated fresh, and is wired
     * to the menu view as invoker and to the shared popupCallback.
     */
    public final View getItemView(final MenuItemImpl menuItemImpl, final View view, final ViewGroup viewGroup) {
        View actionView = menuItemImpl.getActionView();
        if (actionView == null || menuItemImpl.hasCollapsibleActionView()) {
            MenuItemView menuItemView;
            if (view instanceof MenuItemView) {
                menuItemView = (MenuItemView) view;
            } else {
                menuItemView = (MenuItemView) this.inflater.inflate(this.itemLayoutRes, viewGroup, false);
            }
            menuItemView.initialize(menuItemImpl);
            final ActionMenuView actionMenuView = (ActionMenuView) this.menuView;
            ((ActionMenuItemView) menuItemView).setItemInvoker(actionMenuView);
            // One PopupCallback is created on first need and shared by every item view.
            if (this.popupCallback == null) {
                this.popupCallback = new PopupCallback(this);
            }
            ((ActionMenuItemView) menuItemView).setPopupCallback(this.popupCallback);
            actionView = (View) menuItemView;
        }
        int visibility;
        // GONE while the action view is expanded, VISIBLE otherwise.
        if (menuItemImpl.actionViewExpanded) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        actionView.setVisibility(visibility);
        final ActionMenuView actionMenuView2 = (ActionMenuView) viewGroup;
        final ViewGroup.LayoutParams layoutParams = actionView.getLayoutParams();
        actionMenuView2.getClass();
        // Layout params of another type are converted so the ActionMenuView can lay the child out;
        // params of the right type are kept.
        if (!(layoutParams instanceof ActionMenuLayoutParams)) {
            actionView.setLayoutParams(ActionMenuView.j(layoutParams));
        }
        return actionView;
    }

    /**
     * Opens a submenu as a popup anchored to the button of its top-level item. Returns false when
     * the submenu has no visible items, when no child of the menu view shows that item, or when
     * the popup has no anchor.
     */
    @Override
    public final boolean onSubMenuSelected(SubMenuBuilder menuBuilder) {
        boolean forceShowIcon = true;
        if (menuBuilder.hasVisibleItems()) {
            SubMenuBuilder subMenuBuilder;
            MenuBuilder parentMenu;
            // Climbs through nested submenus until it reaches the one whose parent is this
            // presenter's menu, so deep submenus anchor to the top-level button.
            for (subMenuBuilder = menuBuilder; (parentMenu = subMenuBuilder.parentMenu) != this.menu; subMenuBuilder = (SubMenuBuilder) parentMenu) {
            }
            MenuItemImpl menuItemImpl = subMenuBuilder.item;
            final ViewGroup viewGroup = (ViewGroup) this.menuView;
            View anchor = null;
            if (viewGroup != null) {
                final int childCount = viewGroup.getChildCount();
                for (int n = 0; n < childCount; ++n) {
                    final View childAt = viewGroup.getChildAt(n);
                    if (childAt instanceof MenuItemView && ((MenuItemView) childAt).getItemData() == menuItemImpl) {
                        anchor = childAt;
                        break;
                    }
                }
            }
            if (anchor == null) {
                return false;
            }
            menuBuilder.item.getClass();
            final int size = menuBuilder.items.size();
            int index = 0;
            // Icons are shown in the popup when any visible item has one.
            while (true) {
                // For example, a hidden item with an icon followed only by visible items without
                // icons lets the loop run to size, which sets forceShowIcon false.
                if (index < size) {
                    final MenuItem item = menuBuilder.getItem(index);
                    if (item.isVisible() && item.getIcon() != null) {
                        break;
                    }
                    ++index;
                } else {
                    forceShowIcon = false;
                    break;
                }
            }
            (this.overflowPopup = new OverflowPopupHelper(this, this.context, (MenuBuilder) menuBuilder, anchor)).forceShowIcon = forceShowIcon;
            final MenuDropDown popup = overflowPopup.popup;
            if (popup != null) {
                popup.setForceShowIcon(forceShowIcon);
            }
            final MenuPopupController overflowPopup = this.overflowPopup;
            // The popup is shown at offset 0,0 only if it is not already up; a missing anchor is
            // reported and the selection fails.
            if (!overflowPopup.isShowing()) {
                if (overflowPopup.anchorView == null) {
                    CoroutineErrors.reportError("MenuPopupHelper cannot be used without an anchor");
                    return false;
                }
                overflowPopup.showPopup(0, 0, false, false);
            }
            // The callback is told about the submenu only after the popup is showing.
            if (this.callback != null) {
                this.callback.onOpenSubMenu(menuBuilder);
            }
            return true;
        }
        return false;
    }

    // Measures the items against the available width and marks the ones that fit as action buttons.
    @Override
    public final boolean layoutItems() {
        // With no menu both loops are skipped and the method still reports true.
        ArrayList visibleItems;
        int size;
        if (menu != null) {
            visibleItems = this.menu.getVisibleItems();
            size = visibleItems.size();
        } else {
            visibleItems = null;
            size = 0;
        }
        int maxItems = this.maxItems;
        int remainingSpace = this.remainingSpace;
        // Items are measured with an UNSPECIFIED spec, so each reports its natural width.
        final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final ViewGroup viewGroup = (ViewGroup) this.menuView;
        boolean hasOverflowItems = false;
        int requiredItems = 0;
        int requestedItems = 0;
        // The first pass only counts items. Anything neither ALWAYS nor IF_ROOM will need the
        // overflow.
        for (int i = 0; i < size; ++i) {
            final MenuItemImpl menuItemImpl = (MenuItemImpl) visibleItems.get(i);
            final int showAsAction = menuItemImpl.showAsAction;
            if ((showAsAction & MenuItem.SHOW_AS_ACTION_ALWAYS) == MenuItem.SHOW_AS_ACTION_ALWAYS) {
                requiredItems++;
            } else if ((showAsAction & MenuItem.SHOW_AS_ACTION_IF_ROOM) == MenuItem.SHOW_AS_ACTION_IF_ROOM) {
                requestedItems++;
            } else {
                hasOverflowItems = true;
            }
            if (this.exclusiveItems && menuItemImpl.actionViewExpanded) {
                maxItems = 0;
            }
        }
        // Slots left for IF_ROOM items. One slot is held back for the overflow button when it is
        // reserved and either some item must overflow or the wanted items exceed maxItems. For
        // example, maxItems 4 with two ALWAYS and three IF_ROOM items gives 4 - 1 - 2 = 1 free
        // slot.
        int freeSlots = (reserveOverflow && (hasOverflowItems || requestedItems + requiredItems > maxItems) ? maxItems - 1 : maxItems) - requiredItems;
        final SparseBooleanArray visibleItemFlags = this.visibleItemFlags;
        visibleItemFlags.clear();
        int firstItemWidth = 0;
        for (int i = 0; i < size; ++i) {
            final MenuItemImpl menuItemImpl = (MenuItemImpl) visibleItems.get(i);
            final int showAsAction = menuItemImpl.showAsAction;
            final int groupId = menuItemImpl.groupId;
            // ALWAYS items become buttons regardless of space, but their width still comes out of
            // remainingSpace.
            if ((showAsAction & MenuItem.SHOW_AS_ACTION_ALWAYS) == MenuItem.SHOW_AS_ACTION_ALWAYS) {
                final View view = getItemView(menuItemImpl, null, viewGroup);
                view.measure(measureSpec, measureSpec);
                final int measuredWidth = view.getMeasuredWidth();
                remainingSpace -= measuredWidth;
                // firstItemWidth keeps the width of the first button measured and serves as slack
                // for later IF_ROOM items.
                if (firstItemWidth == 0) {
                    firstItemWidth = measuredWidth;
                }
                if (groupId != 0) {
                    visibleItemFlags.put(groupId, true);
                }
                menuItemImpl.setIsActionButton(true);
            } else if ((showAsAction & MenuItem.SHOW_AS_ACTION_IF_ROOM) == MenuItem.SHOW_AS_ACTION_IF_ROOM) {
                final boolean groupVisible = visibleItemFlags.get(groupId);
                boolean isAction;
                // An IF_ROOM item is tried when a slot is free or its group already has a button,
                // and some width remains.
                if ((freeSlots > 0 || groupVisible) && remainingSpace > 0) {
                    isAction = true;
                } else {
                    isAction = false;
                }
                if (isAction) {
                    final View itemView = this.getItemView(menuItemImpl, null, viewGroup);
                    itemView.measure(measureSpec, measureSpec);
                    final int measuredWidth = itemView.getMeasuredWidth();
                    remainingSpace -= measuredWidth;
                    if (firstItemWidth == 0) {
                        firstItemWidth = measuredWidth;
                    }
                    // After measuring, the item stays only if the overshoot is smaller than the
                    // first button's width. For example, remainingSpace 100 with firstItemWidth 80
                    // and a 150-wide item gives -50 + 80 = 30, so the item stays.
                    isAction &= remainingSpace + firstItemWidth > 0;
                }
                if (isAction && groupId != 0) {
                    visibleItemFlags.put(groupId, true);
                } else if (groupVisible) {
                    // The group no longer fits: demote its earlier items as well.
                    visibleItemFlags.put(groupId, false);
                    for (int j = 0; j < i; ++j) {
                        final MenuItemImpl groupItem = (MenuItemImpl) visibleItems.get(j);
                        if (groupItem.groupId == groupId) {
                            // Each demoted item whose flags carry 0x20 returns its slot to
                            // freeSlots.
                            if ((groupItem.flags & 0x20) == 0x20) {
                                freeSlots++;
                            }
                            groupItem.setIsActionButton(false);
                        }
                    }
                }
                // A kept item uses one slot. freeSlots can go negative when items keep their place
                // only because their group is visible.
                if (isAction) {
                    freeSlots--;
                }
                menuItemImpl.setIsActionButton(isAction);
            } else {
                // Items with neither flag always go to the overflow.
                menuItemImpl.setIsActionButton(false);
            }
        }
        return true;
    }

    @Override
    public final void onCloseMenu(final MenuBuilder menuBuilder, final boolean b) {
        this.hideOverflowMenu();
        final OverflowPopupHelper overflowPopup = this.overflowPopup;
        if (overflowPopup != null && overflowPopup.isShowing()) {
            overflowPopup.popup.dismiss();
        }
        if (this.callback != null) {
            this.callback.onMenuClosed(menuBuilder, b);
        }
    }

    @Override
    public final boolean shouldIncludeItem(final MenuItemImpl menuItemImpl) {
        return false;
    }

    @Override
    public final void setCallback(final PresenterCallback callback) {
        throw null;
    }

    @Override
    public final boolean flagActionItems(final MenuItemImpl menuItemImpl) {
        return false;
    }

    /**
     * Brings the menu view's children in line with the computed action items. Each item whose
     * flags carry 0x20 gets one child, in menu order. Only the overflow button may follow those
     * children; it is added or removed depending on what stays out of the bar.
     */
    @Override
    public final void updateMenuView() {
        final ViewGroup viewGroup = (ViewGroup) this.menuView;
        final MenuBuilder menu = this.menu;
        boolean showOverflow = false;
        if (viewGroup != null) {
            int n = 0;
            if (menu != null) {
                menu.computeActionItems();
                final ArrayList visibleItems = this.menu.getVisibleItems();
                final int size = visibleItems.size();
                int i = 0;
                while (i < size) {
                    final MenuItemImpl menuItemImpl = (MenuItemImpl) visibleItems.get(i);
                    // n counts children placed so far, so each such item is matched against the
                    // child at the same position.
                    if ((menuItemImpl.flags & 0x20) == 0x20) {
                        final View childAt = viewGroup.getChildAt(n);
                        MenuItemImpl itemData;
                        if (childAt instanceof MenuItemView) {
                            itemData = ((MenuItemView) childAt).getItemData();
                        }
                        else {
                            itemData = null;
                        }
                        final View itemView = this.getItemView(menuItemImpl, childAt, viewGroup);
                        // A reused child that now shows a different item has its pressed state and
                        // drawables reset, so the old item's look does not carry over.
                        if (menuItemImpl != itemData) {
                            itemView.setPressed(false);
                            itemView.jumpDrawablesToCurrentState();
                        }
                        // A new view is first detached from any previous parent, because an
                        // Android view can have only one parent.
                        if (itemView != childAt) {
                            final ViewGroup oldParent = (ViewGroup) itemView.getParent();
                            if (oldParent != null) {
                                oldParent.removeView(itemView);
                            }
                            ((ViewGroup) this.menuView).addView(itemView, n);
                        }
                        ++n;
                    }
                    ++i;
                }
            }
            // Leftover children after the last item are removed, except the overflow button, which
            // is stepped over.
            while (n < viewGroup.getChildCount()) {
                if (viewGroup.getChildAt(n) == this.overflowButton) {
                    ++n;
                }
                else {
                    viewGroup.removeViewAt(n);
                }
            }
        }
        ((View) this.menuView).requestLayout();
        if (menu != null) {
            menu.computeActionItems();
            final ArrayList actionItems = menu.actionItems;
            for (int actionCount = actionItems.size(), j = 0; j < actionCount; ++j) {
                final MenuActionProvider actionProvider = ((MenuItemImpl) actionItems.get(j)).actionProvider;
            }
        }
        ArrayList nonActionItems;
        if (menu != null) {
            menu.computeActionItems();
            nonActionItems = menu.nonActionItems;
        }
        else {
            nonActionItems = null;
        }
        // The overflow button is needed when items stay out of the bar, unless the only one has
        // its action view expanded. For example, one expanded leftover gives no button, while two
        // leftovers give one.
        if (this.reserveOverflow && nonActionItems != null) {
            final int nonActionCount = nonActionItems.size();
            if (nonActionCount == 1) {
                showOverflow = !((MenuItemImpl) nonActionItems.get(0)).actionViewExpanded;
            } else if (nonActionCount > 0) {
                showOverflow = true;
            }
        }
        final OverflowMenuButton overflowButton = this.overflowButton;
        if (showOverflow) {
            if (overflowButton == null) {
                // The button is created when first needed; if it sits in another parent, it is
                // moved into this menu view with layout params marked as the overflow button.
                this.overflowButton = new OverflowMenuButton(this, this.appContext);
            }
            final ViewGroup parent = (ViewGroup) this.overflowButton.getParent();
            final MenuView menuView = this.menuView;
            if (parent != menuView) {
                if (parent != null) {
                    parent.removeView((View) this.overflowButton);
                }
                final ActionMenuView actionMenuView = (ActionMenuView) this.menuView;
                final OverflowMenuButton button = this.overflowButton;
                actionMenuView.getClass();
                final ActionMenuLayoutParams layoutParams = ActionMenuView.i();
                layoutParams.isOverflowButton = true;
                actionMenuView.addView((View) button, (ViewGroup.LayoutParams) layoutParams);
            }
        }
        else if (overflowButton != null) {
            final ViewParent currentParent = overflowButton.getParent();
            final MenuView currentMenuView = this.menuView;
            if (currentParent == currentMenuView) {
                ((ViewGroup) currentMenuView).removeView((View) this.overflowButton);
            }
        }
        ((ActionMenuView) this.menuView).setOverflowReserved(this.reserveOverflow);
    }

    /**
     * Cancels a queued open if one exists; otherwise dismisses the active popup. Returns true if
     * there was a queued open or an active popup, even one already hidden.
     */
    public final boolean hideOverflowMenu() {
        if (this.postedOpenRunnable != null) {
            final MenuView menuView = this.menuView;
            if (menuView != null) {
                ((View) menuView).removeCallbacks((Runnable) this.postedOpenRunnable);
                this.postedOpenRunnable = null;
                return true;
            }
        }
        final OverflowPopupHelper activePopup = this.activePopup;
        if (activePopup != null) {
            if (activePopup.isShowing()) {
                activePopup.popup.dismiss();
            }
            return true;
        }
        return false;
    }

    @Override
    public final void initForMenu(final Context context, final MenuBuilder menu) {
        this.context = context;
        LayoutInflater.from(context);
        this.menu = menu;
        final Resources resources = context.getResources();
        // reserveOverflow is forced on unless a width limit has been set.
        if (!this.widthLimitSet) {
            this.reserveOverflow = true;
        }
        // Action buttons get at most half the screen width; for example, a 1080-pixel-wide display
        // gives 540.
        this.maxWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
        final Configuration configuration = context.getResources().getConfiguration();
        final int screenWidthDp = configuration.screenWidthDp;
        final int screenHeightDp = configuration.screenHeightDp;
        // The number of action items depends on the screen size.
        int itemLimit;
        // For example, 411x891dp gives 3, 320x568dp gives 2, 540x960dp gives 4, and any width over
        // 600dp gives 5.
        if (configuration.smallestScreenWidthDp <= 600 && (screenWidthDp <= 600 && (screenWidthDp <= 960 || screenHeightDp <= 720) && (screenWidthDp <= 720 || screenHeightDp <= 960))) {
            if (screenWidthDp < 500 && (screenWidthDp <= 640 || screenHeightDp <= 480) && (screenWidthDp <= 480 || screenHeightDp <= 640)) {
                int smallLimit;
                if (screenWidthDp >= 360) {
                    smallLimit = 3;
                }
                else {
                    smallLimit = 2;
                }
                itemLimit = smallLimit;
            }
            else {
                itemLimit = 4;
            }
        }
        else {
            itemLimit = 5;
        }
        this.maxItems = itemLimit;
        int availableWidth = this.maxWidth;
        // With the overflow reserved, the button is created once and measured at natural size, and
        // its width is subtracted from the space for action buttons.
        if (this.reserveOverflow) {
            if (this.overflowButton == null) {
                this.overflowButton = new OverflowMenuButton(this, this.appContext);
                // A pending icon is applied to the new button once and then forgotten.
                if (this.pendingOverflowIcon) {
                    this.overflowButton.setImageDrawable(this.overflowIcon);
                    this.pendingOverflowIcon = false;
                    this.overflowIcon = null;
                }
                final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                this.overflowButton.measure(measureSpec, measureSpec);
            }
            availableWidth -= this.overflowButton.getMeasuredWidth();
        }
        else {
            // Without the reserve, the overflow button is dropped.
            this.overflowButton = null;
        }
        this.remainingSpace = availableWidth;
        final float density = resources.getDisplayMetrics().density;
    }

    /**
     * True only while the active popup exists and is shown.
     */
    public final boolean isOverflowMenuShowing() {
        final OverflowPopupHelper activePopup = this.activePopup;
        return activePopup != null && activePopup.isShowing();
    }

    /**
     * Posts the popup open to the menu view rather than showing it directly. It refuses when the
     * overflow is not reserved, a popup is already showing or queued, the menu or view is missing,
     * or no item is left out of the bar.
     */
    public final boolean showOverflowMenu() {
        if (!this.reserveOverflow || this.isOverflowMenuShowing() || this.menu == null || this.menuView == null || this.postedOpenRunnable != null) {
            return false;
        }
        this.menu.computeActionItems();
        if (this.menu.nonActionItems.isEmpty()) {
            return false;
        }
        ((View) this.menuView).post(this.postedOpenRunnable = new OpenOverflowRunnable(this, new OverflowPopupHelper(this, this.context, this.menu, (View) this.overflowButton), 1, false));
        return true;
    }
}
