/*
 * Holder with no views to set up and nothing to bind, so its row shows the given view unchanged.
 */
package com.syrifen.liblibrary.adapter.recycler;

import android.view.View;

public class RvEmtyHolder<D> extends RvBaseHolder<D>{
    public RvEmtyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView() {

    }

    @Override
    public void bindData(D data, RvBaseAdapter<D> adapter, int position) {

    }
}
