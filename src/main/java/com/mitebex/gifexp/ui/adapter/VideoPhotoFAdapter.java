/*
 * Lists media buckets as rows showing the bucket name, the number of items it holds and a cover
 * image taken from its first item's path.
 */
package com.mitebex.gifexp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitebex.gifexp.R;
import com.syrifen.imageloader.ImageLoader;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;
import com.syrifen.liblibrary.utils.media.BucketBean;

public class VideoPhotoFAdapter extends RvBaseAdapter<BucketBean> {
    public VideoPhotoFAdapter(Context context, OnItemClickListener<BucketBean> listener) {
        super(context, listener);
    }
    @Override
    protected RvBaseHolder<BucketBean> createHolder(ViewGroup parent, int viewType) {
        // Each row inflates item_video_photo_f. Its views are looked up once in initView and
        // reused on every bind.
        return new RvBaseHolder<BucketBean>(inflateView(R.layout.item_video_photo_f, parent)) {
            TextView nameText, countText;
            ImageView coverImage;
            @Override
            public void initView() {
                nameText = findView(R.id.tvName);
                countText = findView(R.id.tvCount);
                coverImage = findView(R.id.ivImg);
            }

            @Override
            public void bindData(BucketBean bucketBean, RvBaseAdapter adapter, int position) {
                nameText.setText(bucketBean.getBucketName());
                countText.setText(String.valueOf(bucketBean.getItems().size()));
                // An empty bucket shows 0 and starts no image load, so get(0) is never called on
                // an empty list.
                if(bucketBean.getItems().size()>0) {
                    ImageLoader.with(coverImage).loadUrl(bucketBean.getItems().get(0).getPath());
                }
            }
        };
    }
}
