/*
 * Lets the user order, add and remove photos in a four-column grid, then joins them into one GIF.
 * Paths from the launching intent fill the grid, followed by a shared add tile while the list is
 * under twelve items. A long-press starts a drag, dropping in the delete zone removes an item, and
 * tapping the tile opens the picker, whose result onActivityResult merges in. After the rename
 * dialog is confirmed, the photos are resized one at a time into numbered JPEG frames in a scratch
 * folder. The frames are then encoded into the GIF, which is recorded in the database and shown on
 * the share screen, while gifName, fileIndex and listIndex carry state across the async chain.
 */
package com.mitebex.gifexp.ui.activity.gifphoto;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.db.DbHelper;
import com.mitebex.gifexp.db.EditBean;
import com.mitebex.gifexp.helper.RxBusHelper;
import com.mitebex.gifexp.ui.activity.ShareImageActivity;
import com.mitebex.gifexp.ui.activity.VideoSelectActivity;
import com.mitebex.gifexp.ui.adapter.GifPhotoSortAdapter;
import com.mitebex.gifexp.ui.adapter.GifPhotoSortItemHelper;
import com.mitebex.gifexp.ui.bean.Item;
import com.mitebex.gifexp.ui.dialog.GifMsgDialog;
import com.mitebex.gifexp.ui.dialog.GifRenameDialog;
import com.mitebex.gifexp.utils.FileNameUtils;
import com.mitebex.gifexp.utils.ffmpeg.FunctionResultListener;
import com.mitebex.gifexp.utils.ffmpeg.FunctionWrapper;
import com.syrifen.liblibrary.adapter.effect.RvItemHelperCallback;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.OnItemLongClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.adapter.recycler.RvBaseHolder;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.anotate.BindLoading;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.ui.loading.DialogHelper;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.syrifen.liblibrary.utils.media.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@BindLayout(R.layout.activity_photo_sort)
@BindLoading(DialogHelper.class)
@SuppressLint("NonConstantResourceId")
public class GifPhotoSortActivity extends BaseActivity {
    private TextView tv_delete;
    private ItemTouchHelper touchHelper;
    private GifPhotoSortAdapter sortAdapter;
    /**
     * Item count at which the add tile stops being appended, and the tile itself counts: 11 photos
     * give size 11 < 12, so the tile is added for 12 items, while 12 photos get no tile.
     */
    public static final int MAX_COUNT = 12;
    /**
     * Snapshot of the photos to convert, taken when the rename is confirmed and without the tile,
     * so the async frame chain walks a list that later grid edits cannot shift.
     */
    private final List<Item> gifItems = new ArrayList<>();
    private final List<Item> showList = new ArrayList<>();
    /**
     * The one add-tile instance; toGif and onActivityResult find and remove it by identity through
     * contains and remove, so this same object must be the one put in the list.
     */
    private final Item addItem = Item.valueOf();
    private String gifName;
    /**
     * fileIndex numbers the next frame file and advances only on a successful resize; listIndex
     * points at the next source photo and advances either way.
     */
    private int fileIndex;
    private int listIndex;

