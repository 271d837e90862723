/*
 * Wraps one android MediaPlayer for audio playback driven by lifecycle events from
 * LifecycleHelper, tracking what the player is doing in state and what the caller last asked for
 * in targetState. load resolves the path, then preparePlayer resets the player, sets the data
 * source and prepares asynchronously. Calls to play or pause made before preparation only record
 * targetState, and the onPrepared listener starts playback when that target is STATE_PLAYING.
 * While playing, a Timer posts a message every 100 ms to a main-looper handler that reports
 * progress and can jump back from stopPosition to seekPosition. The lifecycle callback pauses,
 * resumes and finally releases the player, after which load is ignored.
 */
package com.syrifen.liblibrary.utils.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.syrifen.liblibrary.helper.lifecycle.LifecycleCallback;
import com.syrifen.liblibrary.helper.lifecycle.LifecycleHelper;
import com.syrifen.liblibrary.utils.LogUtils;
import com.syrifen.liblibrary.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer {

    /**
     * STATE_IDLE is the same value as STATE_NONE (0), so canPlay rejects both; STATE_ERROR is the
     * only negative state.
     */
    private static final int STATE_NONE = 0;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = STATE_NONE;

    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;

    /*播放的几种状态 */
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private static final int STATE_RELEASED = 6;

    /**
     * Read by the lifecycle callback: with pauseOnPause true onPause pauses, and with
     * resumeOnResume true onResume calls play.
     */
    private boolean pauseOnPause = true;
    private boolean resumeOnResume = true;
    /**
     * Milliseconds to seek to when onPrepared runs; it is consumed there and reset to 0, so a load
     * starts at position 0 unless seekTo was called in between.
     */
    private long pendingSeek;

    private OnPathCallback pathCallback;
    private OnPrepareCallback prepareCallback;
    private OnCompletionCallback completionCallback;
    private OnErrorCallback errorCallback;
    private OnPlayCallback playCallback;

    private String dataPath;
    private boolean fromAssets;
    private boolean autoStart;
    /**
     * When true, the completion listener restarts playback unless the app is in the background or
     * the caller had paused.
     */
    private boolean loop = true;

    //屏幕常亮锁
    private PowerManager.WakeLock wakeLock = null;

    //媒体播放器 和 播放器状态
    private MediaPlayer mediaPlayer;
    /**
     * state is what the MediaPlayer is actually in; targetState is what the caller last requested,
     * and the prepared and completion listeners consult it to decide whether to start.
     */
    private int state = STATE_NONE;
    private int targetState = STATE_NONE;
    /**
     * Bound to the main looper, so progress ticks sent from the Timer thread are handled and
     * reported on the main thread.
     */
    private final PlayHandler handler = new PlayHandler(this);

    private Timer progressTimer;
    private TimerTask progressTask;

    /**
     * With stopPosition non-zero, a tick that reaches it seeks back to seekPosition; e.g.
     * seekPosition 2000 and stopPosition 5000 replay the 2000–5000 ms span until stopPosition is
     * set back to 0.
     */
    private int seekPosition;
    private int stopPosition;

    private Object tag;

    private Context context;
    //生命周期感知
    private LifecycleCallback lifecycleCallback = new LifecycleCallback() {
        @Override
        public void onCreate() {
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {
            // If the player is still preparing, play only records STATE_PLAYING as the target and
            // onPrepared starts it.
            if (resumeOnResume) {
                play();
            }
        }

        @Override
        public void onPause() {
            if (pauseOnPause) {
                pause();
            }
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {
            // Releases the MediaPlayer and the wake lock; a later load then returns immediately.
            release();
        }
    };

    /**
     * Registers the lifecycle callback against the fragment, so pause, resume and release follow
     * that fragment's lifecycle.
     */
    public AudioPlayer(Fragment fragment) {
        this.context = fragment.getContext();
        new LifecycleHelper(fragment).setLifecycleCallback(lifecycleCallback);

        state = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    /**
     * Same setup as the fragment constructor, with lifecycle events taken from the given context.
     */
    public AudioPlayer(Context context) {
        this.context = context;
        new LifecycleHelper(context).setLifecycleCallback(lifecycleCallback);

        state = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    public void setPauseOnPause(boolean pauseOnPause) {
        this.pauseOnPause = pauseOnPause;
    }

    public void setResumeOnResume(boolean resumeOnResume) {
        this.resumeOnResume = resumeOnResume;
    }

    public void setCompletionCallback(OnCompletionCallback completionCallback) {
        this.completionCallback = completionCallback;
    }

    public void setErrorCallback(OnErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setPathCallback(OnPathCallback pathCallback) {
        this.pathCallback = pathCallback;
    }

    public void setPrepareCallback(OnPrepareCallback prepareCallback) {
        this.prepareCallback = prepareCallback;
    }

    public void setPlayCallback(OnPlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * A released player or an empty resolved path returns before anything changes, so autoStart
     * and fromAssets keep the values from the previous load.
     */
    public void load(String path, boolean autoStart, boolean fromAssets) {
        if (state == STATE_RELEASED) {
            return;
        }
        if (pathCallback != null) {
            this.dataPath = pathCallback.resolvePath(path);
        } else {
            this.dataPath = path;
        }
        if (TextUtils.isEmpty(dataPath)) {
            return;
        }
        this.autoStart = autoStart;
        this.fromAssets = fromAssets;
        preparePlayer();
    }

    /**
     * Loads a non-asset path and starts it as soon as preparation finishes.
     */
    public void playPath(String path) {
        loadPath(path, true);
    }

    public void loadPath(String path, boolean autoStart) {
        load(path, autoStart, false);
    }

    public Object getTag() {
        return tag;
    }

    public void setStopPosition(int stopPosition) {
        this.stopPosition = stopPosition;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public interface OnCompletionCallback {

        /**
         * 完成回调
         */
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorCallback {

        /**
         * 异常回调
         */
        void onError();
    }

    /**
     * Called by load on every path before the empty check, so returning null or an empty string
     * cancels the load.
     */
    public interface OnPathCallback {

        /**
         * 根据url生成最终需要播放的url
         *
         * @return 最终url
         */
        String resolvePath(String originPath);
    }

    /**
     * Invoked from onPrepared before state becomes STATE_PREPARED and before the pending seek is
     * applied.
     */
    public interface OnPrepareCallback {

        /**
         * 媒体加载完毕
         */
        void onPrepare();
    }

    /**
     * onStop fires on pause, on release, and when preparation finishes with no pending play;
     * onProgress receives position and duration in milliseconds about every 100 ms.
     */
    public interface OnPlayCallback {

        /**
         * 开始播放
         */
        void onStart();

        /**
         * 停止播放
         */
        void onStop();

        /**
         * 播放中
         */
        void onProgress(int progress, int total);
    }

    /**
     * 保持屏幕常亮或取消
     */
    private void setKeepScreenOn(Context context, boolean keepOn) {
        // A lock is created and acquired only when none is held, so repeated play calls keep a
        // single lock that the false branch drops; any exception is swallowed and playback
        // continues without the lock.
        try {
            if (keepOn) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (powerManager != null && wakeLock == null) {
                    wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "KeepScreenOn");
                    wakeLock.acquire();
                }
            } else {
                if (wakeLock != null) {
                    wakeLock.release();
                    wakeLock = null;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Holds the player weakly so a queued message does not keep a discarded player reachable;
     * messages arriving after release find mediaPlayer null and are dropped.
     */
    private static class PlayHandler extends Handler {

        WeakReference<AudioPlayer> playerRef;

        PlayHandler(AudioPlayer player) {
            super(Looper.getMainLooper());
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioPlayer player = playerRef.get();
            if (player == null) {
                return;
            }
            if (player.mediaPlayer == null) {
                return;
            }
            switch (msg.what) {
                // What 0 is the progress tick sent by the Timer task.
                case 0:
                    int progress = player.mediaPlayer.getCurrentPosition();
                    LogUtils.debug("PlayHandler == > " + progress);
                    if (player.stopPosition != 0 )
                    {
                        if (progress >= player.stopPosition)
                        {
                            // Seeks back and then calls play, which rebuilds the timer and fires
                            // onStart again.
                            player.mediaPlayer.seekTo(player.seekPosition);
                            player.play();
                        }
                    }
                    if (player.playCallback != null) {
                        player.playCallback.onProgress(progress, player.mediaPlayer.getDuration());
                    }
                    break;
            }
        }
    }

    /**
     * 开始定时器
     */
    private void startProgressTimer() {
        // Each call builds a new Timer, so callers stop the previous one first; the task runs at
        // once and then every 100 ms, posting only while the player reports isPlaying.
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    handler.sendEmptyMessage(0);
                }
            }
        };
        progressTimer.schedule(progressTask, 0, 100);
    }

    /**
     * Does nothing when no timer is running; cancel plus purge drops queued tasks and the fields
     * are nulled so startProgressTimer can rebuild them.
     */
    private void stopProgressTimer() {
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }

    /**
     * 开始播放准备
     */
    private void preparePlayer() {
        stopProgressTimer();
        // Listeners and stream settings are installed only when the MediaPlayer is first created;
        // later loads reuse the same instance.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    state = STATE_COMPLETED;
                    // With looping off or the app in the background the target becomes completed;
                    // otherwise play restarts the track from the beginning unless the caller had
                    // paused.
                    if (!loop || Utils.isAppInBackground()) {
                        targetState = STATE_COMPLETED;
                    } else {
                        if (targetState != STATE_PAUSED) {
                            play();
                        } else {
                            targetState = STATE_COMPLETED;
                        }
                    }

                    if (completionCallback != null) {
                        completionCallback.onCompletion(mp);
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (prepareCallback != null) {
                        prepareCallback.onPrepare();
                    }
                    state = STATE_PREPARED;
                    // Applies any seek requested before preparation, or 0 by default, and clears
                    // it.
                    mp.seekTo((int) pendingSeek);
                    pendingSeek = 0;
                    // In the background nothing starts and targetState is kept, so a later
                    // onResume play can start it.
                    if (!Utils.isAppInBackground()) {
                        if (targetState == STATE_PLAYING) {
                            play();
                        } else {
                            if (playCallback != null) {
                                playCallback.onStop();
                            }
                        }
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    state = STATE_ERROR;
                    targetState = STATE_ERROR;
                    if (errorCallback != null) {
                        errorCallback.onError();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
        }
        try {
            // stop and reset bring a reused player back to idle so setDataSource is accepted;
            // failures here are logged and ignored.
            mediaPlayer.stop();
            mediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (fromAssets) {
                // Asset paths are opened as a file-descriptor range; other paths go straight to
                // setDataSource.
                AssetFileDescriptor afd = context.getAssets().openFd(dataPath);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } else {
                mediaPlayer.setDataSource(dataPath);
            }
            mediaPlayer.prepareAsync();
            // prepareAsync returns before preparation ends, so the autoStart play call below sees
            // STATE_PREPARING, only sets targetState, and onPrepared does the actual start.
            state = STATE_PREPARING;
            if (autoStart) {
                play();
            }
        } catch (Exception e) {
            // A bad path or unreadable asset ends here with both states set to STATE_ERROR;
            // errorCallback is not called on this path.
            e.printStackTrace();
            state = STATE_ERROR;
            targetState = STATE_ERROR;
        }
    }

    /**
     * 设置音量
     */
    public void setVolume(float volume) {
        // Applies the same volume to left and right; ignored before the first load.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * 播放
     */
    public void play() {
        // The wake lock and target are set even when playback cannot start yet, e.g. while
        // preparing or after an error.
        setKeepScreenOn(context, true);
        stopProgressTimer();
        if (canPlay()) {
            mediaPlayer.start();
            state = STATE_PLAYING;
            startProgressTimer();
            if (playCallback != null) {
                playCallback.onStart();
            }
        }
        targetState = STATE_PLAYING;
    }

    /**
     * 释放
     */
    public void release() {
        // Without a loaded player nothing changes, so state is not marked released and load still
        // works.
        if (mediaPlayer == null) {
            return;
        }
        state = STATE_RELEASED;
        targetState = state;
        stopProgressTimer();
        setKeepScreenOn(context, false);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Drops progress messages already queued so no tick runs against the released player.
        handler.removeCallbacksAndMessages(null);
        if (playCallback != null) {
            playCallback.onStop();
        }
    }

    /**
     * 获取媒体时长
     */
    public int getDuration() {
        // Returns 0 before any load and after release.
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    /**
     * 是否可播放状态
     */
    private boolean canPlay() {
        // Playback is allowed only when prepared, playing, paused or completed.
        return mediaPlayer != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_RELEASED && state != STATE_PREPARING;
    }

    /**
     * 暂停
     */
    public void pause() {
        // The player is paused only if it is actually playing, but targetState becomes
        // STATE_PAUSED regardless, which stops onPrepared from auto-starting and the completion
        // listener from looping.
        setKeepScreenOn(context, false);
        if (canPlay()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                stopProgressTimer();
                state = STATE_PAUSED;
                if (playCallback != null) {
                    playCallback.onStop();
                }
            }
        }
        targetState = STATE_PAUSED;
    }

    /**
     * 拖动到指定时间点
     */
    public void seekTo(long ms) {
        // Stored before the checks, so an out-of-range or early seek is still applied by the next
        // onPrepared; a seek made here is not.
        pendingSeek = ms;
        if (mediaPlayer == null) {
            return;
        }
        // For a 10000 ms track, seekTo(12000) returns here with pendingSeek left at 12000.
        if ((ms >= mediaPlayer.getDuration()) || ms < 0) {
            return;
        }
        mediaPlayer.seekTo((int) ms);
        pendingSeek = 0;
    }
}
