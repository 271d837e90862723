/*
 * Lets the user pick a playback speed and re-encodes the video at that speed through
 * FunctionWrapper.changeSpeed. It then previews the result and returns its path. Save checks that
 * a speed is selected and runs startSpeed. On success it stores mSpeedPath, hides the speed
 * choices and selects the back icon. Confirm returns mSpeedPath as "path". Back while the icon is
 * selected offers to delete the result and replay the source, and an unselected icon exits
 * normally.
 */
package com.mitebex.gifexp.ui.activity.gifvideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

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

@BindLayout(R.layout.activity_editor_speed)
@BindLoading(DialogHelper.class)
@SuppressLint("NonConstantResourceId")
public class GifVideoEditorSpeedActivity extends BaseVideoActivity {


    private PlayOptionLayout gif_process;
    private View tv_fig_save;
    private ImageView iv_gif_back;
    private View tv_gif_ok;

    private RadioGroup mSpeedRadioGroup;

    private String mVideoPath;

    /**
     * Set only by speedSuccess, so confirm shows an error toast until a speed change has
     * completed.
     */
    private String mSpeedPath;

    @Override
    protected void initView() {
        gif_process = findViewById(R.id.gif_process);
        tv_fig_save = findViewById(R.id.tv_fig_save);
        tv_gif_ok = findViewById(R.id.tv_gif_ok);

        iv_gif_back = findViewById(R.id.iv_gif_back);
        mSpeedRadioGroup = findViewById(R.id.speed_radio_group);
    }

    @Override
    protected void initData() {
        mVideoPath = getIntent().getStringExtra("path");
        mVideoView.setIMediaOptionIml(gif_process);
        startVideo(mVideoPath);
    }


    @Override
    protected void initClick() {
        setOnClickListener(tv_fig_save);
        setOnClickListener(tv_gif_ok);

        setOnClickListener(iv_gif_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fig_save: {
                // -1 means no radio button in the group is checked.
                if (mSpeedRadioGroup.getCheckedRadioButtonId() == -1) {
                    ToastUtils.show("暂未选择播放速度");
                    return;
                }
                startSpeed();
                break;
            }
            case R.id.tv_gif_ok: {
                if (TextUtils.isEmpty(mSpeedPath)) {
                    ToastUtils.show("视频出错，请重新生成");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("path", mSpeedPath);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.iv_gif_back: {
                handleBack();
                break;
            }

        }
    }

    private void handleBack() {
        if (!iv_gif_back.isSelected()) {
            // Calls the superclass directly because this class's onBackPressed routes back into
            // this method.
            super.onBackPressed();
        } else {
            GifMsgDialog dialog = new GifMsgDialog(this);
            dialog.setTitle("提示");
            dialog.setMsg("是否重新编辑？");
            dialog.setLeftMsg("重新编辑");
            dialog.setRightMsg("继续编辑");
            // Re-edit brings back the speed choices and save button and replays the source. It
            // then deletes the generated file and unselects the back icon.
            dialog.setLeftClick(v -> {
                dialog.dismiss();
                tv_gif_ok.setVisibility(View.GONE);
                mSpeedRadioGroup.setVisibility(View.VISIBLE);
                tv_fig_save.setVisibility(View.VISIBLE);
                iv_gif_back.setImageResource(R.mipmap.ic_gif_back);
                startVideo(mVideoPath, false);

                FileUtils.deleteFile(mSpeedPath);

                iv_gif_back.setSelected(!iv_gif_back.isSelected());
            });
            // Keep editing only closes the dialog, leaving the sped-up preview and mSpeedPath
            // unchanged.
            dialog.setRightClick(v -> {
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    private void startSpeed() {

        pauseVideo();


        getLoading().show(DialogHelper.progressStyle());

        File file = new File(FileNameUtils.getSpeedDir(), getNewMp4Name());
        float speed;
        // Maps the checked radio id to a factor. Any id not listed falls to default and gives 1.0;
        // the cases after default still match normally.
        switch (mSpeedRadioGroup.getCheckedRadioButtonId()) {
            case R.id.speed_025x:
                speed = 0.25f;
                break;
            case R.id.speed_05x:
                speed = 0.5f;
                break;
            default:
                speed = 1.0f;
                break;
            case R.id.speed_15x:
                speed = 1.5f;
                break;
            case R.id.speed_2x:
                speed = 2.0f;
                break;
            case R.id.speed_4x:
                speed = 4.0f;
                break;
        }
        FunctionWrapper.changeSpeed(mVideoPath, file.getAbsolutePath(), speed, true, new FunctionResultListener() {
            @Override
            public void onProgress(int progress, String message) {
                // Shifts the reported progress so it starts at 20: 50 shows 50*4/5 + 20 = 60. A
                // value of 100 would show 100, so it is clamped to 99 and the bar reads full only
                // by being dismissed in onSuccess.
                int shownProgress = (progress * 4 / 5) + (100 * 1 / 5);
                if (shownProgress >= 100) {
                    shownProgress = 99;
                }
                getLoading().updateProgress(null, shownProgress);
            }

            @Override
            public void onSuccess(String message) {
                getLoading().dismiss(null);
                // The success message is the output path, and speedSuccess keeps it as mSpeedPath.
                speedSuccess(message);
            }

            @Override
            public void onFailure(String message) {
                // On failure only the dialog closes; the speed choice and save button remain so
                // the user can try again.
                getLoading().dismiss(null);
            }
        });
    }

    private void speedSuccess(String path) {
        mSpeedPath = path;
        tv_gif_ok.setVisibility(View.VISIBLE);
        mSpeedRadioGroup.setVisibility(View.GONE);

        tv_fig_save.setVisibility(View.GONE);

        iv_gif_back.setImageResource(R.mipmap.ic_gif_back_x);

        // Selected marks that a sped-up result exists, so handleBack asks before deleting it.
        iv_gif_back.setSelected(true);

        // Plays the generated file in place of the source.
        startVideo(mSpeedPath, false);
    }

    /**
     * System back goes through handleBack, like the back icon.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }
}
