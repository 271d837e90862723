/*
 * Plays a video and lets the user pick a sub-range on two thumbnail strips. It then either passes
 * the whole video on or trims the chosen range with FFmpeg, and in both cases opens
 * GifVideoEditorActivity. Player events drive both strips (pause, start at the current position,
 * progress, completion), and a seek gesture on either strip pauses, seeks and may restart the
 * player. The overview strip sets the coarse range and rebuilds the detail strip over it. A range
 * change on the detail strip is copied back to the overview strip. The path, oneType and
 * cameraSwitch from the intent are forwarded to the editor.
 */
package com.mitebex.gifexp.ui.activity.gifvideo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.ui.dialog.GifMsgDialog;
import com.mitebex.gifexp.ui.widget.PlayOptionLayout;
import com.mitebex.gifexp.ui.widget.VideoThumbnailView;
import com.mitebex.gifexp.utils.FileNameUtils;
import com.mitebex.gifexp.utils.ffmpeg.FunctionResultListener;
import com.mitebex.gifexp.utils.ffmpeg.FunctionWrapper;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.anotate.BindLoading;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.ui.loading.DialogHelper;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.gif.player.IjkVideoView;

/**
 * 裁剪
 */
@BindLayout(R.layout.activity_video_cut)
@BindLoading(DialogHelper.class)
@SuppressLint("NonConstantResourceId")
public class GifVideoCutActivity extends BaseVideoActivity {

    private String mVideoPath;
    private String oneType;
    private VideoThumbnailView mOverviewVTV;
    private VideoThumbnailView mDetailVTV;
    
    private PlayOptionLayout gif_process;
    private ImageView iv_stop;
    private View fl_play, batch_action_back, tv_next;
    /**
     * Holds -1 when the intent has no cameraSwitch extra, and is passed on unchanged.
     */
    private int cameraSwitch;

    @Override
    protected void initClick() {
        setOnClickListener(fl_play);
        setOnClickListener(batch_action_back);
        setOnClickListener(tv_next);
    }

    @Override
    protected void initData() {
        oneType = getIntent().getStringExtra("oneType");
        mVideoPath = getIntent().getStringExtra("path");
        cameraSwitch = getIntent().getIntExtra("cameraSwitch", -1);

        mVideoView.setIMediaOptionIml(gif_process);
        mVideoView.setVideoStateListener(new IjkVideoView.OnVideoStateListener() {
            @Override
            public void onVideoPause() {
                iv_stop.setVisibility(View.VISIBLE);
                mOverviewVTV.pausePlayback();
                mDetailVTV.pausePlayback();
            }

            @Override
            public void onVideoStart() {
                iv_stop.setVisibility(View.GONE);
                // Both strips restart from the player's current position, so their indicators
                // match after a seek or a resume.
                int position = mVideoView.getCurrentPosition();
                mOverviewVTV.startPlayback(position);
                mDetailVTV.startPlayback(position);
            }

            @Override
            public void onVideoPrepared() {
                // On prepare, both strips span the whole video, from 0 to the duration the player
                // reports.
                long duration = mVideoView.getDuration();
                mOverviewVTV.setVideo(mVideoPath, 0, duration);
                mDetailVTV.setVideo(mVideoPath, 0, duration);
            }

            @Override
            public void onVideoProgress(long currentTime, long totalTime, int current) {
                mOverviewVTV.onPlaybackProgress(currentTime, totalTime, current);
                mDetailVTV.onPlaybackProgress(currentTime, totalTime, current);
            }

            @Override
            public void onVideoComplete() {
                iv_stop.setVisibility(View.VISIBLE);
                mOverviewVTV.hideIndicator();
                mDetailVTV.hideIndicator();
            }

            @Override
            public void onVideoError() {
                iv_stop.setVisibility(View.VISIBLE);
            }
        });
        mOverviewVTV.setOnVideoSeekListener(new VideoThumbnailView.OnVideoSeekListener() {
            @Override
            public void onSeekEnd() {
                // The detail strip still holds the previous range, so comparing the two tells
                // whether the overview drag changed anything. Example: overview moved to 2000–5000
                // while the detail strip is 0–8000, so the detail strip is reset and rebuilt over
                // 2000–5000, and the player seeks to 2000 and plays.
                long[] intervals = mOverviewVTV.getCutInterval();
                long[] oldIntervals = mDetailVTV.getCutInterval();
                if (intervals[0] == oldIntervals[0] && intervals[1] == oldIntervals[1]) {
                    // 裁剪范围没有变动
                    return;
                }
                mDetailVTV.resetState();
                mDetailVTV.setVideo(mVideoPath, intervals[0], intervals[1]);
                seekVideo((int) intervals[0]);
                startVideo();
            }

            @Override
            public void onSeekTo(int position) {
                seekVideo(position);
            }

            // A drag starts by pausing the player. If the range did not change, onSeekEnd returns
            // early, so playback stays paused until the user taps play.
            @Override
            public void onSeekBegin() {
                pauseVideo();
            }
        });
        mDetailVTV.setOnVideoSeekListener(new VideoThumbnailView.OnVideoSeekListener() {
            @Override
            public void onSeekEnd() {
                long[] oldIntervals = mOverviewVTV.getCutInterval();
                long[] intervals = mDetailVTV.getCutInterval();
                if (intervals[0] == oldIntervals[0] && intervals[1] == oldIntervals[1]) {
                    // 裁剪范围没有变动
                    return;
                }
                // Only the overview range is moved here. The overview strip is not reset or given
                // the video again, unlike the detail strip in the other listener.
                mOverviewVTV.setRange(intervals[0], intervals[1]);
                seekVideo((int) intervals[0]);
                startVideo();
            }

            @Override
            public void onSeekTo(int position) {
                seekVideo(position);
            }

            @Override
            public void onSeekBegin() {
                pauseVideo();
            }
        });
        // Loads the intent path with keepState true, so the player is not rebuilt first.
        startVideo(mVideoPath);
    }

