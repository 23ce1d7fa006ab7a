/*
 * Draws an image through its own Matrix so the picture can be pinch-zoomed, double-tap zoomed and
 * dragged. resetZoom computes the base scale and centres the picture, and it runs again whenever
 * the drawable, the requested scale type or the size changes. Touches go through handleTouch,
 * which feeds the scale and gesture detectors and then pans the matrix itself. Every change passes
 * through fixTranslation so the picture stays centred or keeps the view covered. An
 * OnMovingListener is told when the zoomed picture takes a horizontal drag and when it gives the
 * drag back.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、双击放大/还原、放大后拖动。
 * The picture is fitted into the view (or shown at its own size when the caller asked for
 * ScaleType.CENTER); zooming goes from that size up to MAX_ZOOM times it.
 */
public class MatrixImageView extends ImageView {

    /**
     * Told when the zoomed image starts and stops taking the drag, so that a pager around it
     * does not turn the page meanwhile.
     */
    public interface OnMovingListener {
        void startDrag();

        void stopDrag();
    }

    /**
     * This is the upper zoom limit as a multiple of baseScale, so the picture can reach four times
     * its fitted size.
     */
    private static final float MAX_ZOOM = 4f;
    /**
     * A double tap multiplies the current scale by this factor, and zoomBy still clamps the result
     * to MAX_ZOOM.
     */
    private static final float DOUBLE_TAP_ZOOM = 2f;

    /**
     * The matrix is created in init, which runs after the ImageView constructor. Overridden
     * setters that the constructor can call therefore test it for null first.
     */
    private Matrix matrix;
    /**
     * This scratch buffer for Matrix.getValues is reused, so reading the scale allocates nothing.
     */
    private final float[] values = new float[9];
    /** The scale type the caller asked for; the view itself always draws with MATRIX. */
    private ScaleType requestedScaleType;
    /**
     * This is the scale at which the picture is fitted (1 for CENTER). isZoomed and zoomBy measure
     * against it.
     */
    private float baseScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnMovingListener movingListener;
    /**
     * NaN makes the next move only record a position instead of panning. It is set after finger
     * changes so the jump between fingers is not taken as a drag.
     */
    private float lastX = Float.NaN;
    private float lastY = Float.NaN;

