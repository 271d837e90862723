/*
 * Contract for a play-control view. IjkVideoView hands it the player and a listener, then pushes
 * play, pause, time, completion and fullscreen updates into it.
 */
package com.gif.player;

import android.widget.MediaController;

/**
 * The play controls that IjkVideoView drives.
 */
public interface IMediaOptionIml {
    void setFullscreenSelected(boolean fullscreenSelected);

    void setMediaPlayerCallback(MediaController.MediaPlayerControl playerControl);

    void setPlayOptionListener(PlayOptionListener playOptionListener);

    void onPause();

    void onPlay();

    void updateTimeText(long currentPosition, long duration);

    void onVideoComplete();

    void setShowPlayOption(boolean showPlayOption);
}
