/*
 * Hosts a ViewPager of BaseSliderView pages with a dot indicator and a placeholder picture stacked
 * over it. Adding a slide rebuilds the pages, hides the placeholder and (re)starts cycleTask on
 * the main looper, which advances one page every duration milliseconds, wrapping at the end. Touch
 * handling removes the pending task on a press and posts it again on release, so a held slider
 * never flips under the finger. Page selections reach the optional DescriptionAnimation through
 * the indicator's ExtraListener and the adapter's position-to-view map.
 */
package com.ralsarex.mobile72.studywithme.widget.sliderlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.widget.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：一组BaseSliderView，带圆点指示器，按设定的间隔自动翻页；手指按住时暂停。
 * Without slides it can show a placeholder picture (setEmptyViewVisible).
 */
public class SliderLayout extends RelativeLayout {

    /** How a page moves in; Default is the plain sideways slide. */
    public enum Transformer {
        Default
    }

    /** Where the dots sit. */
    public enum PresetIndicators {
        Center_Bottom,
        Right_Bottom
    }

    /**
     * Four seconds per slide unless setDuration changes it.
     */
    private static final long DEFAULT_DURATION_MS = 4000;

    private final List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private ImageView emptyView;
    private SliderAdapter adapter;
    private DescriptionAnimation customAnimation;
    private long duration = DEFAULT_DURATION_MS;
    /**
     * True between startAutoCycle and stopAutoCycle; touch handling only reschedules while it is
     * set.
     */
    private boolean cycling;
    /**
     * Bound to the main looper so cycleTask can touch the ViewPager from any thread that posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // Example: with 3 slides, current item 2 wraps to 0; with 0 or 1 slides nothing moves
            // but the task still reposts itself.
            int count = sliders.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context) {
        super(context);
        init(context);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Children are added in order pager, placeholder, indicator, so the indicator is drawn on
        // top of both.
        viewPager = new ViewPager(context);
        adapter = new SliderAdapter();
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyView = new ImageView(context);
        emptyView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        emptyView.setImageResource(R.drawable.banner_loading);
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new CirclePageIndicator(context);
        // 8 dp rounded to the nearest pixel, e.g. 16 px at density 2.
        int padding = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        indicator.setPadding(padding, padding, padding, padding);
        indicator.setViewPager(viewPager, new CirclePageIndicator.ExtraListener() {
            @Override
            public void PageChanged(int position) {
                if (customAnimation != null) {
                    // The page may not be built yet, in which case a null view reaches the
                    // animation, which ignores it.
                    customAnimation.onNextItemAppear(adapter.views.get(position));
                }
            }
        });
        addView(indicator, indicatorParams(PresetIndicators.Center_Bottom));
    }

    private LayoutParams indicatorParams(PresetIndicators preset) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(preset == PresetIndicators.Right_Bottom ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        return lp;
    }

    /**
     * Every added slide resets the wait, so the first flip comes a full duration after the last
     * addition.
     */
    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        indicator.requestLayout();
        startAutoCycle();
    }

    /**
     * Cycling is left running and the placeholder hidden; the task simply moves nothing while
     * fewer than 2 slides remain.
     */
    public void removeAllSliders() {
        sliders.clear();
        adapter.notifyDataSetChanged();
        indicator.requestLayout();
    }

    /**
     * Default is the only constant, so every call clears any page transformer.
     */
    public void setPresetTransformer(Transformer transformer) {
        // Default is the ViewPager's own slide; no page transformer is needed for it.
        viewPager.setPageTransformer(false, null);
    }

    public void setPresetIndicator(PresetIndicators preset) {
        indicator.setLayoutParams(indicatorParams(preset));
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        this.customAnimation = animation;
    }

    /**
     * Time in milliseconds each slide stays before the next one.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        // Restarting applies the new interval at once instead of after the already pending flip.
        if (cycling) {
            stopAutoCycle();
            startAutoCycle();
        }
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(cycleTask);
    }

    private void startAutoCycle() {
        // Removing first keeps exactly one pending task even when called repeatedly.
        handler.removeCallbacks(cycleTask);
        cycling = true;
        handler.postDelayed(cycleTask, duration);
    }

    /**
     * Shows or hides the placeholder that stands in for slides when there are none.
     */
    public void setEmptyViewVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Intercept sees events before the pager consumes them, so the pause happens even when the
     * pager handles the drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A finger on the slider pauses the cycling; lifting it starts it again.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (cycling) {
                    handler.removeCallbacks(cycleTask);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (cycling) {
                    handler.removeCallbacks(cycleTask);
                    handler.postDelayed(cycleTask, duration);
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Release is also handled here; because each path removes before posting, both running still
     * leaves a single pending task.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && cycling) {
            handler.removeCallbacks(cycleTask);
            handler.postDelayed(cycleTask, duration);
        }
        return super.dispatchTouchEvent(ev);
    }

    private class SliderAdapter extends PagerAdapter {

        /**
         * Page views by position, kept so DescriptionAnimation can find the view of a selected
         * page.
         */
        final SparseArray<View> views = new SparseArray<View>();

        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getView builds a fresh view each time, so a destroyed page is rebuilt from its
            // slide.
            View view = sliders.get(position).getView();
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            views.put(position, view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // A rebuilt page may already have replaced the entry at this position, so only a
            // matching entry is removed.
            if (views.get(position) == object) {
                views.remove(position);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Slides may be removed or replaced, so pages are always rebuilt on a change.
            return POSITION_NONE;
        }
    }
}
