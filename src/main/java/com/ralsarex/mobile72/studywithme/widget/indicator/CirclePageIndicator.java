/*
 * Draws one dot per page of a ViewPager and a filled dot over the current one, reading colours,
 * radius and layout flags from styled attributes with resource defaults. setViewPager registers
 * the indicator as the pager's page-change listener, so scroll, selection and state callbacks
 * drive currentPage and pageOffset, and each change redraws. onMeasure and onDraw both derive the
 * row from the radius alone: dots of diameter 2r with a gap of r between them. The page count is
 * read from the pager's adapter at each measure and draw, so callers must request layout after the
 * adapter changes.
 */
package com.ralsarex.mobile72.studywithme.widget.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.ralsarex.mobile72.studywithme.R;

/**
 * 圆点页码指示器：一页一个圆点，当前页的圆点实心高亮。
 * Attributes: R.styleable.CirclePageIndicator (centered, snap, radius, strokeWidth, fillColor,
 * pageColor, strokeColor, android:background); defaults are the default_circle_indicator_*
 * resources.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Told the new page each time the pager settles on one.
     */
    public interface ExtraListener {
        /**
         * Called from onPageSelected on every selection, whether or not the dot moves at once.
         */
        void PageChanged(int position);
    }

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private boolean centered;
    private boolean snap;

    private ViewPager viewPager;
    private ExtraListener extraListener;
    private int currentPage;
    /**
     * Fraction of the way from currentPage towards the next page, from 0 to 1, used to slide the
     * filled dot while not snapping.
     */
    private float pageOffset;
    /**
     * Last pager scroll state, used by onPageSelected to tell a settle from a selection made
     * mid-drag.
     */
    private int scrollState;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        // Subclasses pass a different default colour for the current dot through the protected
        // constructor.
        this(context, attrs, defStyle, R.color.default_circle_indicator_fill_color);
    }

    /**
     * @param defaultFillColorRes colour of the current page's dot when the layout sets none
     */
    protected CirclePageIndicator(Context context, AttributeSet attrs, int defStyle,
            int defaultFillColorRes) {
        super(context, attrs, defStyle);
        Resources res = getResources();
        // Attributes come from the layout first, then the theme's style attribute, then the
        // resource defaults given in each call.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator,
                defStyle, 0);
        centered = a.getBoolean(R.styleable.CirclePageIndicator_centered,
                res.getBoolean(R.bool.default_circle_indicator_centered));
        snap = a.getBoolean(R.styleable.CirclePageIndicator_snap,
                res.getBoolean(R.bool.default_circle_indicator_snap));
        radius = a.getDimension(R.styleable.CirclePageIndicator_radius,
                res.getDimension(R.dimen.default_circle_indicator_radius));
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor,
                res.getColor(R.color.default_circle_indicator_page_color)));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor,
                res.getColor(R.color.default_circle_indicator_stroke_color)));
        strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth,
                res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor,
                res.getColor(defaultFillColorRes)));
        // A background is applied only when one is given, leaving the view's default otherwise.
        Drawable background = a.getDrawable(R.styleable.CirclePageIndicator_android_background);
        if (background != null) {
            setBackground(background);
        }
        // The TypedArray must be recycled after all reads, so every attribute is read above this
        // line.
        a.recycle();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    /**
     * Follows the pager's pages and tells the listener of each page change.
     */
    public void setViewPager(ViewPager view, ExtraListener listener) {
        this.viewPager = view;
        this.extraListener = listener;
        // Takes the pager's single page-change listener slot, so any listener set on the pager
        // before is no longer called.
        view.setOnPageChangeListener(this);
        currentPage = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        // Clamps the current dot when the adapter shrank, e.g. from 5 pages to 3 moves page 4 to
        // page 2.
        if (currentPage >= count) {
            currentPage = count - 1;
        }
        float step = radius * 3;
        // Example: 4 pages with radius 5 give step 15 and width 3*15+10 = 55.
        float dotsWidth = (count - 1) * step + 2 * radius;
        float left = getPaddingLeft();
        if (centered) {
            // Centring splits the free width inside the padding evenly, e.g. content width 155
            // with dots 55 wide adds 50 to the left.
            left += (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth) / 2f;
        }
        float firstX = left + radius;
        float y = getPaddingTop() + radius;
        // Shrinks the page dots by half the stroke width so the stroke, centred on the radius,
        // encloses the fill.
        float pageRadius = strokePaint.getStrokeWidth() > 0
                ? radius - strokePaint.getStrokeWidth() / 2f : radius;
        for (int i = 0; i < count; i++) {
            float x = firstX + i * step;
            // Fully transparent page dots are skipped; only the stroke is drawn then.
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(x, y, pageRadius, pagePaint);
            }
            // The outline is drawn only when a stroke width exists, which is exactly when the
            // radii differ.
            if (pageRadius != radius) {
                canvas.drawCircle(x, y, radius, strokePaint);
            }
        }
        // Without snap the filled dot moves with the swipe, e.g. pageOffset 0.4 with step 15
        // places it 6 px past the current dot.
        float offset = snap ? 0 : pageOffset * step;
        canvas.drawCircle(firstX + currentPage * step + offset, y, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // Same width as dotsWidth in onDraw plus 1 px for truncation: 4 pages of radius 5 want
        // 40+15+1 = 56 px beyond the padding.
        int wanted = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
                + Math.max(0, count - 1) * radius + 1);
        int height = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called during every scroll frame, so the dot tracks the finger continuously.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // While dragging or settling, onPageScrolled already moves the dot, so selection only
        // jumps it when snapping or idle.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
        if (extraListener != null) {
            extraListener.PageChanged(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }
}
