/*
 * LinearLayoutManager whose scrolling along its own orientation can be switched off through a
 * flag, while the cross axis keeps the default answer.
 */
package com.syrifen.liblibrary.adapter.recycler.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

/**
 * RecyclerView 禁止滚动
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Defaults to true; only the constructor taking a boolean and setScrollEnabled change it.
     */
    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, boolean scrollEnabled) {
        super(context);
        this.scrollEnabled = scrollEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally() {
        // The flag gates horizontal scrolling only.
        if (getOrientation() == HORIZONTAL) {//水平滚动
            // A horizontal manager with the flag false reports no horizontal scrolling even when
            // super would allow it.
            return scrollEnabled && super.canScrollHorizontally();
        }
        return super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        // The flag gates vertical scrolling only.
        if (getOrientation() == VERTICAL) {//垂直滚动
            // Changing the flag takes effect the next time RecyclerView queries this method.
            return scrollEnabled && super.canScrollVertically();
        }
        return super.canScrollVertically();
    }
}
