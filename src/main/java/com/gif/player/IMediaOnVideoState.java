package com.gif.player;

/**
 * A video state listener for screens that only care about a few states.
 */
public abstract class IMediaOnVideoState implements IjkVideoView.OnVideoStateListener {

    /**
     * Override this instead of onVideoPrepared; the default does nothing.
     */
    public void onPrepared() {
    }

    /**
     * Overriding this too skips onPrepared unless super is called.
     */
    @Override
    public void onVideoPrepared() {
        onPrepared();
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoProgress(long currentPosition, long duration, int progress) {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError() {
    }
}
