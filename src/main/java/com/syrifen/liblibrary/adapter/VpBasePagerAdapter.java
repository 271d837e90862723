/*
 * Base for ViewPager adapters where a subclass builds each page as a holder. Holders are cached in
 * a SparseArray under getHolderKey(position) and bound once when first created. instantiateItem
 * then reuses the cached holder's view, adds it to the pager and sets a click listener that sends
 * the item and position to OnItemClickListener. destroyItem only detaches the view, so the holder
 * stays cached until notifyDataSetChanged empties the cache. Items are read at position modulo the
 * list size, so a position past the end maps back onto the list.
 */
package com.syrifen.liblibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrifen.liblibrary.click.LibDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class VpBasePagerAdapter<T> extends PagerAdapter {
    /**
     * Holders keyed by getHolderKey(position), not by the raw position; cleared only in
     * notifyDataSetChanged.
     */
    protected SparseArray<BasePagerHolder<T>> holders;
    /**
     * Kept by reference from the constructor, so setItems edits the caller's list in place.
     */
    protected List<T> items;
    private OnItemClickListener<T> itemClickListener;

    /**
     * Delegates with null, which gives a fresh empty list.
     */
    public VpBasePagerAdapter() {
        this(null);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so a plain identity
        // check matches them.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem; clearing its listener stops the
        // detached view from dispatching clicks for its old position.
        View view = ((View) object);
        view.setOnClickListener(null);
        container.removeView(view);
    }

    public String getTitle(int position) {
        return null;
    }

    public void setItems(List<T> items) {
        // This clears and refills the list passed to the constructor, so the caller's list changes
        // as well; that same list passed back is kept as it is. A null argument throws.
        if (items != this.items) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    protected void dispatchItemClick(int position) {
        // Example: with 3 items, position 4 reads item 1, while the listener still receives the
        // raw position 4.
        if (itemClickListener != null)
            itemClickListener.onItemClick(items.get(position % items.size()), position, this);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A holder is created and bound only on a cache miss; on later visits the cached holder is
        // reused without bind, so new data shows only after notifyDataSetChanged clears the cache.
        int holderKey = getHolderKey(position);
        BasePagerHolder<T> holder = holders.get(holderKey);
        if (holder == null) {
            holder = createHolder(container, position);
            // setPosition is package-private, so the adapter sets it here, before bind runs.
            holder.setPosition(position);
            holder.bind(getItem(position), position);
            holders.put(holderKey, holder);
        }
        View view = holder.itemView;
        // A new listener is needed on every visit because destroyItem set it to null; it captures
        // this call's position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(position);
            }
        });

        // A cached holder's view was detached by destroyItem, so it can be added again here.
        container.addView(view);
        return view;
    }


    @Override
    public void notifyDataSetChanged() {
        // Emptying the cache makes the next instantiateItem create and bind fresh holders. Pages
        // already shown keep their views unless getItemPosition is overridden, because
        // PagerAdapter's default reports POSITION_UNCHANGED.
        holders.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Empty hook for subclasses; this adapter never calls it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onResume() {

    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected T getItem(int position) {
        // Example: with 5 items, position 7 returns item 2.
        return items.get(position % items.size());
    }

    /**
     * The given list is kept, not copied; null is replaced by a new empty list.
     */
    public VpBasePagerAdapter(List<T> list) {
        if (list == null) {
            items = new ArrayList<>();
        } else {
            items = list;
        }
        holders = new SparseArray<>();
    }

    // 由位置换算出缓存 holder 所用的 key
    protected int getHolderKey(int position) {
        // Example: position 0 gives key 20 and position 3 gives 26. The mapping is linear, so
        // different positions get different keys.
        return (position + 10) * 2;
    }

    protected View inflateView(int layoutId, ViewGroup container) {
        // attachToRoot is false because instantiateItem adds the view to the container itself.
        return LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
    }

    /**
     * Called only on a cache miss. The returned holder's itemView becomes the page view.
     */
    protected abstract BasePagerHolder<T> createHolder(ViewGroup container, int position);

    /**
     * Wraps one page view. It caches findView lookups, and bindClick sends clicks from chosen
     * child views through one LibDoubleClickListener built around this holder, which is passed to
     * it as a View.OnClickListener.
     */
    public static abstract class BasePagerHolder<D> implements View.OnClickListener {
        protected View itemView;
        protected Context context;
        private LibDoubleClickListener doubleClickListener;
        protected int position;
        SparseArray<View> views;

        public BasePagerHolder(View view) {
            itemView = view;
            context = view.getContext();
            views = new SparseArray<>();
            // init runs inside the base constructor, before any subclass field initializers have
            // run, so it must not rely on subclass fields.
            init();
        }

        public abstract void bind(D data, int position);

        protected abstract void init();

        /**
         * The cast is unchecked, so a type that doesn't match the actual view fails with
         * ClassCastException at the caller. An id that is not found stores null and is searched
         * again on the next call.
         */
        public <T extends View> T findView(int resId) {
            View v = views.get(resId);
            if (v == null) {
                v = itemView.findViewById(resId);
                views.append(resId, v);
            }

            return (T) v;
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        protected void bindClick(View view) {
            if (view == null) return;
            // Created lazily, once per holder, and shared by every view passed to bindClick.
            if (doubleClickListener == null) {
                doubleClickListener = new LibDoubleClickListener(this);
            }
            view.setOnClickListener(doubleClickListener);
        }

        protected void bindClickById(@IdRes int viewId) {
            bindClick(findView(viewId));
        }


        /**
         * Drops the lookup cache, for use when itemView's children have been replaced.
         */
        public void clearViews() {
            views.clear();
        }

        public int getPosition() {
            return position;
        }

        /**
         * Set by the adapter before bind; subclasses only read it.
         */
        void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Inner, non-static class, so it can only be created through an adapter instance. bind and
     * init do nothing, which gives a page that just shows its view.
     */
    public class EmptyPagerHolder<D> extends BasePagerHolder<D> {
        public EmptyPagerHolder(View view) {
            super(view);
        }

        @Override
        public void bind(D data, int position) {

        }

        @Override
        protected void init() {

        }
    }

    /**
     * position is the raw pager position; item has already been resolved modulo the list size.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position, VpBasePagerAdapter adapter);
    }
}
