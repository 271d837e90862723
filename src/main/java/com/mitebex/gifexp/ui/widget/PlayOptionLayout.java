/*
 * A RelativeLayout overlay that inflates play_opt_layout and drives a play/pause button, a
 * fullscreen toggle, a seek bar and two time labels for a media player. The host supplies a
 * MediaPlayerControl, which is read for position and duration, and a PlayOptionListener, which
 * receives user actions: play clicks, fullscreen clicks, seek start, seek and seek end, plus
 * progress ticks. onPlay starts a Timer that polls the player every 300 ms and posts label and
 * seek bar updates to the UI thread, and onPause and onVideoComplete cancel it. The play button's
 * selected state means "playing" and is set both by user clicks and by the player callbacks.
 */
package com.mitebex.gifexp.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.utils.Utils;
import com.gif.player.IMediaOptionIml;
import com.gif.player.PlayOptionListener;

import java.util.Timer;
import java.util.TimerTask;

public class PlayOptionLayout extends RelativeLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, IMediaOptionIml {

    private ImageView playButton, fullscreenButton;
    private LinearLayout bottomOptionContainer;
    private TextView startTimeView, endTimeView;
    private SeekBar progressSeekBar;
    private PlayOptionListener playOptionListener;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch. onProgressChanged forwards
     * seeks only while it is set, so setProgress calls made outside a drag, such as those from the
     * progress timer, do not cause seeks.
     */
    private boolean isTracking = false;
    /**
     * Replaced with a new task on each startProgressTimer. cancelProgressTimer cancels it but
     * keeps the reference.
     */
    private ProgressTimerTask progressTask;
    private Timer progressTimer;
    private boolean playOptionVisible = true;
    private MediaController.MediaPlayerControl mediaPlayerControl;


    private CountDownTimer hideTimer;

    public PlayOptionLayout(Context context) {
        this(context, null);
    }

