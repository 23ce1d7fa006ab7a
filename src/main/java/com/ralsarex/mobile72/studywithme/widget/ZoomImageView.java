/*
 * Shows a zoomable picture whose touches arrive from an outer layout through its OnTouchListener
 * role, while its own onTouchEvent declines everything. setImageBitmap reports the end of loading
 * and other drawables report its start, with settingBitmap telling the two apart. setScreen can
 * replace the view's size as the area the picture is fitted into.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 网络大图浏览：图片加载开始/结束时通知，单击回调，缩放手势由外层布局通过onTouch转给本控件。
 * The loader first sets its loading drawable (loading started) and then the loaded bitmap
 * (loading ended); a failure image set by resource id ends nothing.
 */
public class ZoomImageView extends MatrixImageView implements View.OnTouchListener {

    public interface PreviewImageListener {
        void onClick();

        void onLoadingStart();

        void onLoadingEnd(Bitmap bitmap);
    }

    private PreviewImageListener previewImageListener;
    private int screenWidth;
    private int screenHeight;
    /**
     * This is true only while setImageBitmap runs, so the setImageDrawable call made inside it
     * does not report a loading start.
     */
    private boolean settingBitmap;

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The area (in pixels) the picture is fitted into.
     */
    public void setScreen(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        // The fit depends on this area, so the picture is refitted at once.
        resetZoom();
    }

    public void setPreviewImageListener(PreviewImageListener listener) {
        this.previewImageListener = listener;
    }

    @Override
    protected int viewWidth() {
        // A width of zero or less falls back to the view's own padded width.
        return screenWidth > 0 ? screenWidth : super.viewWidth();
    }

    @Override
    protected int viewHeight() {
        // A height of zero or less falls back to the view's own padded height.
        return screenHeight > 0 ? screenHeight : super.viewHeight();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        settingBitmap = true;
        super.setImageBitmap(bm);
        settingBitmap = false;
        // A null bitmap clears the picture without reporting an end.
        if (previewImageListener != null && bm != null) {
            previewImageListener.onLoadingEnd(bm);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (!settingBitmap && previewImageListener != null && drawable != null) {
            previewImageListener.onLoadingStart();
        }
    }

    @Override
    protected void onSingleTap() {
        if (previewImageListener != null) {
            previewImageListener.onClick();
        }
    }

    /**
     * Touches reach the picture only through the layout that hands them on with onTouch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves direct touches to the parent, so gestures reach handleTouch only
        // through onTouch.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return handleTouch(event);
    }
}
