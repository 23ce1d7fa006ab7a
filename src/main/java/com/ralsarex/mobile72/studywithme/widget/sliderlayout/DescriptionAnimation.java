/*
 * Plays a short slide-up and fade-in on a page's description view each time SliderLayout reports a
 * newly selected page.
 */
package com.ralsarex.mobile72.studywithme.widget.sliderlayout;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 轮播翻到新的一页时，说明文字从底部滑入并淡入
 */
public class DescriptionAnimation {

    private static final long DURATION_MS = 400;

    /**
     * Called by SliderLayout with the view of the page that has just come up.
     */
    void onNextItemAppear(View page) {
        // A page the pager has not built yet arrives as null and is skipped.
        View description = page == null ? null
                : page.findViewWithTag(BaseSliderView.DESCRIPTION_TAG);
        // Hidden descriptions, e.g. those with empty text in TextSliderView, are not animated.
        if (description == null || description.getVisibility() != View.VISIBLE) {
            return;
        }
        // The true argument makes both animations share one interpolator so they stay in step.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        // Moves from one full height of the description below its place up to its place.
        set.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f));
        set.setDuration(DURATION_MS);
        description.startAnimation(set);
    }
}
