/*
 * Base holder for cursor-bound rows: the constructor keeps the item's context, creates a
 * per-holder view cache and calls initViews, after which bindCursor fills the row for each
 * position.
 */
package com.syrifen.liblibrary.adapter.recycler;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public abstract class RvBaseCursorHolder extends RecyclerView.ViewHolder {
    protected Context context;
    private SparseArray<View> viewCache;

    public RvBaseCursorHolder(View view) {
        super(view);
        context = view.getContext();
        viewCache = new SparseArray<>();
        // Runs inside the superclass constructor, so subclass field initializers have not yet run
        // when initViews executes.
        initViews();
    }

    /**
     * Each id is searched in itemView once and served from the cache after that.
     */
    public  <V extends View> V findView(int resid) {
        View view = viewCache.get(resid);
        if (view == null) {
            view = itemView.findViewById(resid);
            viewCache.append(resid, view);
        }
        return (V) view;
    }

    public abstract void initViews();

    public abstract void bindCursor(Cursor cursor,
                                    RvBaseCursorAdapter adapter,
                                    int position);

    /**
     * 是否被选中
     * @param checked
     */
    public void onItemChecked(boolean checked) {
    }
}
