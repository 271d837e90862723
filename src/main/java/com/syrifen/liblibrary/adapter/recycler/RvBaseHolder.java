/*
 * Generic base holder that builds or receives an item view, sets up a view cache and one shared
 * click listener, then runs initView and initData in that order. Subclasses fill rows in bindData
 * and react through the click, selection and activity-result hooks. setAdapter is package-private,
 * so only code in this package can link the adapter.
 */
package com.syrifen.liblibrary.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrifen.liblibrary.click.LibDoubleClickListener;
import com.syrifen.liblibrary.crash.LibCrashHelper;
import com.syrifen.liblibrary.utils.LibUtils;

/***
 * 基础的ViewHolder类,可以进行清晰化
 */
public abstract class RvBaseHolder<D> extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected D data;
    protected int position;
    private Object tag;
    protected Context context;
    protected RvBaseAdapter<D> adapter;
    private LibDoubleClickListener clickListener;

    /**
     * Inflates with attachToRoot false so the parent only supplies layout params; RecyclerView
     * attaches the view itself.
     */
    public RvBaseHolder(int resid, ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(resid, parent, false));
    }

    /**
     * Returns a view from viewCache, searching itemView only on a cache miss; the cast is
     * unchecked, so the caller's target type must match.
     */
    public <V extends View> V findView(int resid) {
        View view = viewCache.get(resid);
        if (view == null) {
            view = itemView.findViewById(resid);
            viewCache.append(resid, view);
        }
        return (V) view;
    }


    private SparseArray<View> viewCache;

    public RvBaseHolder(View view) {
        super(view);
        try {
            context = view.getContext();
            // Cache and listener are created before initView so subclasses may call findView and
            // setClickListener from it.
            viewCache = new SparseArray<>();
            clickListener = new LibDoubleClickListener(this);
            initView();
            initData();
        } catch (Exception e) {
            if (LibUtils.isDebugEnabled()) {
                throw e;
            }
            LibCrashHelper.reportCrash(e);
        }
    }

    protected void initData() {

    }


    /**
     * @return 返回true代表可以被选中
     */
    public boolean isSelectable() {
        return false;
    }

    /**
     * 选中状态改变
     *
     * @param selected true:代表选中，false:取消选中
     */
    public void onSelectedChanged(boolean selected) {
    }

    void setAdapter(RvBaseAdapter<D> adapter) {
        this.adapter = adapter;
    }

    public RvBaseAdapter<D> getAdapter() {
        return adapter;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public abstract void initView();

    public void onItemClick(D data) {
    }

    public void onItemLongClick(D data) {
    }

    /**
     * 绑定数据
     *
     * @param item
     * @param position 类型为position,localId
     */
    public abstract void bindData(D item, RvBaseAdapter<D> adapter, int position);

    protected void setClickListenerById(@IdRes int id) {
        setClickListener(findView(id));
    }

    /**
     * A null view is ignored, so setClickListenerById with an id absent from the layout does
     * nothing.
     */
    protected void setClickListener(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(clickListener);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 页面跳转返回数据
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public D getData() {
        return data;
    }
}
