/*
 * Stand-in for marvhong videoeffect (com.marvhong.videoeffect), a GL video filter library no
 * registry serves: only the members the filter editor calls, the playback ones under plain names.
 * The library's view is a GL renderer, so this is a plain View: it keeps the path and the filter
 * and, once started, tells the prepared listener; it draws no video.
 */
package com.marvhong.videoeffect;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

import com.marvhong.videoeffect.filter.GlFilter;

public class GlPlayerView extends View {
    private String path;
    private GlFilter filter;
    private MediaPlayer.OnPreparedListener preparedListener;

    public GlPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    /** Start: the clip counts as prepared once the view is attached. */
    public void start() {
        post(() -> {
            if (path != null && preparedListener != null) {
                // Gets null, where a prepared callback normally receives the MediaPlayer.
                preparedListener.onPrepared(null);
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void release() {
        preparedListener = null;
    }

    public void setFilter(GlFilter filter) {
        this.filter = filter;
    }

    public GlFilter getFilter() {
        return filter;
    }
}
