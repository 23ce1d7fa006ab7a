/*
 * Shows only the slide's picture: one ImageView that is both the image target and the click
 * target, so its description is never displayed.
 */
package com.ralsarex.mobile72.studywithme.widget.sliderlayout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * 轮播页：只有图片，不显示说明文字
 */
public class MyTextSliderView extends BaseSliderView {

    public MyTextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView imageView = new ImageView(mContext);
        bindImage(imageView, imageView);
        return imageView;
    }
}
