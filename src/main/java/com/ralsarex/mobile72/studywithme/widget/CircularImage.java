/*
 * An ImageView that routes onDraw through initBackGround. That method draws the image into an
 * offscreen layer, then masks it with a filled circle so only the round part reaches the screen.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：按控件大小把图片裁成圆形显示
 */
public class CircularImage extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularImage(Context context) {
        super(context);
        init();
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // DST_IN keeps what is already in the layer only where the circle is drawn and clears the
        // rest.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initBackGround(canvas);
    }

    /**
     * Draws the image as the ImageView would, then keeps only the circle inscribed in the view.
     * Subclasses draw their decoration after calling this.
     */
    protected void initBackGround(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Before layout, or with no image, onDraw draws nothing at all.
        if (w == 0 || h == 0 || getDrawable() == null) {
            return;
        }
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        // For a 100 x 80 view the centre is (50, 40) and the radius 40, so the circle touches the
        // shorter sides.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, maskPaint);
        canvas.restoreToCount(layer);
    }
}
