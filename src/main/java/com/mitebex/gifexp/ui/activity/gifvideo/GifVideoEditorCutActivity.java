/*
 * Lets the user drag a crop frame over a playing video, crops the source with the ffmpeg wrapper,
 * previews the cropped file and returns its path to the caller. initData reads the "path" and
 * "cameraSwitch" extras and starts playback. The first onPrepared schedules adjustCanvasImgView,
 * which fits the GifCutView over the video's displayed rect. Save runs cutVideo; its success
 * callback stores mCutPath, swaps the save button for the confirm button and selects the back
 * icon. Confirm returns mCutPath as the "path" result, and back while the icon is selected offers
 * to discard the crop and start over.
 */
package com.mitebex.gifexp.ui.activity.gifvideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.ui.dialog.GifMsgDialog;
import com.mitebex.gifexp.ui.widget.GifCutView;
import com.mitebex.gifexp.ui.widget.PlayOptionLayout;
import com.mitebex.gifexp.utils.FileNameUtils;
import com.mitebex.gifexp.utils.FileUtils;
import com.mitebex.gifexp.utils.ffmpeg.FunctionResultListener;
import com.mitebex.gifexp.utils.ffmpeg.FunctionWrapper;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.anotate.BindLoading;
import com.syrifen.liblibrary.ui.loading.DialogHelper;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.gif.player.IMediaOnVideoState;

import java.io.File;

/**
 * 裁剪
 */

@BindLayout(R.layout.activity_editor_cut)
@BindLoading(DialogHelper.class)

@SuppressLint("NonConstantResourceId")
public class GifVideoEditorCutActivity extends BaseVideoActivity {

    /**
     * Holds -1 when the extra is absent; cutVideo treats only the value 1 specially.
     */
    private int cameraSwitch;

    private PlayOptionLayout gif_process;

    private ImageView iv_gif_back;
    private View tv_fig_save;


    private View tv_gif_ok;


    private String mVideoPath;

    private String mCutPath;

    private FrameLayout mTopContainer;
    private GifCutView gif_ct_view;

    /**
     * Cleared on the first onPrepared, so when the cropped result is replayed after cutSuccess,
     * its prepare does not move the frame.
     */
    private boolean needAdjust = true;

    @Override
    protected void initView() {
        gif_process = findViewById(R.id.gif_process);
        mTopContainer = findViewById(R.id.mTopContainer);
        gif_ct_view = findViewById(R.id.gif_ct_view);
        tv_fig_save = findViewById(R.id.tv_fig_save);
        tv_gif_ok = findViewById(R.id.tv_gif_ok);

        iv_gif_back = findViewById(R.id.iv_gif_back);
    }

