/*
 * Builds one menu row in code as a horizontal, clickable LinearLayout. It holds a 24dp icon, a
 * 16sp title and an 8dp red dot that starts gone. mark_show toggles only the dot, and
 * ResideMenu.addMenuItem adds rows like this to the menu.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.utils.Utils;

/**
 * One row of the side menu: an icon, a title and a red mark that tells of something new.
 */
public class ResideMenus extends LinearLayout {

    private final View mark;

    public ResideMenus(Context context, int icon, String title) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Utils.dp2px(context, 12);
        // The padding is 20dp on the left and 12dp on the other sides.
        setPadding(Utils.dp2px(context, 20), padding, padding, padding);
        setClickable(true);

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        int iconSize = Utils.dp2px(context, 24);
        addView(iconView, new LayoutParams(iconSize, iconSize));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = Utils.dp2px(context, 12);
        addView(titleView, titleParams);

        mark = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        // The oval shape drawn at the 8dp square size set below makes a round dot.
        mark.setBackgroundDrawable(dot);
        int markSize = Utils.dp2px(context, 8);
        LayoutParams markParams = new LayoutParams(markSize, markSize);
        markParams.leftMargin = Utils.dp2px(context, 6);
        // GONE rather than INVISIBLE, so a hidden mark takes no room after the title.
        mark.setVisibility(View.GONE);
        addView(mark, markParams);
    }

    /**
     * Shows or hides the red mark.
     */
    public void mark_show(boolean show) {
        mark.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
