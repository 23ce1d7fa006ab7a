/*
 * Sets up the shared frame for the tab screens. It registers itself with SysApplication for its
 * lifetime, builds the side menu, and looks up the title bar views once so subclasses and the
 * hosted tabs change them through the setters. Touches go to the side menu first, and it can take
 * over a gesture before any child view handles it.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.util.SysApplication;
import com.ralsarex.mobile72.studywithme.widget.ResideMenu;

/**
 * The main screen's frame (R.layout.activity_menu): the side menu, the title bars and the area
 * MainTabActivity shows its tabs in. The blue title bar carries the menu button, a middle title
 * in one of two forms (middletitle, middlerl) and two right buttons; the plain bar one right
 * button.
 */
public class MenuActivity extends ActivityGroup {

    protected ResideMenu resideMenu;
    protected View middletitle;
    protected View middlerl;
    protected TextView tvTitleNameBlue;
    /** The menu button at the left of the blue title bar; it shows the user's avatar. */
    protected ImageView leftImage;

    private TextView tvTitleNameBlueRl;
    private View titleBar;
    private View titleBarBlue;
    private ImageView titleRight;
    private ImageView titleRightBlue;
    private ImageView titleRight2Blue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Paired with removeActivity in onDestroy.
        SysApplication.getInstance().addActivity(this);

        // The menu is built after setContentView and is bound to this activity.
        resideMenu = new ResideMenu(this);
        titleBar = findViewById(R.id.title_bar);
        titleBarBlue = findViewById(R.id.title_bar_blue);
        titleRight = (ImageView) findViewById(R.id.title_right);
        titleRightBlue = (ImageView) findViewById(R.id.title_right_blue);
        titleRight2Blue = (ImageView) findViewById(R.id.title_right2_blue);
        middletitle = findViewById(R.id.middletitle);
        middlerl = findViewById(R.id.middlerl);
        tvTitleNameBlue = (TextView) findViewById(R.id.title_name_blue);
        tvTitleNameBlueRl = (TextView) findViewById(R.id.title_name_blue_rl);
        leftImage = (ImageView) findViewById(R.id.title_bar_left_menu);
        // The left title button opens or closes the side menu.
        leftImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resideMenu.toggleMenu();
            }
        });
    }

    @Override
    protected void onDestroy() {
        SysApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the menu claims an event, a cancelled copy goes through the normal dispatch so any
        // pressed child resets, and the original event never reaches the children.
        if (resideMenu != null && resideMenu.onActivityTouch(ev)) {
            // The menu takes the gesture: the views that saw its start are told it is over.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            // The copy came from obtain, so it is recycled here.
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The view keeps its own horizontal swipes: they do not open the menu.
     */
    public void addIgnoreView(View view) {
        // Must be called after onCreate, once resideMenu exists.
        resideMenu.addIgnoredView(view);
    }

    /**
     * Shows the blue title bar (true) or the plain one (false).
     */
    public void setTitleBarType(boolean blue) {
        // After each call, exactly one of the two bars is visible.
        titleBarBlue.setVisibility(blue ? View.VISIBLE : View.GONE);
        titleBar.setVisibility(blue ? View.GONE : View.VISIBLE);
    }

    /**
     * The right button of the plain title bar.
     */
    public void setTitleRight(int resId, OnClickListener listener) {
        setButton(titleRight, resId, listener);
    }

    /**
     * The right button of the blue title bar; resId -1 hides it.
     */
    public void setTitleRightBlue(int resId, OnClickListener listener) {
        setButton(titleRightBlue, resId, listener);
    }

    /**
     * The second right button of the blue title bar.
     */
    public void setTitleRight2Blue(int resId, OnClickListener listener) {
        setButton(titleRight2Blue, resId, listener);
    }

    public void hideTitleRight2Blue() {
        titleRight2Blue.setVisibility(View.GONE);
    }

    /**
     * The title of the blue title bar, in both of its forms.
     */
    public void setBlueTitleName(int resId) {
        tvTitleNameBlue.setText(resId);
        // Both title forms get the same text, so switching between middletitle and middlerl needs
        // no further call.
        tvTitleNameBlueRl.setText(resId);
    }

    private static void setButton(ImageView button, int resId, OnClickListener listener) {
        // The listener is set even when the button is then hidden.
        button.setOnClickListener(listener);
        // -1 hides any of the three buttons, not only the blue one.
        if (resId == -1) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setImageResource(resId);
        // Any other id sets the image and shows the button again, even if it was hidden before.
        button.setVisibility(View.VISIBLE);
    }
}
