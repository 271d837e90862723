/*
 * A RecyclerView adapter that shows a list of VideoFrameInfo entries as fixed-size thumbnails.
 * Each cell is a bare ImageView sized frameWidth by frameHeight with center crop, and binding
 * loads the entry's path with Glide. The list is stored by reference, so the caller's later edits
 * show up only after the adapter is notified.
 */
package com.mitebex.gifexp.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class VideoFrameAdapter extends RecyclerView.Adapter<VideoFrameAdapter.FrameViewHolder> {

    private Context context;
    private int frameWidth;
    private int frameHeight;
    /**
     * May be null; getItemCount then reports 0, so onBindViewHolder is never called.
     */
    private List<VideoFrameInfo> frames;


    public VideoFrameAdapter(Context context, int frameWidth, int frameHeight, List<VideoFrameInfo> frames) {
        this.context = context;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frames = frames;
    }

    @Override
    public void onBindViewHolder(@NonNull FrameViewHolder holder, int position) {
        VideoFrameInfo info = frames.get(position);
        // Binding a recycled cell starts a new Glide load for this position's path into the same
        // ImageView.
        Glide.with(context).load(info.path).into(holder.frameImage);
    }

    @NonNull
    @Override
    public FrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The ImageView is the whole item view; FrameViewHolder casts itemView back to it. All
        // cells get the same size, with no parent layout file involved.
        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(frameWidth, frameHeight);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(params);
        return new FrameViewHolder(imageView);
    }

    @Override
    public int getItemCount() {
        return null != frames ? frames.size() : 0;
    }

    class FrameViewHolder extends RecyclerView.ViewHolder {

        ImageView frameImage;

        public FrameViewHolder(View itemView) {
            super(itemView);
            frameImage = (ImageView) itemView;
        }
    }
}
