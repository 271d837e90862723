package com.syrifen.liblibrary.adapter.recycler;

import android.view.View;

public interface OnItemClickListener<D> {
    /**
     * 回调函数
     *
     * @param data    数据项
     * @param adapter adapter
     * @param view    View
     * @param position 点击的具体哪一项
     */
    void itemClick(D data, int position, View view, RvBaseAdapter<D> adapter);
}
