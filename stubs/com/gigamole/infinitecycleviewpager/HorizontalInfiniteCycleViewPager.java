// Stand-in for InfiniteCycleViewPager (com.github.devlight, not served): a ViewPager whose side pages shrink.
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A plain ViewPager that scales each page and shifts it sideways by its distance from the center,
 * and forces every scroll to last scrollDuration. In this stub, scrolling stops at the first and
 * last pages, unlike the library's pager, which wraps around.
 */
public class HorizontalInfiniteCycleViewPager extends ViewPager {

    private int scrollDuration = 250;
    private boolean mediumScaled = true;
    private float maxPageScale = 1.0f;
    private float minPageScale = 1.0f;
    private float centerPageScaleOffset;
    private float minPageScaleOffset;

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new ScaleTransformer());
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new FixedScroller(context));
        } catch (ReflectiveOperationException e) {
            // keeps the pager's own scroller
        }
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    public void setMediumScaled(boolean mediumScaled) {
        this.mediumScaled = mediumScaled;
    }

    public void setMaxPageScale(float maxPageScale) {
        this.maxPageScale = maxPageScale;
    }

    public void setMinPageScale(float minPageScale) {
        this.minPageScale = minPageScale;
    }

    public void setCenterPageScaleOffset(float centerPageScaleOffset) {
        this.centerPageScaleOffset = centerPageScaleOffset;
    }

    public void setMinPageScaleOffset(float minPageScaleOffset) {
        this.minPageScaleOffset = minPageScaleOffset;
    }

    /**
     * The adapter position of the page shown; this pager does not repeat its pages.
     */
    public int getRealItem() {
        return getCurrentItem();
    }

    private class ScaleTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            float distance = Math.min(1.0f, Math.abs(position));
            float scale = mediumScaled
                    ? maxPageScale - (maxPageScale - minPageScale) * distance
                    : (distance < 0.5f ? maxPageScale : minPageScale);
            page.setScaleX(scale);
            page.setScaleY(scale);
            float offset = centerPageScaleOffset + (minPageScaleOffset - centerPageScaleOffset) * distance;
            page.setTranslationX(-position * (page.getWidth() * (1.0f - scale) / 2.0f - offset));
        }
    }

    private class FixedScroller extends Scroller {
        FixedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }
}