    public MatrixImageView(Context context) {
        super(context);
        init(context);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MatrixImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Keeps a scale type already recorded by setScaleType during the super constructor, and
     * otherwise assumes FIT_CENTER.
     */
    private void init(Context context) {
        matrix = new Matrix();
        if (requestedScaleType == null) {
            requestedScaleType = ScaleType.FIT_CENTER;
        }
        // Calls super directly so the view always draws with MATRIX, while the overridden
        // setScaleType only records the requested type.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Each scale step multiplies the zoom by the detector's factor around the
                        // midpoint between the fingers.
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(),
                                detector.getFocusY());
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // A double tap toggles: back to the fitted size when zoomed, otherwise
                        // about twice the fitted size around the tap point.
                        if (isZoomed()) {
                            resetZoom();
                        } else {
                            zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                        }
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        onSingleTap();
                        return true;
                    }
                });
        // This does nothing while the view has no size yet; onSizeChanged repeats it once layout
        // gives one.
        resetZoom();
    }

    public void setOnMovingListener(OnMovingListener listener) {
        this.movingListener = listener;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Only records the type. Drawing stays MATRIX, and resetZoom turns the type into a base
        // scale.
        requestedScaleType = scaleType;
        if (matrix != null) {
            resetZoom();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (matrix != null) {
            resetZoom();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (matrix != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so a resize drops any zoom.
        resetZoom();
    }

    /**
     * 还原到初始大小
     */
    public void resetZoom() {
        Drawable d = getDrawable();
        int vw = viewWidth();
        int vh = viewHeight();
        // Without a drawable, a laid-out view or an intrinsic size (a drawable without one reports
        // -1), nothing can be fitted, so the matrix is left as it is.
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0
                || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // For example, a 1000x500 picture in a 400x400 area gets min(0.4, 0.8) = 0.4. It is drawn
        // 400x200 and moved down (400 - 200) / 2 = 100 to centre it.
        baseScale = requestedScaleType == ScaleType.CENTER ? 1f
                : Math.min(vw / (float) dw, vh / (float) dh);
        matrix.setScale(baseScale, baseScale);
        matrix.postTranslate((vw - dw * baseScale) / 2f, (vh - dh * baseScale) / 2f);
        setImageMatrix(matrix);
        // Back at the base scale, the pager may take horizontal swipes again.
        if (movingListener != null) {
            movingListener.stopDrag();
        }
    }

    /** Width of the area the picture is fitted into. */
    protected int viewWidth() {
        // Padding is left out because ImageView draws the image matrix inside its padding.
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** Height of the area the picture is fitted into. */
    protected int viewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** Called on a single tap that is not part of a double tap. */
    protected void onSingleTap() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    /**
     * Feeds both detectors every event before panning. It returns true to keep receiving the
     * gesture while a drawable is set, and false otherwise so the touch goes elsewhere.
     */
    protected boolean handleTouch(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // A zoomed picture keeps the gesture from the start; the pager gets it back
                // once the picture cannot move further that way.
                if (isZoomed() && movingListener != null) {
                    movingListener.startDrag();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger means a pinch, which the pager must not take. Dropping lastX
                // stops the next move from jumping.
                if (movingListener != null) {
                    movingListener.startDrag();
                }
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After a finger lifts, the remaining finger may be elsewhere, so panning restarts
                // from the next move.
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(lastX)) {
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                }
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                // While pinching, movement belongs to the scale detector, not to panning.
                if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
                    break;
                }
                // The picture pans both ways and keeps the drag only while it has room in the
                // direction of dx. For example, dx > 0 needs the picture's left edge to be left of
                // the view.
                if (isZoomed() && canMoveHorizontally(dx)) {
                    if (movingListener != null) {
                        movingListener.startDrag();
                    }
                    matrix.postTranslate(dx, dy);
                    fixTranslation();
                    setImageMatrix(matrix);
                } else if (isZoomed()) {
                    matrix.postTranslate(0, dy);
                    fixTranslation();
                    setImageMatrix(matrix);
                    if (movingListener != null) {
                        movingListener.stopDrag();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The gesture is over, so the pager may take swipes again.
                lastX = Float.NaN;
                if (movingListener != null) {
                    movingListener.stopDrag();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private float currentScale() {
        // The X scale stands for both axes because this code only ever applies uniform scales.
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        // The 1% margin keeps float error left after zooming back down from counting as zoomed.
        return currentScale() > baseScale * 1.01f;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = currentScale();
        // Clamps the new scale to the range baseScale to baseScale * MAX_ZOOM, then turns it back
        // into a factor. With base 0.4, scale 1.5 and factor 1.2, the target is min(1.6, 1.8) =
        // 1.6 and f = 1.6 / 1.5.
        float target = Math.max(baseScale, Math.min(baseScale * MAX_ZOOM, scale * factor));
        float f = target / scale;
        matrix.postScale(f, f, focusX, focusY);
        fixTranslation();
        setImageMatrix(matrix);
    }

    /**
     * Returns the bounds of the drawn picture in view coordinates. Callers need a drawable to be
     * set.
     */
    private RectF imageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private boolean canMoveHorizontally(float dx) {
        RectF r = imageRect();
        if (r.width() <= viewWidth()) {
            return false;
        }
        // The half-pixel slack keeps a picture resting at an edge from counting as movable because
        // of rounding.
        return dx > 0 ? r.left < -0.5f : r.right > viewWidth() + 0.5f;
    }

    /** Keeps the picture centred when it is smaller than the view, else keeps the view covered. */
    private void fixTranslation() {
        RectF r = imageRect();
        int vw = viewWidth();
        int vh = viewHeight();
        float dx = 0;
        float dy = 0;
        // A narrow picture is recentred. For example, a 300-wide picture at left 10 in a 400-wide
        // area moves by 50 - 10 = 40. A wider picture is only pulled back far enough that no gap
        // shows at either edge.
        if (r.width() <= vw) {
            dx = (vw - r.width()) / 2f - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < vw) {
            dx = vw - r.right;
        }
        if (r.height() <= vh) {
            dy = (vh - r.height()) / 2f - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < vh) {
            dy = vh - r.bottom;
        }
        // Callers apply the corrected matrix with setImageMatrix.
        matrix.postTranslate(dx, dy);
    }
}
