package com.syrifen.liblibrary.adapter.recycler;

import android.view.View;

public interface OnItemLongClickListener<D> {

    /**
     * position is the holder's adapter position and may be NO_POSITION.
     */
    void onItemLongClick(D data, int position, View view, RvBaseAdapter<D> adapter, RvBaseHolder<D> holder);
}
