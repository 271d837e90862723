/*
 * Plays one file path at a time. setVideoPath tears down any old player, reads the frame size from
 * metadata, then builds a new MediaPlayer and prepares it asynchronously; the render child
 * supplies its Surface whenever it becomes ready, before or after that. A start() that arrives
 * before preparation is remembered in startWhenPrepared and replayed by the prepared listener.
 * State flows out to two optional parties, the IMediaOptionIml controls and an
 * OnVideoStateListener, and commands come back from the controls through the PlayOptionListener
 * methods. Layout sizes the render child to the video's aspect-fit box, and getVideoRect reports
 * the same box in screen coordinates.
 */
package com.gif.player;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

/**
 * The app's video view, playing through Android's MediaPlayer on a TextureView (render 2) or a
 * SurfaceView (any other render), fitted inside the view and centred.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl, PlayOptionListener {

    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;

    private String path;
    private MediaPlayer player;
    /**
     * True only between the prepared callback and the next release or error. Every query and
     * command on player checks it, because MediaPlayer rejects most calls before it is prepared.
     */
    private boolean prepared;
    /**
     * Pending wish to play. It is set when start() comes too early and cleared by pause,
     * completion, error and release(true), but release(false) keeps it.
     */
    private boolean startWhenPrepared;
    /**
     * Latest surface from the render child, kept so that a player created later can be attached to
     * it; it is null while no surface exists.
     */
    private Surface surface;
    private View renderView;
    /**
     * Frame size used by fit(). A value of 0 means unknown, and fit() then lets the video fill the
     * whole box.
     */
    private int videoWidth, videoHeight;
    private IMediaOptionIml mediaOption;
    private OnVideoStateListener stateListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with a TextureView render by default.
        setRender(RENDER_TEXTURE_VIEW);
    }

    /**
     * Replaces the render child. surface is reset because the old child's surface goes with it,
     * and the new child reports its own through setSurface once ready. A live player keeps its old
     * surface until that callback arrives.
     */
    public void setRender(int render) {
        if (renderView != null) {
            removeView(renderView);
        }
        surface = null;
        if (render == RENDER_TEXTURE_VIEW) {
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                    setSurface(new Surface(st));
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                    // The surface is detached from the player before true lets the TextureView
                    // release the SurfaceTexture.
                    setSurface(null);
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture st) {
                }
            });
            renderView = textureView;
        } else {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    setSurface(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    setSurface(null);
                }
            });
            renderView = surfaceView;
        }
        // Index 0 keeps the render child beneath any other children, such as controls laid over
        // it.
        addView(renderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * The one place that records a surface and attaches it to a live player, so the surface and
     * the player can appear in either order.
     */
    private void setSurface(Surface s) {
        surface = s;
        if (player != null) {
            player.setSurface(s);
        }
    }

    public void setVideoPath(String path) {
        this.path = path;
        // release(false) keeps a pending start, so start() followed by a switch of path still
        // plays the new file once it is prepared.
        release(false);
        // The size is read synchronously from metadata so that layout can fit the video before the
        // player reports any size.
        readVideoSize(path);
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            // prepared is set first, so that getDuration() returns the real length for the time
            // text and the deferred start() is allowed to run.
            prepared = true;
            if (stateListener != null) {
                stateListener.onVideoPrepared();
            }
            if (mediaOption != null) {
                mediaOption.updateTimeText(0, getDuration());
            }
            if (startWhenPrepared) {
                start();
            }
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            // The decoder's size replaces the metadata size only when both sides are positive;
            // zero sizes, which MediaPlayer reports while the size is unknown, are ignored.
            if (w > 0 && h > 0) {
                videoWidth = w;
                videoHeight = h;
                requestLayout();
            }
        });
        player.setOnCompletionListener(mp -> {
            // Completion drops any pending start, and the controls hear of it before the state
            // listener does.
            startWhenPrepared = false;
            if (mediaOption != null) {
                mediaOption.onVideoComplete();
            }
            if (stateListener != null) {
                stateListener.onVideoComplete();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            onError();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(path);
            // The surface is attached here if the render child was ready first; otherwise
            // setSurface attaches it later.
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            // A bad path or illegal state ends in onError instead of an exception, and the player
            // object stays in place until the next release.
            onError();
        }
    }

    /** The stored frame size, before any rotation, as the decoder gives it. */
    private void readVideoSize(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // parseInt throws on a null or non-numeric value, as from a file with no video track,
            // and the catch then zeroes both sizes even if the width was already read.
            videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            videoWidth = videoHeight = 0;
        } finally {
            // release has its own try so that a failure there cannot escape the finally block.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The player stays allocated; this only blocks further commands until the next setVideoPath or
     * release.
     */
    private void onError() {
        prepared = false;
        startWhenPrepared = false;
        if (stateListener != null) {
            stateListener.onVideoError();
        }
    }

    /**
     * Wires both directions: the controls get this view as their MediaPlayerControl and as their
     * PlayOptionListener. option must not be null, since its methods are called at once.
     */
    public void setIMediaOptionIml(IMediaOptionIml option) {
        this.mediaOption = option;
        option.setMediaPlayerCallback(this);
        option.setPlayOptionListener(this);
    }

    public void setVideoStateListener(OnVideoStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void start() {
        // Before preparation only the intent is stored. With no player at all the intent is
        // dropped, because only setVideoPath creates a player.
        if (player == null || !prepared) {
            startWhenPrepared = player != null;
            return;
        }
        player.start();
        if (mediaOption != null) {
            mediaOption.onPlay();
        }
        if (stateListener != null) {
            stateListener.onVideoStart();
        }
    }

    @Override
    public void pause() {
        // Pausing always clears the pending start and always notifies both parties, even when
        // nothing was playing.
        startWhenPrepared = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        if (mediaOption != null) {
            mediaOption.onPause();
        }
        if (stateListener != null) {
            stateListener.onVideoPause();
        }
    }

    @Override
    public int getDuration() {
        // -1 marks an unknown duration before preparation.
        return player != null && prepared ? player.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (player != null && prepared) {
            player.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    /**
     * Frees the player; with clearTargetState a pending start is forgotten too.
     */
    public void release(boolean clearTargetState) {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        // prepared is cleared even when there was no player, so every guarded call stays off until
        // the next prepare.
        prepared = false;
        if (clearTargetState) {
            startWhenPrepared = false;
        }
    }

    public void stopPlayback() {
        // stop is valid only on a prepared player, hence the guard; release(true) then also
        // forgets any pending start.
        if (player != null && prepared) {
            player.stop();
        }
        release(true);
    }

    /** {video width, video height} in pixels. */
    public int[] getVideoWidthHeight() {
        return new int[]{videoWidth, videoHeight};
    }

    /**
     * The screen rectangle of the video as shown: fitted into this view's width and the given
     * height, and centred.
     */
    public Rect getVideoRect(int containerH) {
        int w = getWidth();
        // A containerH of 0 or less means this view's own height is used. Example: a 1080 x 1920
        // view at screen (0, 200) showing a 1920 x 1080 video fits it to 1080 x 607, so top = 200
        // + (1920 - 607) / 2 = 856 and the rect is (0, 856, 1080, 1463).
        int h = containerH > 0 ? containerH : getHeight();
        int[] xy = new int[2];
        getLocationOnScreen(xy);
        int[] shown = fit(w, h);
        int left = xy[0] + (w - shown[0]) / 2;
        int top = xy[1] + (h - shown[1]) / 2;
        return new Rect(left, top, left + shown[0], top + shown[1]);
    }

    /** The size of the video fitted into w x h, keeping its aspect ratio. */
    private int[] fit(int w, int h) {
        // An unknown size returns the box unchanged, so the video fills it.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return new int[]{w, h};
        }
        // Cross-multiplying compares the aspect ratios without division, and the long casts keep
        // the products from overflowing int. Example: a 640 x 480 video in a 1000 x 1000 box gives
        // 640000 > 480000, so width bounds it and the result is 1000 x 750.
        if ((long) videoWidth * h > (long) videoHeight * w) {
            return new int[]{w, (int) ((long) w * videoHeight / videoWidth)};
        }
        // When the video is relatively taller than the box, height bounds it: 480 x 640 in 1000 x
        // 1000 gives 750 x 1000.
        return new int[]{(int) ((long) h * videoWidth / videoHeight), h};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view itself keeps its normal size. Only the render child is forced to the fitted
        // size, and the CENTER gravity set in setRender places it in the middle.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (renderView != null) {
            int[] shown = fit(getMeasuredWidth(), getMeasuredHeight());
            renderView.measure(MeasureSpec.makeMeasureSpec(shown[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(shown[1], MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void onProgressUpdate(long currentPosition, long duration, int progress) {
        // Progress comes from the controls and is passed straight on to the state listener; this
        // view runs no timer of its own.
        if (stateListener != null) {
            stateListener.onVideoProgress(currentPosition, duration, progress);
        }
    }

    @Override
    public void onFullscreenClick(boolean fullscreen) {
    }

    @Override
    public void onPlayClick(boolean play) {
        // The play button maps to start and pause, so pressing it before preparation also takes
        // the deferred-start path.
        if (play) {
            start();
        } else {
            pause();
        }
    }

    @Override
    public void onSeek(long position) {
        // Positions are milliseconds, narrowed to the int that MediaPlayer.seekTo takes.
        seekTo((int) position);
    }

    @Override
    public void onSeekStart() {
    }

    @Override
    public void onSeekEnd() {
    }

    /**
     * The six states reported to outside code; IMediaOnVideoState gives empty defaults for all of
     * them.
     */
    public interface OnVideoStateListener {
        void onVideoPause();

        void onVideoStart();

        void onVideoPrepared();

        void onVideoProgress(long currentPosition, long duration, int progress);

        void onVideoComplete();

        void onVideoError();
    }
}
