/*
 * Adapter that adds infinite scrolling. While attached it listens to scrolls, and once the list
 * reaches its end while enabled and not loading, it marks itself loading, shows the loading footer
 * and asks the LoadMoreListener for more. Callers end the cycle with setLoading(false), or switch
 * to the no-more footer with showNoMore.
 */
package com.syrifen.liblibrary.adapter.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.syrifen.liblibrary.R;

/**
 * 作用： 滚动更新RecyclerViewAdapter适配器
 */

public abstract class RvBaseLoadMoreAdapter<D> extends RvBaseAdapter<D> {

    private LoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    /**
     * Guards against repeat triggers: set before onLoadMore is called and cleared only through
     * setLoading(false).
     */
    private boolean loading;
    private final View footerView;
    private final View footerNoMoreView;
    private RecyclerView.OnScrollListener scrollListener;

    public RvBaseLoadMoreAdapter(Context context, OnItemClickListener<D> listener) {
        super(context, listener);
        // Both footers are inflated once here and reused whenever they are added or removed.
        footerView = View.inflate(context, R.layout.view_footer, null);
        footerNoMoreView = View.inflate(context, R.layout.view_footer_no, null);
    }

    /**
     * Needs at least one element; isAtBottom only calls it for a non-empty array.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private boolean isAtBottom(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisibleItemPosition = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            // The position is compared with the item count minus one to detect the last row.
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span, and the largest counts; spans
            // ending at 17 and 19 give 19.
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            if (lastPositions.length > 0) {
                lastVisibleItemPosition = findMax(lastPositions);
            }
        }
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int scrollState = recyclerView.getScrollState();
        // With 20 items, true only if some child is laid out, the last visible position is 19 and
        // scrolling has stopped.
        return visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Loading swaps the no-more footer for the loading footer; clearing only removes the loading
     * footer, leaving neither shown.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            removeFooter(footerNoMoreView);
            addHeaderAndFooter(null, footerView);
        } else {
            removeFooter(footerView);
        }
    }

    public void showNoMore() {
        removeFooter(footerView);
        addHeaderAndFooter(null, footerNoMoreView);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A new scroll listener is added on every attach and removed again on detach.
        recyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (loadMoreListener != null) {
                    boolean canScrollVertically = recyclerView.canScrollVertically(1);
                    boolean atBottom = isAtBottom(recyclerView);
                    // A list too short to scroll down reports canScrollVertically(1) false, so it
                    // also triggers without passing the bottom test.
                    if ((atBottom || !canScrollVertically) && loadMoreEnabled && !loading) {
                        setLoading(true);
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Only the listener stored by the last attach is removed.
        recyclerView.removeOnScrollListener(scrollListener);
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