    @Override
    protected void initView() {
        RecyclerView rv_select = findViewById(R.id.rv_select);
        tv_delete = findViewById(R.id.tv_delete);

        // Expects the launching intent to carry a "paths" string list; each path becomes one grid
        // item in the given order.
        List<String> paths = getIntent().getStringArrayListExtra("paths");
        for (String path : paths) {
            Item item = new Item();
            item.uri = path;
            showList.add(item);
        }
        if (showList.size() < MAX_COUNT) {
            showList.add(addItem);
        }

        rv_select.setLayoutManager(new GridLayoutManager(this, 4));
        GifPhotoSortItemHelper rvItemHelperCallback = new GifPhotoSortItemHelper();
        // Passed as a dimension resource id, not as a pixel value.
        rvItemHelperCallback.setDeleteAreaRes(R.dimen.base50dp);
        RvItemHelperCallback.DragListener listener = new RvItemHelperCallback.DragListener() {
            @Override
            public void onDragStateChanged(boolean isAction) {
                // The delete label is shown only while a drag is active and hidden again when it
                // ends.
                if (isAction) {
                    tv_delete.setVisibility(View.VISIBLE);
                } else {
                    tv_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDeleteZone(boolean isInRawX) {
                // While the dragged item is over the delete zone the label switches text and uses
                // the darker red, going back to the lighter red when it leaves.
                if (isInRawX) {
                    tv_delete.setBackgroundResource(R.color.holo_red_dark);
                    tv_delete.setText(getResources().getString(R.string.post_delete_tv_s));
                } else {
                    tv_delete.setText(getResources().getString(R.string.post_delete_tv_d));
                    tv_delete.setBackgroundResource(R.color.holo_red_light);
                }
            }

            @Override
            public void delete(int adapterPosition) {
                // Removes the dropped item, then re-appends the tile if the list is empty or ends
                // in a photo. Example: 12 photos with no tile, one deleted, leaves 11 photos, so
                // the tile returns for 12 items. If the tile itself was dropped, a photo ends the
                // list and the tile is appended again.
                List<Item> data = sortAdapter.getData();
                data.remove(adapterPosition);
                sortAdapter.notifyItemRemoved(adapterPosition);
                // keep the "add" placeholder item (id -10086) at the end of the list
                if (data.isEmpty() || data.get(data.size() - 1).id != -10086) {
                    data.add(addItem);
                    sortAdapter.notifyItemInserted(data.size() - 1);
                }
            }

            @Override
            public void clearView() {
            }
        };
        rvItemHelperCallback.setDragListener(listener);

        touchHelper = new ItemTouchHelper(rvItemHelperCallback);
        touchHelper.attachToRecyclerView(rv_select);

        OnItemClickListener<Item> clickListener = new OnItemClickListener<Item>() {
            @Override
            public void itemClick(Item item, int position, View view, RvBaseAdapter<Item> adapter) {
                // Only the add tile reacts to taps, since photos are moved by long-press drag. The
                // picker is started with request code 100, which onActivityResult checks.
                if (item.id == -10086) {
                    UiHelper.forActivity(GifPhotoSortActivity.this)
                            .putExtra("maxSelectCount", 20)
                            .putExtra("type", 3)
                            .setRequestCode(100)
                            .putExtra("mediaType", MediaType.IMAGE)
                            .startActivity(VideoSelectActivity.class);
                }
            }
        };

        sortAdapter = new GifPhotoSortAdapter(this, clickListener);
        sortAdapter.setOnItemLongClickListener(new OnItemLongClickListener<Item>() {
            @Override
            public void onItemLongClick(Item data, int position, View view, RvBaseAdapter<Item> adapter, RvBaseHolder<Item> vh) {
                // The holder is handed to the ItemTouchHelper to start the drag by hand, with a
                // short vibration as feedback.
                touchHelper.startDrag(vh);
                RvItemHelperCallback.vibrate(GifPhotoSortActivity.this);
            }
        });
        rv_select.setAdapter(sortAdapter);
        sortAdapter.setItems(showList);
    }

    @Override
    protected void initClick() {
        setOnClickListener(R.id.batch_action_back);
        setOnClickListener(R.id.tv_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.batch_action_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                toGif();
                break;

        }

    }

    private void toGif() {
        // The add tile, when present, is no photo.
        if (sortAdapter.getData().size() - (sortAdapter.getData().contains(addItem) ? 1 : 0) <= 1) {
            ToastUtils.showShortText("制作GIF图片不能少于2张");
            return;
        }

        GifRenameDialog dialog = new GifRenameDialog(this);
        dialog.setCallback(new GifRenameDialog.RenameCallback() {
            @Override
            public void onRenameConfirmed(String name) {
                // Counters and the snapshot are reset on every confirm, so a second run starts at
                // frame zero and the first photo.
                gifName = name;
                fileIndex = 0;
                listIndex = 0;
                gifItems.clear();
                gifItems.addAll(sortAdapter.getData());
                gifItems.remove(addItem);
                // Clears frames from an earlier or failed run, so the gif%d.jpeg pattern only
                // matches this run's files.
                deleteFrames();
                getLoading().show(DialogHelper.defaultStyle());
                // Starts the frame chain; the loading dialog stays up until toGifFile's success or
                // failure callback dismisses it.
                toJpegFile();
            }
        });
        dialog.show();
    }

    /**
     * Encodes the numbered frames in the scratch folder into the chosen name plus .gif in the GIF
     * folder. It relies on the gapless numbering from zero that toJpegFile keeps.
     */
    private void toGifFile() {
        File gifSortDir = FileNameUtils.getGifSortDir();
        File gifDstFile = new File(FileNameUtils.getGifDir(), gifName + ".gif");
        FunctionWrapper.imagesToVideo(gifSortDir.getAbsolutePath(), "gif%d.jpeg", gifDstFile.getAbsolutePath(), new FunctionResultListener() {
            @Override
            public void onSuccess(String filePath) {
                getLoading().dismiss(null);
                // 合成gif成功
                EditBean editBean = new EditBean();
                editBean.path = filePath;
                editBean.title = gifName;
                editBean.type = EditBean.TYPE_EDIT;
                editBean.updateTime = System.currentTimeMillis();
                DbHelper.getInstance().insert(editBean);
                RxBusHelper.post(RxBusHelper.EVENT_CODE_DEFAULT);


                Bundle b = new Bundle();
                b.putString("path", filePath);
                b.putBoolean("isSplic", false);
                UiHelper.forActivity(GifPhotoSortActivity.this)
                        .putExtras(b)
                        .startActivity(ShareImageActivity.class);
                deleteFrames();
            }

            @Override
            public void onFailure(String message) {
                // On failure the frames stay in place, and the next confirmed run clears them
                // first.
                getLoading().dismiss(null);
                // 合成gif失败
            }

            @Override
            public void onProgress(int rc, String rcContent) {
            }
        });
    }

    /**
     * Each call resizes one photo and the callback calls again, so the photos are handled strictly
     * in order. Once listIndex passes the last item, the chain moves on to encoding.
     */
    private void toJpegFile() {
        if (listIndex > gifItems.size() - 1) {
            toGifFile();
            return;
        }
        Item item = gifItems.get(listIndex);
        File gifSortDir = FileNameUtils.getGifSortDir();
        File gifFile = new File(gifSortDir, "gif" + fileIndex + ".jpeg");
        FunctionWrapper.resize(item.uri, gifFile.getAbsolutePath(), new FunctionResultListener() {
            @Override
            public void onSuccess(String filePath) {
                // Advancing both counters keeps frame numbers gapless. With three photos where the
                // second fails, the first and third become gif0 and gif1.
                fileIndex++;
                listIndex++;
                toJpegFile();
            }

            @Override
            public void onFailure(String message) {
                // A failed photo is skipped while fileIndex stays put, so the next frame reuses
                // its number.
                listIndex++;
                toJpegFile();
            }

            @Override
            public void onProgress(int rc, String rcContent) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the grid as it was.
        if (resultCode != RESULT_OK){
            return;
        }
        if (requestCode == 100){
            // The placeholder is taken out first so new photos go after existing ones and the tile
            // can be appended last again. The grid's own copy holds the drags and drops.
            showList.clear();
            showList.addAll(sortAdapter.getData());
            showList.remove(addItem);
            List<String> paths = data.getStringArrayListExtra("paths");
            for (String path : paths) {
                Item item = new Item();
                item.uri = path;
                showList.add(item);
            }
            if (showList.size() < MAX_COUNT) {
                showList.add(addItem);
            }
            sortAdapter.setItems(showList);
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar back button also lands here, so leaving always goes through this dialog: the
        // left button finishes the activity and the right one only closes the dialog.
        GifMsgDialog dialog = new GifMsgDialog(this);
        dialog.setTitle("提示");
        dialog.setMsg("确定放弃此次编辑？");
        dialog.setLeftMsg("放弃编辑");
        dialog.setRightMsg("继续编辑");
        dialog.setLeftClick(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.setRightClick(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    private void deleteFrames(){
        // Deletes the whole scratch frame folder that getGifSortDir returns.
        FileNameUtils.delete(FileNameUtils.getGifSortDir());
    }
}
