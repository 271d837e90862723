/*
 * Reverses a video and lets the user preview the result before returning it. The "path" extra is
 * played with a PlayOptionLayout as the player's option control. Save pauses playback and runs the
 * reverse function into the upend directory behind a progress dialog. On success, reverseSuccess
 * stores the output path, swaps save for confirm, marks the back icon as selected and plays the
 * reversed video. Confirm returns that path as RESULT_OK. Back with a result asks whether to
 * re-edit; re-editing restores the original video and deletes the reversed file.
 */
package com.mitebex.gifexp.ui.activity.gifvideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.ui.dialog.GifMsgDialog;
import com.mitebex.gifexp.ui.widget.PlayOptionLayout;
import com.mitebex.gifexp.utils.FileNameUtils;
import com.mitebex.gifexp.utils.FileUtils;
import com.mitebex.gifexp.utils.ffmpeg.FunctionResultListener;
import com.mitebex.gifexp.utils.ffmpeg.FunctionWrapper;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.anotate.BindLoading;
import com.syrifen.liblibrary.ui.loading.DialogHelper;
import com.syrifen.liblibrary.utils.ToastUtils;

import java.io.File;

@BindLayout(R.layout.activity_editor_upend)
@SuppressLint("NonConstantResourceId")
@BindLoading(DialogHelper.class)
public class GifVideoEditorUpendActivity extends BaseVideoActivity {
    private View tv_fig_save;
    private View tv_gif_ok;
    private PlayOptionLayout gif_process;

    /**
     * 倒放后的path
     */
    private String mReversePath;

    private String mVideoPath;

    private ImageView iv_gif_back;

    @Override
    protected void initView() {
        gif_process = findViewById(R.id.gif_process);
        tv_fig_save = findViewById(R.id.tv_fig_save);
        tv_gif_ok = findViewById(R.id.tv_gif_ok);
        iv_gif_back = findViewById(R.id.iv_gif_back);
    }

    @Override
    protected void initClick() {
        setOnClickListener(tv_fig_save);
        setOnClickListener(tv_gif_ok);
        setOnClickListener(iv_gif_back);
    }


    @Override
    protected void initData() {
        mVideoPath = getIntent().getStringExtra("path");

        mVideoView.setIMediaOptionIml(gif_process);

        startVideo(mVideoPath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fig_save:
                // Playback is paused before the reverse starts, and the progress dialog keeps the
                // screen blocked until a callback closes it.
                pauseVideo();
                getLoading().show(DialogHelper.progressStyle());
                File upendDir = FileNameUtils.getUpendDir();
                File reverseFile = new File(upendDir, getNewMp4Name());
                FunctionWrapper.reverseVideo(mVideoPath, reverseFile.getAbsolutePath(),
                  false, new FunctionResultListener() {
                      @Override
                      public void onSuccess(String outFilePath) {
                          getLoading().dismiss(null);
                          reverseSuccess(outFilePath);
                      }

                      @Override
                      public void onFailure(String message) {
                          // A failed reverse only closes the dialog, so the original video and the
                          // save button stay as they were.
                          getLoading().dismiss(null);
                      }

                      @Override
                      public void onProgress(int progress, String message) {
                          getLoading().updateProgress(null, progress);
                      }
                  });
                break;
            case R.id.tv_gif_ok:
                if (TextUtils.isEmpty(mReversePath)) {
                    ToastUtils.showShortText("视频出错，请重新生成");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("path", mReversePath);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_gif_back:
                handleBack();
                break;
        }
    }

    private void reverseSuccess(String outPath) {
        // The reversed file replaces the source in the player only. mVideoPath keeps the original,
        // so re-editing can return to it.
        mReversePath = outPath;
        tv_gif_ok.setVisibility(View.VISIBLE);
        tv_fig_save.setVisibility(View.GONE);
        iv_gif_back.setImageResource(R.mipmap.ic_gif_back_x);
        // The selected state of the back icon is the flag for "result exists". handleBack reads it to
        // decide between asking and exiting.
        iv_gif_back.setSelected(true);
        startVideo(mReversePath, false);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        // A selected back icon means a reversed result exists, so the user is asked before
        // anything is thrown away; otherwise back leaves at once.
        if (iv_gif_back.isSelected()) {
            GifMsgDialog gifMsgDialog = new GifMsgDialog(this);
            gifMsgDialog.setTitle("提示");
            gifMsgDialog.setMsg("是否重新编辑？");
            gifMsgDialog.setLeftMsg("重新编辑");
            gifMsgDialog.setRightMsg("继续编辑");
            gifMsgDialog.setLeftClick(v -> {
                gifMsgDialog.dismiss();
                tv_gif_ok.setVisibility(View.GONE);
                tv_fig_save.setVisibility(View.VISIBLE);
                iv_gif_back.setImageResource(R.mipmap.ic_gif_back);
                startVideo(mVideoPath, false);
                FileUtils.deleteFile(mReversePath);
                // Because this branch runs only while the icon is selected, the toggle always
                // clears the result flag here.
                iv_gif_back.setSelected(!iv_gif_back.isSelected());
            });
            gifMsgDialog.setRightClick(v -> gifMsgDialog.dismiss());
            gifMsgDialog.show();
            return;
        }

        super.onBackPressed();
    }
}
