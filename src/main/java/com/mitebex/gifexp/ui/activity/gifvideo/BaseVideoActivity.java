/*
 * Keeps the IjkVideoView shared by the video screens in step with the activity lifecycle: resume
 * starts playback, pause pauses it, and destroy releases the player. Subclasses need a view with
 * id ijkVideoView in their layout, which beforInit looks up. Every playback helper returns quietly
 * while that view is null. A new path is loaded through a delayed post, which can rebuild the
 * player before it sets the path and starts playback.
 */
package com.mitebex.gifexp.ui.activity.gifvideo;

import com.mitebex.gifexp.R;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.gif.player.IjkVideoView;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频基类
 */
public abstract class BaseVideoActivity extends BaseActivity {

    protected IjkVideoView mVideoView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startVideo();
    }

    protected void pauseVideo() {
        if (null == mVideoView)
            return;

        // Pausing is skipped while the video is not playing, so native_profileEnd runs only for a
        // real pause.
        if (!mVideoView.isPlaying())
            return;

        IjkMediaPlayer.native_profileEnd();

        mVideoView.pause();
    }

    protected void seekVideo(int pos) {
        if (null == mVideoView)
            return;

        mVideoView.seekTo(pos);
    }

    protected boolean startVideo() {
        if (mVideoView != null) {
            mVideoView.start();
        }
        // Returns true whether or not a view exists.
        return true;
    }

    protected void startVideo(String path) {
        startVideo(path, true);
    }

    protected void startVideo(final String path, final boolean keepState) {
        if (mVideoView == null)
            return;
        // The load runs 100 ms later on the handler. With keepState false, playback is stopped and
        // render 2 is set before the new path is given.
        HanderUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!keepState) {
                    // 重新创建播放器和渲染视图
                    mVideoView.stopPlayback();
                    mVideoView.setRender(2);
                }
                mVideoView.setVideoPath(path);
                startVideo();
            }
        }, 100);
    }

    @Override
    protected void beforInit() {
        mVideoView = findViewById(R.id.ijkVideoView);
    }

    /**
     * The name comes from the current millisecond, so two calls in the same millisecond return the
     * same name.
     */
    protected String getNewMp4Name() {
        return System.currentTimeMillis() + ".mp4";
    }

    protected String getPicName() {
        return System.currentTimeMillis() + ".png";
    }
}
