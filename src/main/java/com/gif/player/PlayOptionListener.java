package com.gif.player;

/**
 * What the play controls (PlayOptionLayout) tell the player.
 */
public interface PlayOptionListener {
    /**
     * IjkVideoView forwards this to its OnVideoStateListener.
     */
    void onProgressUpdate(long currentPosition, long duration, int progress);

    void onFullscreenClick(boolean fullscreen);

    void onPlayClick(boolean play);

    void onSeek(long position);

    void onSeekStart();

    void onSeekEnd();
}