    @Override
    protected void initView() {
        gif_process = findViewById(R.id.gif_process);
        iv_stop = findViewById(R.id.iv_stop);
        fl_play = findViewById(R.id.fl_play);
        batch_action_back = findViewById(R.id.batch_action_back);
        tv_next = findViewById(R.id.tv_next);
        mOverviewVTV = findViewById(R.id.video_thumb);
        mDetailVTV = findViewById(R.id.video_thumbnail_view);
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. The left button really exits and the right button only closes the
        // dialog.
        GifMsgDialog dialog = new GifMsgDialog(this);
        dialog.setTitle("提示");
        dialog.setMsg("正在编辑视频，是否退出？");
        dialog.setLeftMsg("退出编辑");
        dialog.setRightMsg("继续编辑");
        dialog.setLeftClick(v -> {
            // Calls the superclass method, so this override does not reopen the dialog.
            super.onBackPressed();
            dialog.dismiss();
        });
        dialog.setRightClick(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_play:
                // Toggles playback and shows the stop icon whenever the video is paused.
                if (mVideoView.isPlaying()) {
                    pauseVideo();
                    iv_stop.setVisibility(View.VISIBLE);
                } else {
                    iv_stop.setVisibility(View.GONE);
                    startVideo();
                }
                break;
            case R.id.batch_action_back:
                // Goes through the confirmation dialog, the same as the system back key.
                onBackPressed();
                break;
            case R.id.tv_next:
                // The checks run in this order: equal ends mean no range, reversed ends are an
                // error, and a span over 11000 ms is rejected. Then the range is clamped. Example:
                // 3000–9000 on a 20000 ms video is 6000 ms long, passes every check, is not the
                // full range, and so is trimmed.
                long duration = mVideoView.getDuration();
                long[] intervals = mDetailVTV.getCutInterval();
                long cutDuration = intervals[1] - intervals[0];
                if (intervals[1] == intervals[0]) {
                    ToastUtils.showShortText("未选择视频剪辑区间");
                    return;
                }
                if (intervals[1] < intervals[0]) {
                    ToastUtils.showShortText("选择视频剪辑区间错误");
                    return;
                }
                if (cutDuration > 11000L) {
                    ToastUtils.showShortText("请选择10秒内视频进行裁剪");
                    return;
                }
                // Reached only when the span is at most 11000 ms but longer than the video.
                // Example: a 7000 ms video with 0–8000 becomes 0–7000 and takes the full-range
                // branch below.
                if (cutDuration > duration) {
                    intervals[0] = 0;
                    intervals[1] = duration;
                }
                // A range covering the whole video skips FFmpeg and hands on the original file
                // path.
                if (intervals[0] == 0 && intervals[1] == mVideoView.getDuration()) {
                    // 全区间
                    Bundle bundle = new Bundle();
                    bundle.putString("path", mVideoPath);
                    bundle.putString("oneType", oneType);
                    bundle.putInt("cameraSwitch", cameraSwitch);
                    UiHelper.forActivity(this).putExtras(bundle).startActivity(GifVideoEditorActivity.class);
                } else {
                    getLoading().show(DialogHelper.defaultStyle());
                    // The output is written to the cut directory under a timestamp-based .mp4
                    // name. On success, the editor gets the trimmed file's path instead of the
                    // original.
                    FunctionWrapper.trimVideo(this, mVideoPath, FileNameUtils.getCutDir().getAbsolutePath() + "/",
                            getNewMp4Name(), intervals[0], intervals[1], new FunctionResultListener() {
                                @Override
                                public void onSuccess(String path) {
                                    getLoading().dismiss(null);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("path", path);
                                    bundle.putString("oneType", oneType);
                                    bundle.putInt("cameraSwitch", cameraSwitch);
                                    UiHelper.forActivity(GifVideoCutActivity.this).putExtras(bundle).startActivity(GifVideoEditorActivity.class);
                                }

                                @Override
                                public void onFailure(String message) {
                                    // On failure the loading dialog is hidden and the user stays
                                    // on this screen.
                                    getLoading().dismiss(null);
                                }

                                @Override
                                public void onProgress(int progress, String message) {
                                    // Progress only updates the loading dialog and does not hide
                                    // it.
                                    getLoading().updateProgress(null, progress);
                                }
                            });
                }
                break;
        }
    }
}
