/*
 * Runs the side menu by animating the main panel and by judging the activity's touches. The
 * activity must pass each touch to onActivityTouch. Its ACTION_DOWN decides for the whole gesture
 * whether the menu consumes it (open and on the main panel) or skips swipe detection (closed and
 * inside an ignored view), and later events follow that choice. openMenu and closeMenu only set
 * the opened flag and start view animations. The menu panel is hidden again once the close
 * animation ends.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu of the main screen. The menu panel (R.id.reside_menu_panel, its rows in
 * R.id.reside_menu_items) lies under the main panel (R.id.main_panel); opening the menu moves
 * the main panel to the right and shrinks it, showing the menu. A swipe to the right opens it,
 * a tap on the main panel closes it. Views added as ignored (sliders, tab rows) keep their own
 * swipes.
 */
public class ResideMenu {

    /**
     * This is the only direction. addMenuItem takes a direction but does not use it.
     */
    public static final int DIRECTION_LEFT = 0;

    /**
     * When open, the main panel moves right by 60% of its width and shrinks to 80% of its size.
     */
    private static final float OPEN_SHIFT = 0.6f;
    private static final float OPEN_SCALE = 0.8f;
    private static final long DURATION = 250;
    /**
     * This is the rightward travel in dp that a swipe needs before it opens the menu.
     */
    private static final int SWIPE_DP = 60;

    private final View menuPanel;
    private final LinearLayout menuItems;
    private final View mainPanel;
    private final List<View> ignoredViews = new ArrayList<View>();
    private final int swipeDistance;

    private boolean opened;
    private float downX;
    private float downY;
    /**
     * These per-gesture flags are set on ACTION_DOWN. ignoring skips swipe detection, consuming
     * takes every further event, and closeOnUp closes the menu when the gesture ends with a lift.
     */
    private boolean ignoring;
    private boolean consuming;
    private boolean closeOnUp;

    public ResideMenu(Activity activity) {
        menuPanel = activity.findViewById(R.id.reside_menu_panel);
        menuItems = (LinearLayout) activity.findViewById(R.id.reside_menu_items);
        mainPanel = activity.findViewById(R.id.main_panel);
        swipeDistance = Utils.dp2px(activity, SWIPE_DP);
        // The menu starts hidden, and openMenu shows it before moving the main panel.
        menuPanel.setVisibility(View.INVISIBLE);
    }

    public void addLeftView(View view, LinearLayout.LayoutParams params) {
        menuItems.addView(view, params);
    }

    /**
     * Adds a row to the menu. There is only the left menu, so every direction leads there.
     */
    public void addMenuItem(ResideMenus item, int direction) {
        menuItems.addView(item, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public boolean isOpened() {
        return opened;
    }

    public void openMenu() {
        opened = true;
        menuPanel.setVisibility(View.VISIBLE);
        // The shift uses the panel's current width, so opening before layout moves it by zero.
        mainPanel.animate().translationX(mainPanel.getWidth() * OPEN_SHIFT)
                .scaleX(OPEN_SCALE).scaleY(OPEN_SCALE).setDuration(DURATION);
    }

    public void closeMenu() {
        opened = false;
        mainPanel.animate().translationX(0).scaleX(1f).scaleY(1f).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // A reopen during the close animation sets opened again, so the panel then
                        // stays visible.
                        if (!opened) {
                            menuPanel.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    public void toggleMenu() {
        if (opened) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    public void addIgnoredView(View view) {
        // Null views and duplicates are skipped.
        if (view != null && !ignoredViews.contains(view)) {
            ignoredViews.add(view);
        }
    }

    /**
     * Looks at a touch of the activity (window coordinates) and answers whether the menu takes
     * it: a swipe to the right while closed, any touch on the main panel while open.
     */
    public boolean onActivityTouch(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // While the menu is open, a touch on the main panel is taken whole so the screen under
            // it gets no taps. closeOnUp marks that the menu should close when the finger lifts.
            consuming = opened && onMainPanel(ev);
            ignoring = !opened && inIgnoredView(ev);
            closeOnUp = consuming;
            return consuming;
        }
        if (consuming) {
            // A swipe that opened the menu sets consuming but not closeOnUp, so its own lift
            // leaves the menu open.
            if (action == MotionEvent.ACTION_UP && opened && closeOnUp) {
                closeMenu();
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                consuming = false;
                return true;
            }
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && !opened && !ignoring) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            // The swipe must pass swipeDistance and be more than twice as horizontal as vertical.
            // For example, 100 px right and 40 px down qualifies, since 100 > 80.
            if (dx > swipeDistance && dx > 2 * Math.abs(dy)) {
                openMenu();
                consuming = true;
                return true;
            }
        }
        return false;
    }

    private boolean onMainPanel(MotionEvent ev) {
        int[] location = new int[2];
        mainPanel.getLocationInWindow(location);
        // Only the left edge is tested, because the open panel lies to the right of the menu. Its
        // window location includes the translation.
        return ev.getX() >= location[0];
    }

    private boolean inIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        int[] location = new int[2];
        for (View view : ignoredViews) {
            // A view that is not shown cannot claim the swipe.
            if (!view.isShown()) {
                continue;
            }
            view.getLocationInWindow(location);
            // The bounds are built in window coordinates to match the event coordinates the
            // activity passes in.
            rect.set(location[0], location[1], location[0] + view.getWidth(),
                    location[1] + view.getHeight());
            if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                return true;
            }
        }
        return false;
    }
}
