/*
 * Animates a check mark. setChecked(true) starts an 800 ms ValueAnimator from 0 to 1; its value,
 * kept in progress, drives onDraw both to grow the green disc and to trace the tick, and any
 * listener set in Config hears when the run starts and ends. setChecked(false) cancels the run and
 * draws a grey disc at once. At most one animator exists at a time, so toggling during a run
 * replaces the old one.
 */
package com.login.loding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A green circle whose white tick draws itself in when the view is checked.
 */
public class TickView extends View {

    /**
     * Holds the listener; callers reach it through getConfig() and chain setTickAnimatorListener.
     */
    private final Config config = new Config();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private ValueAnimator animator;
    /**
     * Runs from 0 to 1 during the animation; at 0 no tick is drawn.
     */
    private float progress;
    private boolean checked;

    public TickView(Context context) {
        this(context, null);
    }

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Config getConfig() {
        return config;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Checking runs the tick animation and tells the listener; unchecking clears it at once.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (animator != null) {
            // Listeners are removed before cancel because cancel would otherwise fire
            // onAnimationEnd, telling the listener that a dropped tick had finished.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        if (!checked) {
            // Unchecking zeroes progress so that onDraw skips the tick and draws only the grey
            // disc.
            progress = 0;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(0, 1).setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                progress = (float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                if (config.listener != null) config.listener.onAnimationStart(TickView.this);
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (config.listener != null) config.listener.onAnimationEnd(TickView.this);
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DisplayUtil.dipToPx(getContext(), 60);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2;
        // The paint is shared between the fill and the stroke, so its style and colour are set
        // again on every draw.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? Color.parseColor("#2DBE60") : Color.LTGRAY);
        // When checked, the disc grows from 0.6 of the radius to the full radius as progress rises
        // to 0.4, then stays full; for example, progress 0.2 gives a radius of r * 0.8. When
        // unchecked, the disc is grey at full size.
        canvas.drawCircle(w / 2, h / 2, r * (checked ? Math.min(1, 0.6f + progress) : 1), paint);
        if (progress <= 0) return;
        // The tick: a short stroke down-right, then a long one up-right, drawn up to progress.
        float x0 = w / 2 - r * 0.45f, y0 = h / 2, x1 = w / 2 - r * 0.1f, y1 = h / 2 + r * 0.35f;
        float x2 = w / 2 + r * 0.5f, y2 = h / 2 - r * 0.35f;
        tick.reset();
        tick.moveTo(x0, y0);
        // The first third of progress traces the short stroke: first = min(1, 3p), so p = 0.2
        // draws 0.6 of it and any p of 1/3 or more draws all of it.
        float first = Math.min(1, progress * 3);
        tick.lineTo(x0 + (x1 - x0) * first, y0 + (y1 - y0) * first);
        if (progress > 1 / 3f) {
            // The other two thirds trace the long stroke: second = (p - 1/3) * 1.5 runs from 0 to
            // 1, so p = 2/3 gives 0.5.
            float second = (progress - 1 / 3f) * 1.5f;
            tick.lineTo(x1 + (x2 - x1) * second, y1 + (y2 - y1) * second);
        }
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is an eighth of the radius wide, so it scales with the view, and round caps
        // finish both ends.
        paint.setStrokeWidth(r / 8);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        canvas.drawPath(tick, paint);
    }

    public static class Config {

        private TickAnimatorListener listener;

        /**
         * Returns this so that calls can be chained.
         */
        public Config setTickAnimatorListener(TickAnimatorListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
