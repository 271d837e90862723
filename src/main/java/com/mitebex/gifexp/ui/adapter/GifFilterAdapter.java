/*
 * Shows filter options as icon-and-name rows and keeps one selection, marked by a visible circle
 * view. The chosen item is held in selectedBean. dispatchClick swaps it and asks for the old row
 * to be refreshed. bindData shows the circle only on the row whose bean is that same object. Only
 * a click on a different item reaches the click listener.
 */
package com.mitebex.gifexp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.ui.bean.GifFilterBean;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class GifFilterAdapter extends RvBaseAdapter<GifFilterBean>{
    /**
     * Compared by reference, not equals, in both dispatchClick and bindData; it is null until the
     * first click, so no row starts marked.
     */
    private GifFilterBean selectedBean;
    @Override
    protected void dispatchClick(GifFilterBean gifFilterBean, RvBaseHolder<GifFilterBean> holder, View v, RvBaseAdapter<GifFilterBean> adapter){
        // A repeat tap on the current selection ends here without notifying the listener.
        if (selectedBean!=gifFilterBean){
            if (selectedBean!=null){
                // Only the old row is refreshed here; the clicked row is marked directly through
                // its holder below.
                updateItem(selectedBean);
            }
            selectedBean = gifFilterBean;
            // Selection is marked only when getAdapterPosition() is non-zero, so the entry at that value gets no
            // mark from a click and shows it only after a rebind.
            if (holder.getAdapterPosition()!=0)
                holder.onSelectedChanged(true);
            super.dispatchClick(gifFilterBean, holder, v, adapter);
        }
    };


    public GifFilterAdapter(Context context, OnItemClickListener<GifFilterBean> listener) {
        super(context, listener);
    }

    @Override
    protected RvBaseHolder<GifFilterBean> createHolder(ViewGroup parent, int viewType) {
        return new RvBaseHolder<GifFilterBean>(inflateView(R.layout.item_filter, parent)) {
            CircleImageView circleImage;
            TextView titleText;
            View circleView;
            @Override
            public void initView() {
                circleImage = findView(R.id.iv_beauty_image);
                titleText = findView(R.id.tv_beauty_text);
                circleView = findView(R.id.iv_beauty_circle);
            }
            @Override
            public void onSelectedChanged(boolean isSelect) {
                if (isSelect){
                    circleView.setVisibility(View.VISIBLE);
                }else{
                    circleView.setVisibility(View.GONE);
                }
            }

            @Override
            public void bindData(GifFilterBean gifFilterBean, RvBaseAdapter<GifFilterBean> adapter, int pos) {
                circleImage.setImageResource(gifFilterBean.iconResId);
                titleText.setText(gifFilterBean.optionName);
                onSelectedChanged(selectedBean==gifFilterBean);
            }
        };
    }
}
