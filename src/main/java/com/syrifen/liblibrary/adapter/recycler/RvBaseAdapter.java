/*
 * RecyclerView adapter over a list of data items, with header views before the data rows and
 * footer views after them. Positions run headers, then data, then footers, so every data-index
 * change is reported with the header count added. Header and footer rows share one FrameLayout
 * holder that moves the stored view into itself on bind; data rows come from the subclass's
 * createHolder and bindData. A click on a data row finds its holder through the view tag, calls
 * the holder's own handler, then the listener. Debug builds rethrow errors, while other builds
 * report them through LibCrashHelper. Grid and staggered-grid layouts give header and footer rows
 * the full width.
 */
package com.syrifen.liblibrary.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syrifen.liblibrary.click.LibDoubleClickListener;
import com.syrifen.liblibrary.crash.LibCrashHelper;
import com.syrifen.liblibrary.utils.LibUtils;
import com.syrifen.liblibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class RvBaseAdapter<D> extends RecyclerView.Adapter<RvBaseHolder<D>> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * getDataViewType must not return these two values, or data rows would be built as
     * header/footer containers.
     */
    private static final int HEADER_VIEW_TYPE = 7898;
    private static final int FOOTER_VIEW_TYPE = 7899;
    /**
     * Order in this list is display order; a view's index is its adapter position.
     */
    private final List<View> headers = new ArrayList<>();
    protected final List<View> footers = new ArrayList<>();
    protected Context context;
    /**
     * One listener shared by every data row; it is built around this adapter, so row clicks end in
     * onClick.
     */
    private final LibDoubleClickListener doubleClickListener;
    /**
     * The caller's list is kept by reference; getData casts it to ArrayList, so that call requires
     * an ArrayList.
     */
    private final List<D> data;
    protected LayoutInflater inflater;
    private final OnItemClickListener<D> clickListener;
    private OnItemLongClickListener<D> longClickListener;

    public RvBaseAdapter(Context context, final OnItemClickListener<D> listener) {
        this(context, null, listener);
    }

    public RvBaseAdapter(Context context, List<D> datas, final OnItemClickListener<D> clickListener) {
        if (datas == null)
            datas = new ArrayList<>();
        this.data = datas;
        doubleClickListener = new LibDoubleClickListener(this);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<D> longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * position is a data index. Example: with 2 headers, removeAt(0) notifies adapter position 2.
     */
    public void removeAt(int position) {
        data.remove(position);
        notifyItemRemoved(getHeaderCount() + position);
    }

    /**
     * indexOf uses equals, so only the first equal item is removed; an item that is absent is
     * ignored.
     */
    public void removeItem(D item) {
        int index = data.indexOf(item);
        if (index >= 0)
            removeAt(index);
    }

    public void removeItems(List<D> models) {
        // removeAll drops every equal element, and the positions are not tracked, so the whole
        // list is refreshed.
        data.removeAll(models);
        refreshData();
    }

    /**
     * Replaces all data with the single item.
     */
    public void setItem(D item) {
        data.clear();
        data.add(item);
        refreshData();
    }

    public void setItems(List<D> models) {
        // A null list is ignored and nothing is refreshed.
        if (models == null)
            return;
        // The adapter's own list passed back is kept as it is.
        if (models != data) {
            data.clear();
            data.addAll(models);
        }
        refreshData();
    }

    public void clearData() {
        // Doesn't notify; the caller must refresh, or the RecyclerView keeps showing stale rows.
        data.clear();
    }

    @Override
    public int getItemCount() {
        // Example: 1 header, 5 data rows and 2 footers give 8.
        return headers.size() + getDataCount() + footers.size();
    }


    public ArrayList<D> getData() {
        return (ArrayList<D>) data;
    }

    public void removeFooter(View footer) {
        if (footers.contains(footer)) {
            // The position is computed before the footer is removed from the list. Example: 1
            // header, 5 data rows, footer at index 1 gives position 7.
            notifyItemRemoved(headers.size() + getDataCount() + footers.indexOf(footer));
            footers.remove(footer);
        }
    }

    public void removeHeader(View header) {
        if (headers.contains(header)) {
            // The index is read before removal, and it is already the adapter position.
            notifyItemRemoved(headers.indexOf(header));
            headers.remove(header);
        }
    }

    public void addItem(D data) {
        this.data.add(data);
        // The new item is the last data row, after the headers.
        notifyItemRangeInserted(getHeaderCount() + this.data.size() - 1, 1);
    }

    public void appendItems(List<D> items) {
        if (items == null)
            return;
        // Example: with 1 header and 4 items, appending 3 reports 3 rows inserted starting at
        // position 5.
        int dataSize = data.size();
        data.addAll(items);
        notifyItemRangeInserted(getHeaderCount() + dataSize, data.size() - dataSize);
    }

    public void insertItem(D data, int position) {
        // position is a data index from 0 to size; anything outside that range throws from
        // List.add.
        this.data.add(position, data);
        notifyItemRangeInserted(getHeaderCount() + position, 1);
    }

    /**
     * Receives a data index without headers; only the grid span lookup calls it.
     */
    protected boolean isFullSpan(int dataPosition) {
        return false;
    }

    /**
     * Either argument may be null, and a view already present is skipped. A header goes at the end
     * of the header block, a footer after every other row.
     */
    public void addHeaderAndFooter(View header, View footer) {

        if (header != null) {
            if (!headers.contains(header)) {
                headers.add(header);
                notifyItemInserted(headers.size() - 1);
            }
        }

        if (footer != null) {
            if (!footers.contains(footer)) {
                footers.add(footer);
                notifyItemInserted(headers.size() + getDataCount() + footers.size() - 1);
            }
        }
    }

    public void updateItem(D data) {
        // Only notifies. The item must already have been changed in place, because it is found by
        // equals.
        int index = this.data.indexOf(data);
        if (index >= 0) {
            notifyItemChanged(getHeaderCount() + index);
        }
    }

    public int getFooterCount() {
        return footers.size();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return HEADER_VIEW_TYPE;
        }
        if (isFooterPosition(position)) {
            return FOOTER_VIEW_TYPE;
        }
        return getDataViewType(position);
    }

    private boolean isFooterPosition(int position) {
        // Example: with 2 headers and 3 data rows, positions 5 and up are footers.
        return position >= headers.size() + getDataCount();
    }

    private boolean isHeaderPosition(int position) {
        return position < headers.size();
    }

    /**
     * 普通数据项的 viewType，位置包含 header
     */
    protected int getDataViewType(int position) {
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only GridLayoutManager gets a span lookup. Header, footer and full-span data rows take
        // the whole span count, every other row takes 1. The header check comes first, so
        // isFullSpan never sees a negative index.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderPosition(position) || isFooterPosition(position)
                            || isFullSpan(position - getHeaderCount())) {
                        return grid.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag is set in onBindViewHolder; header and footer rows get no tag and no
            // listener.
            RvBaseHolder<D> holder = (RvBaseHolder<D>) v.getTag();
            holder.onItemClick(holder.data);
            dispatchClick(holder.data, holder, v, this);
        } catch (Exception e) {
            // Debug builds rethrow the error so it surfaces; other builds only report it.
            if (LibUtils.isDebugEnabled())
                throw e;
            LibCrashHelper.reportCrash(e);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        try {
            RvBaseHolder<D> holder = (RvBaseHolder<D>) v.getTag();
            holder.onItemLongClick(holder.data);
            dispatchLongClick(holder.data, holder, v, this);
        } catch (Exception e) {
            // Long-click errors are always reported and never rethrown. The method returns false,
            // so the long press is reported as not consumed.
            LibCrashHelper.reportCrash(e);
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull RvBaseHolder<D> holder, int position) {
        try {
            LogUtils.debug("onBindViewHolder ==> " + position + "     " + holder.hashCode());
            if (isHeaderPosition(position)) {
                // A header's adapter position is its index in headers.
                View view = headers.get(position);
                attachHeaderFooter((HeaderFooterViewHolder<D>) holder, view);
                return;
            }

            if (isFooterPosition(position)) {
                // Example: with 1 header and 4 data rows, position 6 is footers.get(1).
                View view = footers.get(position - getDataCount() - headers.size());
                attachHeaderFooter((HeaderFooterViewHolder<D>) holder, view);
                return;
            }

            // The tag lets the shared listeners recover this holder from the clicked view.
            holder.itemView.setTag(holder);
            holder.itemView.setOnClickListener(doubleClickListener);
            holder.itemView.setOnLongClickListener(this);
            holder.setAdapter(this);
            // Example: with 2 headers and 10 items, position 5 binds data index 3; the modulo
            // wraps larger positions back onto the list.
            D model = data.get((position - getHeaderCount()) % data.size());
            holder.data = model;
            holder.position = position;
            holder.bindData(model, this, position);
        } catch (Exception e) {
            if (LibUtils.isDebugEnabled())
                throw e;
            LibCrashHelper.reportCrash(e);
        }
    }

    private void attachHeaderFooter(HeaderFooterViewHolder<D> holder, View header) {
        // A view can have only one parent, and a header may still be inside an earlier container,
        // so it is detached first. removeAllViews then clears whatever the container held before.
        if (header.getParent() != null) {
            ((ViewGroup) header.getParent()).removeView(header);
        }

        holder.container.removeAllViews();
        holder.container.addView(header);
    }

    @NonNull
    @Override
    public RvBaseHolder<D> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW_TYPE || viewType == FOOTER_VIEW_TYPE) {
            // Full-width, wrap-height container into which the header or footer is placed on bind.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderFooterViewHolder<>(container);
        }

        return createHolder(parent, viewType);
    }

    protected abstract RvBaseHolder<D> createHolder(ViewGroup parent, int viewType);

    /**
     * Number of data rows, excluding headers and footers.
     */
    protected int getDataCount() {
        return data == null ? 0 : data.size();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    protected View inflateView(int layoutId, ViewGroup parent) {
        return inflater.inflate(layoutId, parent, false);
    }

    /**
     * 回调
     *
     * @param data     数据项
     * @param holder   holder
     * @param v        被点击的 View
     * @param adapter  BaseAdapter自己
     */
    protected void dispatchClick(D data, RvBaseHolder<D> holder, View v, RvBaseAdapter<D> adapter) {
        if (clickListener != null) {
            int position = -1;
            if (holder != null) {
                // An adapter position includes headers, but the NO_POSITION fallback uses indexOf,
                // which gives a data index without headers; -1 if the item is no longer in the
                // list.
                position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    position = getData().indexOf(data);
            }
            clickListener.itemClick(data, position, v, adapter);
        }
    }

    protected void dispatchLongClick(D data, RvBaseHolder<D> holder, View v, RvBaseAdapter<D> adapter) {
        int position = -1;
        if (holder != null)
            position = holder.getAdapterPosition();
        // Local copy so the null check and the call use the same listener.
        OnItemLongClickListener<D> longClickListener = this.longClickListener;
        if (longClickListener != null) {
            longClickListener.onItemLongClick(data, position, v, adapter, holder);
        }
    }

    /**
     * 在StaggeredGridLayoutManager模式下，保证header/footer占据一排
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RvBaseHolder<D> holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Header and footer rows get full span, based on the layout position at the moment they
        // attach.
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            if (isHeaderPosition(holder.getLayoutPosition()) || isFooterPosition(holder.getLayoutPosition())) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    public void refreshData() {
        // 刷新全部数据: the data's size may have changed, so headers or not the whole set is
        // reported changed.
        notifyDataSetChanged();
    }

    /**
     * Its itemView is the FrameLayout from onCreateViewHolder; binding is done by
     * attachHeaderFooter, not by bindData.
     */
    private static class HeaderFooterViewHolder<D> extends RvBaseHolder<D> {

        FrameLayout container;

        HeaderFooterViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView;
        }

        @Override
        public void bindData(D data, RvBaseAdapter<D> adapter, int position) {

        }

        @Override
        public void initView() {

        }
    }
}
