/*
 * Shows videos or photos with optional multi-selection, and each selected row displays its 1-based
 * order in the selection. selectedList holds that order. toggleSelect, deselect and removeSelected
 * change it and then ask every selected row to rebind, because removing one entry renumbers all
 * that follow it. A click first reaches the normal item listener; if selection is enabled, it then
 * toggles the item and reports it to the select callback. A failed cover load marks the item as
 * broken, which later blocks its selection.
 */
package com.mitebex.gifexp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.utils.TimeUtils;
import com.syrifen.imageloader.ImageLoadProcessInterface;
import com.syrifen.imageloader.ImageLoader;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;
import com.syrifen.liblibrary.utils.LogUtils;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.syrifen.liblibrary.utils.media.MediaData;
import com.syrifen.liblibrary.utils.media.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPhotoVideoSelectAdapter extends RvBaseAdapter<MediaData> {
    /**
     * Insertion order is the shown number, so the first entry shows 1. setSelectedList replaces
     * this reference and getSelectedList hands it out directly, so callers share the same list
     * object.
     */
    private List<MediaData> selectedList =new ArrayList<>();
    //选中回调
    private OnSelectCallback selectCallback;
    //是否可选
    private boolean selectEnabled=true;
    //最大可选数量
    private int maxSelect=Integer.MAX_VALUE;
    public VideoPhotoVideoSelectAdapter(Context context, OnItemClickListener<MediaData> listener) {
        super(context, listener);
    }

    /**
     * 选中或取消
     */
    public void toggleSelect(MediaData mediaData){
        // A missing file, or an item whose cover failed to load, is refused with a toast before
        // the selection or the callback is touched.
        if(!new File(mediaData.getPath()).exists()){
            ToastUtils.show("文件已被删除!");
            return;
        }
        if(!mediaData.isLoadSuccess()){
            ToastUtils.show("该视频文件已损坏！");
            return;
        }
        if(selectedList.contains(mediaData)){
            selectedList.remove(mediaData);
            notifyItemChanged(getData().indexOf(mediaData));
        }else{
            // At the limit, a limit of 1 replaces the old choice with the new one. Any larger
            // limit leaves the list unchanged, yet the callback below still fires. Example: with
            // maxSelect 3 and A, B, C selected, clicking D keeps A, B, C.
            if(selectedList.size()>=maxSelect){
                if(maxSelect==1){
                    MediaData removeData=selectedList.remove(0);
                    int removeIndex=getData().indexOf(removeData);
                    if(removeIndex>=0){
                        notifyItemChanged(removeIndex);
                    }
                    selectedList.add(mediaData);
                }
            }else{
                selectedList.add(mediaData);
            }
        }
        // Rebinding every selected row refreshes the numbers. For example, removing B from A, B, C
        // turns C's label from 3 to 2.
        for (MediaData selected : selectedList) {
            notifyItemChanged(getData().indexOf(selected));
        }
        if(selectCallback!=null){
            selectCallback.onSelect(mediaData);
        }
    }

    public void refreshSelected(){
        for (MediaData selected : selectedList) {
            notifyItemChanged(getData().indexOf(selected));
        }
    }

    /**
     * Unlike toggleSelect, it does no file checks and calls no callback.
     */
    public void deselect(MediaData mediaData){
        if(selectedList.contains(mediaData)){
            selectedList.remove(mediaData);
            notifyItemChanged(getData().indexOf(mediaData));
        }
        for (MediaData selected : selectedList) {
            notifyItemChanged(getData().indexOf(selected));
        }
    }

    @Override
    protected void dispatchClick(MediaData mediaData, RvBaseHolder<MediaData> holder, View v, RvBaseAdapter<MediaData> adapter) {
        // The listener runs before the toggle, so it sees the selection before this click; with
        // selection off a tap selects nothing.
        super.dispatchClick(mediaData, holder, v, adapter);
        if (selectEnabled) toggleSelect(mediaData);
    }

    /**
     * The removed item's own row is not refreshed here; only rows still in the list are.
     */
    public void removeSelected(MediaData mediaData) {
        selectedList.remove(mediaData);
        for (MediaData selected : selectedList) {
            notifyItemChanged(getData().indexOf(selected));
        }
    }

    public void setSelectedList(List<MediaData> selectedList) {
        this.selectedList = selectedList;
        refreshData();
    }

    public List<MediaData> getSelectedList() {
        return selectedList;
    }

    public void setMaxSelect(int maxSelect) {
        // The default is Integer.MAX_VALUE, so the limit check is not reached in practice. A value
        // of 1 gives single-choice replacement.
        this.maxSelect = maxSelect;
    }
    public void setSelectEnabled(boolean selectEnabled) {
        // Takes effect on the next bind. When false, bindData hides the select area and
        // dispatchClick skips toggling.
        this.selectEnabled = selectEnabled;
    }
    public void setSelectCallback(OnSelectCallback callback) {
        this.selectCallback = callback;
    }

    public interface OnSelectCallback{
        void onSelect(MediaData mediaData);
    }
    @Override
    protected RvBaseHolder<MediaData> createHolder(ViewGroup parent, int viewType) {
        return new RvBaseHolder<MediaData>(inflateView(R.layout.item_vp_select, parent)) {
            ImageView coverImage;
            TextView durationText,indexText;
            View selectArea,selectMark;
            @Override
            public void initView() {
                coverImage = findView(R.id.ivImage);
                durationText = findView(R.id.ivTime);
                indexText = findView(R.id.tvPosition);
                selectMark = findView(R.id.vSelect);
                selectArea=findView(R.id.rlSelect);
            }

            @Override
            public void bindData(MediaData mediaData, RvBaseAdapter adapter, int position) {
                if(selectEnabled){
                    selectArea.setVisibility(View.VISIBLE);
                }else{
                    selectArea.setVisibility(View.GONE);
                }
                ImageLoader.with(coverImage)
                        .timeout(40 * 1000)
                        .setProcessListener(new ImageLoadProcessInterface() {
                            @Override
                            public void onLoadStarted() {

                            }

                            @Override
                            public void onLoadSuccess() {

                            }

                            @Override
                            public void onLoadFailed() {
                                // Sets the flag on data that toggleSelect checks through
                                // isLoadSuccess, so this item can no longer be selected.
                                data.setLoadSuccess(false);
                            }

                            @Override
                            public void onLoadCleared() {

                            }
                        }).loadUrl(mediaData.getPath());
                if(mediaData.getType()==MediaType.VIDEO){
                    if(mediaData.getDuration()==0){
                        durationText.setText("--:--");
                    }else{
                        // Duration is in milliseconds and is passed on as whole seconds; for
                        // example, 65400 becomes 65. A duration of 0 shows --:-- instead.
                        durationText.setText(TimeUtils.formatSeconds(mediaData.getDuration()/1000));
                    }
                    durationText.setVisibility(View.VISIBLE);
                }else{
                    durationText.setVisibility(View.GONE);
                }
                if(selectedList.contains(mediaData)){
                    indexText.setVisibility(View.VISIBLE);
                    // The order number is the list index plus one, so the second selected item
                    // shows 2.
                    String showIndex=String.valueOf(selectedList.indexOf(mediaData)+1);
                    indexText.setText(showIndex);
                    selectMark.setVisibility(View.VISIBLE);
                    LogUtils.debug("showIndex : "+showIndex+"  position=>"+position);
                }else{
                    indexText.setText("");
                    indexText.setVisibility(View.GONE);
                    selectMark.setVisibility(View.GONE);
                }
            }
        };
    }
}
