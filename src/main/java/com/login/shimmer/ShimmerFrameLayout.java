/*
 * Draws its children normally, then paints a translucent white gradient band over them at a
 * position driven by a repeating 1.5 s animator. startShimmer creates the animator only if none
 * exists. stopShimmer, which also runs on detach, cancels it and redraws without the band.
 */
package com.login.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Sweeps a light band across its children between startShimmer() and stopShimmer().
 */
public class ShimmerFrameLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float offset;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void startShimmer() {
        if (animator != null) return;
        // The offset runs from -0.5 to 1.5 of the width, so the band, which reaches a quarter
        // width on each side of its centre, starts and ends fully outside the view.
        animator = ValueAnimator.ofFloat(-0.5f, 1.5f).setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                offset = (float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmer() {
        if (animator == null) return;
        animator.cancel();
        animator = null;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach ends the infinite animator so that it does not keep invalidating a
        // view that is off screen.
        stopShimmer();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // No animator means no band, and a zero width has nothing to cover.
        if (animator == null || getWidth() == 0) return;
        // Example: a width of 400 at offset 0.5 puts the band's centre at x = 200, with the band
        // spanning 100 to 300 and reaching alpha 110 in the middle.
        float x = getWidth() * offset, band = getWidth() / 4f;
        // A new shader is built each frame to follow the moving band. CLAMP extends the
        // transparent end colours beyond the band, so the rest of the rectangle stays unchanged.
        paint.setShader(new LinearGradient(x - band, 0, x + band, 0,
                new int[]{Color.TRANSPARENT, Color.argb(110, 255, 255, 255), Color.TRANSPARENT},
                null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