    @Override
    protected void initData() {
        mVideoPath = getIntent().getStringExtra("path");
        cameraSwitch = getIntent().getIntExtra("cameraSwitch", -1);
        mVideoView.setIMediaOptionIml(gif_process);

        mVideoView.setVideoStateListener(new IMediaOnVideoState() {
            @Override
            public void onPrepared() {
                if (!needAdjust) {
                    return;
                }
                needAdjust = false;
                HanderUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustCanvasImgView();
                    }
                }, 200L);

            }
        });
        startVideo(mVideoPath);
    }

    /**
     * Turns the video's displayed rect into margins inside mTopContainer, treating the rect as
     * screen coordinates. Left and top are the rect's offsets from the container's screen origin;
     * right and bottom are the gaps between the rect and the container's far edges. Example: a
     * 1080x1200 container at screen (0,200) with rect (0,400,1080,1000) gives margins 0, 200, 0,
     * 400.
     */
    private void adjustCanvasImgView() {

        gif_ct_view.setVisibility(View.VISIBLE);
        Rect rect = mVideoView.getVideoRect(mTopContainer.getHeight());
        int[] xy = new int[2];
        mTopContainer.getLocationOnScreen(xy);
        gif_ct_view.setMargins(rect.left - xy[0],
                rect.top - xy[1],
                xy[0] + mTopContainer.getMeasuredWidth() - rect.right,
                xy[1] + mTopContainer.getMeasuredHeight() - rect.bottom
        );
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
                cutVideo();
                break;
            }
            case R.id.tv_gif_ok: {
                // mCutPath is set only by cutSuccess, so confirming before a successful crop shows
                // an error toast.
                if (TextUtils.isEmpty(mCutPath)) {
                    ToastUtils.show("视频出错，请重新生成");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("path", mCutPath);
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
        // super.onBackPressed is called directly because this class's onBackPressed routes back
        // into this method.
        if (!iv_gif_back.isSelected()) {
            super.onBackPressed();
        } else {
            GifMsgDialog dialog = new GifMsgDialog(this);
            dialog.setTitle("提示");
            dialog.setMsg("是否重新编辑？");
            dialog.setLeftMsg("重新编辑");
            dialog.setRightMsg("继续编辑");
            // Re-edit restores the pre-crop controls and replays the source, deletes the cropped
            // file, and then flips the icon back to unselected.
            dialog.setLeftClick(v -> {
                dialog.dismiss();
                needAdjust = true;
                tv_gif_ok.setVisibility(View.GONE);
                tv_fig_save.setVisibility(View.VISIBLE);
                gif_ct_view.setVisibility(View.VISIBLE);
                iv_gif_back.setImageResource(R.mipmap.ic_gif_back);

                // Replays the source video, and the reset needAdjust lets onPrepared place the
                // crop frame again.
                startVideo(mVideoPath, false);

                FileUtils.deleteFile(mCutPath);

                // Toggling from selected gives false, so the next back press exits without asking.
                iv_gif_back.setSelected(!iv_gif_back.isSelected());
            });
            // Keep editing only closes the dialog, so the cropped preview and mCutPath stay as
            // they are.
            dialog.setRightClick(v -> {
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * Maps the overlay's selection to source video pixels by scaling each edge as a fraction of
     * the overlay rect. Example: left 100 on a 500-wide rect with a 1920-wide video gives cropX = 0.2
     * * 1920 = 384.
     */
    private void cutVideo() {
        //计算截取宽高
        //数组，值分别为: left, top, right, bottom
        float[] cutArr = gif_ct_view.getCutArr();
        float left = cutArr[0];
        float top = cutArr[1];
        float right = cutArr[2];
        float bottom = cutArr[3];
        int rectWidth = gif_ct_view.getRectWidth();
        int rectHeight = gif_ct_view.getRectHeight();
        float leftRatio = left / rectWidth;
        float topRatio = top / rectHeight;
        float rightRatio = right / rectWidth;
        float bottomRatio = bottom / rectHeight;
        //视频原始大小
        int[] videoWH = mVideoView.getVideoWidthHeight();
        //x,y坐标
        int cropX = (int) (leftRatio * videoWH[0]);
        int cropY = (int) (topRatio * videoWH[1]);
        //截取的宽度和高度
        int cropWidth, cropHeight;
        // With cameraSwitch 1 the width is scaled by the video height and the height by the video
        // width, so cropX, cropY, cropWidth and cropHeight follow the displayed orientation.
        if (cameraSwitch == 1) {
            cropX = (int) (leftRatio * videoWH[1]);
            cropY = (int) (topRatio * videoWH[0]);
            cropWidth = (int) ((rightRatio - leftRatio) * videoWH[1]);
            cropHeight = (int) ((bottomRatio - topRatio) * videoWH[0]);
            // A selection that spans the whole frame is refused. For example, left 0 and right 500
            // on a 500-wide rect over a 1920-wide video give cropWidth (1 - 0) * 1920 = 1920,
            // which equals the source width.
            if (cropWidth == videoWH[1] && cropHeight == videoWH[0]) {
                ToastUtils.show("请选择要裁剪的区间");
                return;
            }
        } else {
            cropWidth = (int) ((rightRatio - leftRatio) * videoWH[0]);
            cropHeight = (int) ((bottomRatio - topRatio) * videoWH[1]);
            // Same full-frame check as above, but in the source's own width and height order.
            if (cropWidth == videoWH[0] && cropHeight == videoWH[1]) {
                ToastUtils.show("请选择要裁剪的区间");
                return;
            }
        }

        // Playback is paused before the crop starts, and onFailure does not resume it.
        pauseVideo();


        getLoading().show(DialogHelper.progressStyle());

        File file = new File(FileNameUtils.getWidthHeightDir(), getNewMp4Name());

        // The wrapper takes the size before the offset: cropWidth, cropHeight, then cropX, cropY.
        FunctionWrapper.crop(mVideoPath, file.getAbsolutePath(), cropWidth, cropHeight, cropX, cropY, new FunctionResultListener() {
            @Override
            public void onProgress(int progress, String message) {
                getLoading().updateProgress(null, progress);
            }

            @Override
            public void onSuccess(String message) {
                getLoading().dismiss(null);
                // The success message is the output path, and cutSuccess stores it as mCutPath.
                cutSuccess(message);
            }

            @Override
            public void onFailure(String message) {
                // On failure only the dialog closes. The crop frame and buttons stay as they were,
                // so the user can save again.
                getLoading().dismiss(null);
            }
        });

    }


    private void cutSuccess(String path) {
        mCutPath = path;
        tv_gif_ok.setVisibility(View.VISIBLE);
        tv_fig_save.setVisibility(View.GONE);
        gif_ct_view.setVisibility(View.GONE);
        iv_gif_back.setImageResource(R.mipmap.ic_gif_back_x);

        // Selected marks that a cropped result exists; handleBack then asks before discarding it.
        iv_gif_back.setSelected(true);


        // Plays the cropped output in place of the source. needAdjust is already false, so this
        // prepare leaves the hidden frame alone.
        startVideo(mCutPath, false);
    }


    /**
     * System back takes the same path as the back icon, so a pending crop must be confirmed before
     * it is thrown away.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }
}
