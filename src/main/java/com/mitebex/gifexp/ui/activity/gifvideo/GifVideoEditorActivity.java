/*
 * Loops a video and acts as the hub for the editing tool screens. Each tool button opens its
 * screen with request code 100, passing the current path and cameraSwitch. A RESULT_OK reply with
 * that code replaces the path, sets cameraSwitch to -1 and reloads the player. tv_next asks for a
 * name and converts the whole current video into a GIF in the GIF directory. It then records the
 * GIF in the database, posts a refresh event and opens the share screen. oneType from the intent
 * is passed only to the share screen.
 */
package com.mitebex.gifexp.ui.activity.gifvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.db.DbHelper;
import com.mitebex.gifexp.db.EditBean;
import com.mitebex.gifexp.helper.RxBusHelper;
import com.mitebex.gifexp.ui.activity.ShareImageActivity;
import com.mitebex.gifexp.ui.dialog.GifRenameDialog;
import com.mitebex.gifexp.utils.FileNameUtils;
import com.mitebex.gifexp.utils.ffmpeg.FFmpegManager;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.anotate.BindLoading;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.ui.loading.DialogHelper;
import com.gif.player.IMediaOnVideoState;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

import java.io.File;

@BindLayout(R.layout.activity_editor)
@BindLoading(DialogHelper.class)
@SuppressLint("NonConstantResourceId")
public class GifVideoEditorActivity extends BaseVideoActivity {

    /**
     * The video now on screen. Each accepted tool result replaces it, so later tools and the GIF
     * export use the latest edit.
     */
    private String mVideoPath;
    
    private View fl_gif_df, fl_gif_speed, fl_gif_cut, fl_gif_filter, fl_gif_txt, batch_action_back, tv_next;
    /**
     * Holds -1 when the intent has no extra, and is set to -1 after any accepted edit.
     */
    private int cameraSwitch;
    private String oneType;

    @Override
    protected void initClick() {
        setOnClickListener(fl_gif_df);
        setOnClickListener(fl_gif_speed);
        setOnClickListener(fl_gif_cut);
        setOnClickListener(fl_gif_filter);
        setOnClickListener(fl_gif_txt);
        setOnClickListener(batch_action_back);
        setOnClickListener(tv_next);
    }

    @Override
    protected void initData() {
        mVideoPath = getIntent().getStringExtra("path");
        oneType = getIntent().getStringExtra("oneType");
        cameraSwitch = getIntent().getIntExtra("cameraSwitch", -1);
        // Starting again on completion makes the preview loop.
        mVideoView.setVideoStateListener(new IMediaOnVideoState() {
            @Override
            public void onVideoComplete() {
                startVideo();
            }
        });
        startVideo(mVideoPath);
    }

    @Override
    protected void initView() {
        fl_gif_df = findViewById(R.id.fl_gif_df);
        fl_gif_speed = findViewById(R.id.fl_gif_speed);
        fl_gif_cut = findViewById(R.id.fl_gif_cut);
        fl_gif_filter = findViewById(R.id.fl_gif_filter);
        fl_gif_txt = findViewById(R.id.fl_gif_txt);
        batch_action_back = findViewById(R.id.batch_action_back);
        tv_next = findViewById(R.id.tv_next);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed tool screens leave the current video unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == 100) {
            cameraSwitch = -1;
            String path = data.getStringExtra("path");
            mVideoPath = path;
            // keepState is false, so the player is stopped and its render recreated before the
            // edited file loads.
            startVideo(path, false);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button finishes this screen at once, with no confirmation dialog.
        if (v.getId() == R.id.batch_action_back) {
            finish();
            return;
        }
        if (v.getId() == R.id.tv_next) {
            toGif();
            return;
        }
        // Every tool screen gets the same two extras. oneType is not included.
        Bundle bundle = new Bundle();
        bundle.putString("path", mVideoPath);
        bundle.putInt("cameraSwitch", cameraSwitch);
        switch (v.getId()) {
            case R.id.fl_gif_df:
                UiHelper.forActivity(this).setRequestCode(100).putExtras(bundle).startActivity(GifVideoEditorUpendActivity.class);
                break;
            case R.id.fl_gif_speed:
                UiHelper.forActivity(this).setRequestCode(100).putExtras(bundle).startActivity(GifVideoEditorSpeedActivity.class);
                break;
            case R.id.fl_gif_cut:
                UiHelper.forActivity(this).setRequestCode(100).putExtras(bundle).startActivity(GifVideoEditorCutActivity.class);
                break;
            case R.id.fl_gif_filter:
                UiHelper.forActivity(this).setRequestCode(100).putExtras(bundle).startActivity(GifVideoEditorFilterActivity.class);
                break;
            case R.id.fl_gif_txt:
                UiHelper.forActivity(this).setRequestCode(100).putExtras(bundle).startActivity(GifVideoEditorTxtWaterActivity.class);
                break;
        }
    }

    private void toGif() {
        GifRenameDialog dialog = new GifRenameDialog(this);
        dialog.setCallback(new GifRenameDialog.RenameCallback() {
            @Override
            public void onRenameConfirmed(String name) {
                // The typed name gets ".gif" appended; example: "cat" becomes "cat.gif" inside the
                // GIF directory.
                name += ".gif";
                toGif(name);
            }
        }).show();
    }

    private void toGif(final String title) {
        File gifFile = new File(FileNameUtils.getGifDir(), title);
        getLoading().show(DialogHelper.defaultStyle());
        final String outputPath = gifFile.getAbsolutePath();
        // Converts from 0 to the player's current duration, that is, the whole current video.
        boolean result = FFmpegManager.getInstance().toGif(mVideoPath, outputPath, 0, mVideoView.getDuration(),
                new FFmpegExecuteResponseHandler() {
            @Override
            public void onSuccess(String message) {
                getLoading().dismiss(null);
                EditBean bean = new EditBean();
                bean.path = outputPath;
                bean.title = title;
                bean.type = EditBean.TYPE_EDIT;
                bean.updateTime = System.currentTimeMillis();
                // Stores the export as a TYPE_EDIT record stamped with the current time before the
                // share screen opens.
                DbHelper.getInstance().insert(bean);
                RxBusHelper.post(RxBusHelper.EVENT_CODE_DEFAULT);
                Bundle bundle = new Bundle();
                bundle.putString("path", outputPath);
                // The share screen is told this is not a splice result, and receives oneType as
                // typeGif.
                bundle.putBoolean("isSplic", false);
                bundle.putString("typeGif", oneType);
                UiHelper.forActivity(GifVideoEditorActivity.this).putExtras(bundle).startActivity(ShareImageActivity.class);
            }

            @Override
            public void onFailure(String message) {
                getLoading().dismiss(null);
            }

            @Override
            public void onProgress(String message) {

            }

            @Override
            public void onFinish() {
                // onFinish hides the loading dialog as well, so it is hidden after both success
                // and onFailure.
                getLoading().dismiss(null);
            }

            @Override
            public void onStart() {

            }
        });
        // A false result from toGif means none of the callbacks will hide the loading dialog, so
        // it is hidden here.
        if (!result) {
            getLoading().dismiss(null);
        }
    }
}
