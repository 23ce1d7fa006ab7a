/*
 * Builds a slide view as a frame with the picture filling it and a single-line description bar
 * along the bottom, tagged so DescriptionAnimation can find it; the whole frame reports clicks.
 */
package com.ralsarex.mobile72.studywithme.widget.sliderlayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 轮播页：图片，底部一行说明文字
 */
public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        FrameLayout frame = new FrameLayout(mContext);
        ImageView imageView = new ImageView(mContext);
        frame.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView text = new TextView(mContext);
        // DescriptionAnimation finds this view by the tag, so the tag must stay set.
        text.setTag(DESCRIPTION_TAG);
        text.setText(getDescription());
        text.setTextColor(Color.WHITE);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setBackgroundColor(0x77000000);
        // 8 dp sides and half that top and bottom, e.g. 16 px and 8 px at density 2.
        int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        text.setPadding(padding, padding / 2, padding, padding / 2);
        // Hidden when empty, which also makes DescriptionAnimation skip it.
        text.setVisibility(TextUtils.isEmpty(getDescription()) ? View.GONE : View.VISIBLE);
        frame.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Passing the frame makes taps on the text bar count as slide clicks too.
        bindImage(frame, imageView);
        return frame;
    }
}
