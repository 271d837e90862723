/*
 * Pairs a RecyclerView with a back-to-top view. Clicking the view hides it and jumps to position
 * 0. A scroll listener shows the view only when the list comes to rest away from the top.
 */
package com.syrifen.liblibrary.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class RecyclerViewUtils {

    /**
     * 应用/隐藏到顶部机制 <p/>
     * 绑定RecyclerView.OnScrollListener，监听recyclerView滚动，来决定显示/隐藏
     */
    public static void setupAutoHide(final RecyclerView recyclerView, final View hideView) {
        hideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView.setVisibility(View.GONE);
                recyclerView.scrollToPosition(0);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The first visible position comes from the layout manager. Other manager types
                // leave pos at 0, which keeps the view hidden.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int pos = 0;
                if (layoutManager instanceof LinearLayoutManager) {
                    pos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    // A staggered grid reports one first-visible position per span, and the
                    // smallest one decides, so spans at 3 and 0 give 0.
                    int[] positions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                    if (positions.length > 0) {
                        pos = getMin(positions);
                    }
                }
                // Visibility changes only when scrolling stops or a drag starts. The view hides
                // during a drag and reappears at rest unless the first item is visible; the
                // settling state changes nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (pos == 0) {
                        hideView.setVisibility(View.GONE);
                    } else {
                        hideView.setVisibility(View.VISIBLE);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The caller must pass a non-empty array, because positions[0] is read first.
     */
    private static int getMin(int[] positions) {
        int min = positions[0];
        for (int position : positions) {
            if (position < min) {
                min = position;
            }
        }
        return min;
    }
}
