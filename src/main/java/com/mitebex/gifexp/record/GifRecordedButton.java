/*
 * Record button view that tells a long press from a tap and draws a progress ring. A press
 * schedules the longPress runnable after the system long-press timeout. If it fires, onLongPress
 * is reported and the release becomes onRelease; otherwise an ACTION_UP becomes onClick. The
 * caller feeds progress through setProgress, which reports onOver once when progress reaches max.
 * After that, releases report nothing until reset clears the state for the next recording.
 */
package com.mitebex.gifexp.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The record button: a long press starts recording, release stops it, and a ring shows the
 * progress up to the max, where it reports onOver.
 */
public class GifRecordedButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private OnGestureListener listener;
    private float max = 100;
    private float progress;
    /**
     * Set by the delayed runnable and read both by the release branch and by onDraw, which paints
     * the inner circle red while it is true.
     */
    private boolean longPressed;
    /**
     * Latch so that onOver fires only once per recording; it also silences the release callbacks
     * until reset.
     */
    private boolean over;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (listener != null) {
                listener.onLongPress();
            }
        }
    };

    public GifRecordedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
        // Example with max 100: setProgress(99.5) only redraws, setProgress(100) reports onOver,
        // and a later setProgress(101) reports nothing because over is already true.
        if (progress >= max && !over) {
            over = true;
            if (listener != null) {
                listener.onOver();
            }
        }
    }

    public void reset() {
        progress = 0;
        longPressed = false;
        over = false;
        invalidate();
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the pending runnable means a release before the timeout never reports
                // onLongPress. An ACTION_CANCEL after a long press still reports onRelease, but a
                // cancelled tap reports no click.
                removeCallbacks(longPress);
                if (listener != null && !over) {
                    if (longPressed) {
                        listener.onRelease();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        listener.onClick();
                    }
                }
                longPressed = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(longPressed ? Color.RED : Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2 - stroke, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GREEN);
        // The ring is inset by half the stroke width so the stroke stays inside the square of side
        // size centred in the view.
        ring.set((getWidth() - size) / 2 + stroke / 2, (getHeight() - size) / 2 + stroke / 2,
                (getWidth() + size) / 2 - stroke / 2, (getHeight() + size) / 2 - stroke / 2);
        // The arc starts at -90 degrees, the top, and sweeps clockwise. The ratio is capped at 1,
        // so progress past max draws a full ring.
        canvas.drawArc(ring, -90, 360 * Math.min(progress / max, 1f), false, paint);
    }

    public interface OnGestureListener {
        void onRelease();

        void onOver();

        void onLongPress();

        void onClick();
    }
}
