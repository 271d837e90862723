/*
 * Both touch paths are gated by one flag, so with it off the pager neither claims nor handles
 * swipes, while setCurrentItem, which uses no touch, still changes pages.
 */
package com.syrifen.liblibrary.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; setCurrentItem still works.
 */
public class LibViewPager extends ViewPager {

    /**
     * Swiping is on by default.
     */
    private boolean scroll = true;

    public LibViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false also lets child views keep the touch events.
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(ev);
    }
}
