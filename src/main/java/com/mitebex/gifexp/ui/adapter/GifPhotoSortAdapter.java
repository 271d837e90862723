/*
 * Shows the photos being ordered as images. An item whose id is -10086 is drawn with the add icon
 * instead of a loaded photo, and it cannot start a long-click.
 */
package com.mitebex.gifexp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.ui.bean.Item;
import com.syrifen.imageloader.ImageLoader;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;

public class GifPhotoSortAdapter extends RvBaseAdapter<Item> {
    @Override
    protected void dispatchLongClick(Item item, RvBaseHolder holder, View v, RvBaseAdapter adapter) {
        // The add entry returns before the base class is called, so a long press on it reaches no
        // listener.
        if (item.id==-10086)
            return;

        super.dispatchLongClick(item, holder, v, adapter);
    }

    public GifPhotoSortAdapter(Context context, OnItemClickListener<Item> listener) {
        super(context, listener);
    }

    @Override
    protected RvBaseHolder<Item> createHolder(ViewGroup parent, int viewType) {
        return new RvBaseHolder<Item>(inflateView(R.layout.item_photo_sort, parent)) {
            ImageView photoImage;
            @Override
            public void bindData(Item item, RvBaseAdapter adapter, int position) {
                // Each branch sets an image, so a recycled row gets either a fresh load of the
                // item's uri or the add icon.
                if (item.id==-10086)
                    photoImage.setImageResource(R.mipmap.ic_gif_add);
                else
                    ImageLoader.with(photoImage).loadUrl(item.uri);
            }

            @Override
            public void initView() {
                photoImage = findView(R.id.iv_photo);
            }
        };
    }

}