    /**
     * Nulls the field after cancelling, so a repeated call does nothing.
     */
    private void cancelHideTimer() {
        if (null != hideTimer) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    /**
     * Cancelling the Timer discards its scheduled tasks and ends its thread. A cancelled Timer
     * cannot schedule again, which is why startProgressTimer always builds a new one.
     */
    private void cancelProgressTimer() {
        if (null != progressTimer) {
            progressTimer.cancel();
        }
        if (null != progressTask) {
            progressTask.cancel();
        }
    }

    /**
     * Skips setSelected when the button already shows the requested state.
     */
    private void setPlayButtonSelected(boolean selected) {
        if (playButton.isSelected() == selected) {
            return;
        }
        playButton.setSelected(selected);
    }

    /**
     * Must run after inflate, because every lookup here finds children added by play_opt_layout.
     * The whole layout is also its own click listener, but onClick ignores every id except the two
     * buttons.
     */
    private void initViews() {
        playButton = findViewById(R.id.btn_play);
        playButton.setSelected(false);
        bottomOptionContainer = findViewById(R.id.bottom_option_container);
        startTimeView = findViewById(R.id.start_time);
        endTimeView = findViewById(R.id.end_time);
        progressSeekBar = findViewById(R.id.play_seekbar);
        fullscreenButton = findViewById(R.id.btn_fullscreen);
        fullscreenButton.setSelected(false);
        playButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        setOnClickListener(this);
    }

    public PlayOptionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayOptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.play_opt_layout, this);
        initViews();
    }

    private void stopAutoHide() {
        cancelHideTimer();
    }

    @Override
    public void setFullscreenSelected(boolean fullscreenSelected) {
        fullscreenButton.setSelected(fullscreenSelected);
    }

    @Override
    public void setMediaPlayerCallback(MediaController.MediaPlayerControl playerControl) {
        this.mediaPlayerControl = playerControl;
    }

    @Override
    public void setPlayOptionListener(PlayOptionListener playOptionListener) {
        this.playOptionListener = playOptionListener;
    }

    @Override
    public void onPause() {
        // Stops polling, so the labels freeze at their last values, and shows the button as not
        // playing.
        cancelProgressTimer();
        cancelHideTimer();
        setPlayButtonSelected(false);
    }

    private void startProgressTimer() {
        cancelProgressTimer();
        // The first tick runs at once (delay 0) and then repeats every 300 ms on the Timer's own
        // thread.
        progressTimer = new Timer();
        progressTask = new ProgressTimerTask();
        progressTimer.schedule(progressTask, 0, 300);
    }

    @Override
    public void onPlay() {
        startProgressTimer();
        stopAutoHide();
        setPlayButtonSelected(true);
    }

    @Override
    public void updateTimeText(long currentPosition, long duration) {
        startTimeView.setText(Utils.formatDuration(currentPosition));
        endTimeView.setText(Utils.formatDuration(duration));
        // Setting the times directly also marks the button as not playing; onPlay selects it
        // again.
        setPlayButtonSelected(false);
    }


    // Polls the player while it plays and updates the time labels and seek bar on the UI thread.
    private class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            // The player checks run on the Timer thread. Any exception they throw only skips this
            // tick.
            try {
                if (mediaPlayerControl == null) {
                    return;
                }
                if (!mediaPlayerControl.isPlaying()) {
                    return;
                }
            } catch (Exception ignored) {
                return;
            }
            // View updates must happen on the UI thread, so the reads and writes are posted to
            // this view.
            post(new Runnable() {
                @Override
                public void run() {
                    long currentPosition = mediaPlayerControl.getCurrentPosition();
                    long duration = mediaPlayerControl.getDuration();
                    // Progress is a percentage of the duration, with a zero duration treated as 1
                    // to avoid dividing by zero. For example, 4500 ms of 9000 ms gives
                    // 100*4500/9000 = 50, and 300 ms with duration 0 gives 30000.
                    int progress = (int) (100 * currentPosition / (duration == 0 ? 1 : duration));
                    startTimeView.setText(Utils.formatDuration(currentPosition));
                    endTimeView.setText(Utils.formatDuration(duration));
                    progressSeekBar.setProgress(progress);
                    if (playOptionListener != null) {
                        playOptionListener.onProgressUpdate(currentPosition, duration, progress);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fullscreen:
                if (playOptionListener != null) {
                    // The new state is the opposite of the button's current one. The listener
                    // hears it before the button changes, and with no listener nothing changes.
                    boolean fullScreen = !fullscreenButton.isSelected();
                    playOptionListener.onFullscreenClick(fullScreen);
                    fullscreenButton.setSelected(fullScreen);
                }
                break;
            case R.id.btn_play:
                if (playOptionListener != null) {
                    // A selected button means playing, so a click asks the listener to pause and
                    // shows paused; otherwise it asks to play.
                    if (playButton.isSelected()) {
                        playOptionListener.onPlayClick(false);
                        setPlayButtonSelected(false);
                    } else {
                        playOptionListener.onPlayClick(true);
                        setPlayButtonSelected(true);
                    }
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps the 0–100 progress back to a position in milliseconds. For example, progress 25 of
        // 8000 ms gives round(25*8000/100.0) = 2000. With no player the duration is 0, so every
        // seek goes to 0.
        if (isTracking && playOptionListener != null) {
            long duration = mediaPlayerControl != null ? mediaPlayerControl.getDuration() : 0;
            long newPosition = Math.round(progress * duration / 100.0f);
            startTimeView.setText(Utils.formatDuration(newPosition));
            playOptionListener.onSeek(newPosition);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTracking = true;
        // The button shows paused while the user drags; playback resuming through onPlay selects
        // it again.
        setPlayButtonSelected(false);
        if (null != playOptionListener) {
            playOptionListener.onSeekStart();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTracking = false;
        if (null != playOptionListener) {
            playOptionListener.onSeekEnd();
        }
    }

    @Override
    public void onVideoComplete() {
        cancelProgressTimer();
        cancelHideTimer();
        // Resets the labels and the bar to the start, while the end label still shows the full
        // duration when a player is set.
        startTimeView.setText(Utils.formatDuration(0));
        endTimeView.setText(Utils.formatDuration(mediaPlayerControl != null ? mediaPlayerControl.getDuration() : 0));
        progressSeekBar.setProgress(0);
        setPlayButtonSelected(false);
    }

    @Override
    public void setShowPlayOption(boolean showPlayOption) {
        playOptionVisible = showPlayOption;
        // Null checks guard calls made before initViews has run.
        if (playButton != null) {
            playButton.setVisibility(playOptionVisible ? View.VISIBLE : View.GONE);
        }
        if (bottomOptionContainer != null) {
            bottomOptionContainer.setVisibility(playOptionVisible ? View.VISIBLE : View.GONE);
        }
    }
}
