/*
 * Grid of media items, three per row, whose selection is handled by VideoPhotoVideoSelectAdapter.
 * The host sets the selected list and the maximum count. These are kept in fields and applied to
 * the adapter in initView, or passed straight to it once it exists. Each selection change, whether
 * from the adapter's callback or from a returned activity result, is reported through
 * MediaFragmentCallback when the host supplied one.
 */
package com.mitebex.gifexp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.ui.adapter.VideoPhotoVideoSelectAdapter;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.fmt.BaseFragment;
import com.syrifen.liblibrary.ui.fmt.FragmentIniCallback;
import com.syrifen.liblibrary.utils.LogUtils;
import com.syrifen.liblibrary.utils.media.MediaData;

import java.util.List;

@BindLayout(R.layout.fragment_video_select)
@SuppressLint("NonConstantResourceId")
public class MediaSelectFragment extends BaseFragment implements OnItemClickListener<MediaData> {
    private VideoPhotoVideoSelectAdapter videoPhotoSelectAdapter;
    /**
     * Stays at Integer.MAX_VALUE until setMaxSelectCount is called, so by default there is no
     * practical cap.
     */
    private int maxSelectCount = Integer.MAX_VALUE;
    /**
     * The same list object is handed to the adapter, both in initView and in setSelectMedia.
     */
    private List<MediaData> selectMedia;
    private MediaFragmentCallback mediaFragmentCallback;

    @Override
    protected void initView() {
        RecyclerView rvAllVideoPhoto = findViewById(R.id.rvAllVideoPhoto);
        rvAllVideoPhoto.setLayoutManager(new GridLayoutManager(mContext, 3));
        videoPhotoSelectAdapter = new VideoPhotoVideoSelectAdapter(mContext, this);
        videoPhotoSelectAdapter.setSelectCallback(new VideoPhotoVideoSelectAdapter.OnSelectCallback() {
            @Override
            public void onSelect(MediaData mediaData) {
                LogUtils.debug("onSelect ==> " + mediaData.getPath());
                if(mediaFragmentCallback != null){
                    mediaFragmentCallback.onSelectionChanged();
                }
            }
        });
        videoPhotoSelectAdapter.setSelectedList(selectMedia);
        videoPhotoSelectAdapter.setMaxSelect(maxSelectCount);
        rvAllVideoPhoto.setAdapter(videoPhotoSelectAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        // Request code 10 returns a position extra. A value of -1 (extra missing) or an index at
        // or beyond the adapter's data size is ignored; for example, 5 with five items.
        if (requestCode == 10) {
            int position = data.getIntExtra("position", -1);
            if (position == -1) {
                return;
            }
            if (position >= videoPhotoSelectAdapter.getData().size()) {
                return;
            }
            MediaData mediaData = videoPhotoSelectAdapter.getData().get(position);
            // Toggling only unselected items means a result can add an item but never deselect
            // one; the callback still fires even when nothing changed.
            if (!videoPhotoSelectAdapter.getSelectedList().contains(mediaData)) {
                videoPhotoSelectAdapter.toggleSelect(mediaData);
            }
            if(mediaFragmentCallback != null){
                mediaFragmentCallback.onSelectionChanged();
            }
        }
    }

    /**
     * Both refreshAdapter and setAdapterList do nothing before initView creates the adapter, and
     * the call is not kept for later.
     */
    public void refreshAdapter(){
        if(videoPhotoSelectAdapter != null){
            videoPhotoSelectAdapter.refreshData();
        }
    }

    public void setAdapterList(List<MediaData> dataList){
        if(videoPhotoSelectAdapter != null){
            videoPhotoSelectAdapter.setItems(dataList);
        }
    }

    @Override
    public void setFragmentIniCallback(FragmentIniCallback fragmentIniCallback) {
        // The callback is kept only when it implements MediaFragmentCallback; the base class
        // still receives it either way.
        if(fragmentIniCallback instanceof MediaFragmentCallback){
            mediaFragmentCallback = (MediaFragmentCallback) fragmentIniCallback;
        }
        super.setFragmentIniCallback(fragmentIniCallback);
    }

    @Override
    public void itemClick(MediaData itemData, int position, View view, RvBaseAdapter adapter) {

    }

    /**
     * Also stored in the field, so a call made before initView is applied when the adapter is
     * built.
     */
    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
        if(videoPhotoSelectAdapter != null){
            videoPhotoSelectAdapter.setMaxSelect(maxSelectCount);
        }
    }

    public void setSelectMedia(List<MediaData> selectMedia) {
        this.selectMedia = selectMedia;
        if(videoPhotoSelectAdapter != null){
            videoPhotoSelectAdapter.setSelectedList(selectMedia);
        }
    }

    /**
     * Extends FragmentIniCallback so one host object can be passed to setFragmentIniCallback and
     * also receive selection changes.
     */
    public interface MediaFragmentCallback extends FragmentIniCallback{
        void onSelectionChanged();
    }

}
