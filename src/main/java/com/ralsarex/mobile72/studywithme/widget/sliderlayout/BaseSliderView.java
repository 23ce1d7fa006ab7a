/*
 * Holds one slide's image URL, optional description, scale type and click listener, filled by
 * chained setters before the slide is added to a SliderLayout. Subclasses build a fresh view per
 * getView call and hand it to bindImage, which applies the scale type, starts the web image load
 * and wires the click to the listener.
 */
package com.ralsarex.mobile72.studywithme.widget.sliderlayout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralsarex.mobile72.studywithme.utils.ImageUtil;

/**
 * 轮播中的一页：网络图片，可带说明文字，点击时通知OnSliderClickListener。
 * The setters return the slide so that they can be chained.
 */
public abstract class BaseSliderView {

    /**
     * Only CenterCrop exists; leaving the scale type unset gives FIT_XY in bindImage.
     */
    public enum ScaleType {
        CenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    /** Tag of the description view inside a slide, looked up by DescriptionAnimation. */
    static final String DESCRIPTION_TAG = "slider_description";

    protected final Context mContext;
    private String url;
    private String description;
    private ScaleType scaleType;
    private OnSliderClickListener onSliderClickListener;

    protected BaseSliderView(Context context) {
        this.mContext = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
        return this;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A new view showing this slide.
     */
    public abstract View getView();

    /**
     * Loads the slide's picture into the view and makes the view report clicks.
     */
    protected void bindImage(View clickTarget, ImageView imageView) {
        // Any value other than CenterCrop, including null, stretches the picture to fill the view.
        imageView.setScaleType(scaleType == ScaleType.CenterCrop
                ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
        ImageUtil.displayWebImage(url, imageView);
        // The listener field is read at click time, so one set after the view was built still
        // receives clicks.
        clickTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSliderClickListener != null) {
                    onSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
    }
}
