/*
 * Runs an endless two-phase bounce, each phase 500 ms and each ending by starting the other.
 * Expansion moves the shape view down while widening the indicator; collapse moves it back up,
 * rotates it and narrows the indicator. The stopped flag, shared by both end listeners, is what
 * breaks the loop. Showing the view, or inflating it visible, posts startRunnable after delay
 * milliseconds to reset the pose and start expansion. Hiding or detaching it cancels and discards
 * both sets and drops any pending start.
 */
package com.login.loding;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.pay.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Loading view that bounces a shape view up and down while scaling an indicator below it.
 */
public class LoadingView extends LinearLayout {

    /**
     * Static, so shared by every instance. Each init overwrites it with 54dp in that context's
     * pixels, e.g. 162 px at density 3 (54 × 3 + 0.5 = 162.5, truncated).
     */
    private static float translationDistance = 200;

    private static final float INTERPOLATOR_FACTOR = 1.2f;
    private static final int ANIMATION_DURATION = 500;

    private TextView promptView;
    private ImageView indicatorView;
    private ShapeLoadingView shapeView;

    private AnimatorSet expandAnimator;
    private AnimatorSet collapseAnimator;

    private String loadingText;//默认加载文案
    private int textStyle;
    /**
     * Milliseconds waited before the animation starts after the view becomes visible; the delay
     * attribute defaults to 80.
     */
    private int delay;// delay before shows up

    /**
     * Set by cancelAnimations and cleared only by startRunnable. Both end listeners test it,
     * because cancelling an animator still delivers onAnimationEnd.
     */
    private boolean stopped = false;//是否停止刷新动画

    public LoadingView(Context context) {
        super(context);
        init(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(11)
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        translationDistance = toPx(context, 54);
        LayoutInflater.from(context).inflate(R.layout.pay_load_view, this, true);
        shapeView = findViewById(R.id.shapeLoadingView);
        indicatorView = findViewById(R.id.indication);
        promptView = findViewById(R.id.promptTV);
        // Starts the indicator at the narrow 0.2 scale that the expansion animates from.
        ViewHelper.setScaleX(indicatorView, 0.2f);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        String loadingText = typedArray.getString(R.styleable.LoadingView_loadingText);
        // -1 marks the appearance attribute as absent, which leaves the layout's own text style.
        int textStyle = typedArray.getResourceId(R.styleable.LoadingView_loadingTextAppearance, -1);
        delay = typedArray.getInteger(R.styleable.LoadingView_delay, 80);
        typedArray.recycle();
        if (textStyle != -1) {
            // The one-argument setTextAppearance exists only from API 23; older releases need the
            // context overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                promptView.setTextAppearance(textStyle);
            } else {
                promptView.setTextAppearance(getContext(), textStyle);
            }
        }
        setLoadingText(loadingText);
    }

    public int getDelay() {
        return delay;
    }

    public CharSequence getLoadingText() {
        return promptView.getText();
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setLoadingText(CharSequence text) {
        if (TextUtils.isEmpty(text)) promptView.setVisibility(GONE);
        else promptView.setVisibility(VISIBLE);
        promptView.setText(text);
    }

    /**
     * Every visibility change goes through applyVisibility with the stored delay. Showing the view
     * starts the animation, and both INVISIBLE and GONE stop it.
     */
    @Override
    public void setVisibility(int visibility) {
        applyVisibility(visibility, delay);
    }

    /**
     * Lets a caller show the view with a one-off delay without changing the stored one.
     */
    public void applyVisibility(int visibility, int delay) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) scheduleStart(delay);
        else cancelAnimations();
    }

    private int toPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Returns early while expansion runs, so a repeated show does not restart mid-bounce. Removing
     * startRunnable first keeps at most one start pending, and a delay of 0 or less posts it for
     * the next message-loop turn.
     */
    private void scheduleStart(final long delay) {
        if (expandAnimator != null && expandAnimator.isRunning()) return;
        this.removeCallbacks(startRunnable);
        if (delay > 0) postDelayed(startRunnable, delay);
        else post(startRunnable);
    }

    private void cancelAnimations() {//取消动画监听
        // Set before cancelling, so the end callbacks that cancel() delivers do not chain into the
        // next phase.
        stopped = true;
        if (collapseAnimator != null) {
            if (collapseAnimator.isRunning()) {
                collapseAnimator.cancel();
            }
            collapseAnimator.removeAllListeners();
            for (Animator animator : collapseAnimator.getChildAnimations()) {
                animator.removeAllListeners();
            }
            // Nulling the sets makes the next start build fresh animators with the current
            // translationDistance.
            collapseAnimator = null;
        }

        if (expandAnimator != null) {
            if (expandAnimator.isRunning()) expandAnimator.cancel();
            expandAnimator.removeAllListeners();
            for (Animator animator : expandAnimator.getChildAnimations()) {
                animator.removeAllListeners();
            }
            expandAnimator = null;
        }
        this.removeCallbacks(startRunnable);
    }

    /**
     * Restores the start pose (rotation 180, resting position, narrow indicator) before clearing
     * stopped. Each restart then begins from the same frame, whatever point the cancelled
     * animation had reached.
     */
    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            ViewHelper.setRotation(shapeView, 180);
            ViewHelper.setTranslationY(shapeView, 0);
            ViewHelper.setScaleX(indicatorView, 0.2f);
            stopped = false;
            startExpand();
        }
    };

    /**
     * Builds the expansion set once and reuses it. Its end listener calls shapeView.changeShape
     * and then starts collapse, unless stopped is set.
     */
    public void startExpand() {
        if (expandAnimator == null) {
            ObjectAnimator expand = ObjectAnimator
                    .ofFloat(shapeView, "translationY", 0, translationDistance);
            ObjectAnimator scale = ObjectAnimator
                    .ofFloat(indicatorView, "scaleX", 0.2f, 1f);
            expandAnimator = new AnimatorSet();
            expandAnimator.playTogether(expand, scale);
            expandAnimator.setDuration(ANIMATION_DURATION);
            expandAnimator.setInterpolator(new AccelerateInterpolator(INTERPOLATOR_FACTOR));
            expandAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!stopped) {
                        shapeView.changeShape();
                        startCollapse();
                    }
                }
            });
        }
        expandAnimator.start();
    }


    public void startCollapse() {
        if (collapseAnimator == null) {
            ObjectAnimator collapse = ObjectAnimator
                    .ofFloat(shapeView, "translationY", translationDistance, 0);
            ObjectAnimator rotation = null;

            ObjectAnimator scale = ObjectAnimator
                    .ofFloat(indicatorView, "scaleX", 1, 0.2f);
            // The shape is read only when the set is first built. All three cases rotate 0 to 180
            // degrees together with the rise and the narrowing.
            switch (shapeView.getShape()) {
                case SHAPE_CIRCLE:
                    rotation = ObjectAnimator
                            .ofFloat(shapeView, "rotation", 0, 180);
                    break;
                case SHAPE_RECT:
                    rotation = ObjectAnimator.ofFloat(shapeView, "rotation", 0, 180);
                    break;
                case SHAPE_TRIANGLE:
                    rotation = ObjectAnimator.ofFloat(shapeView, "rotation", 0, 180);
                    break;
            }
            collapseAnimator = new AnimatorSet();
            collapseAnimator.playTogether(collapse, rotation, scale);
            collapseAnimator.setDuration(ANIMATION_DURATION);
            collapseAnimator.setInterpolator(new DecelerateInterpolator(INTERPOLATOR_FACTOR));

            collapseAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!stopped) {
                        startExpand();
                    }
                }
            });
        }
        collapseAnimator.start();
    }

    /**
     * Stops the loop and any pending start, so no animator or posted runnable outlives the window
     * attachment.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimations();
    }

    /**
     * A view inflated already visible never gets a setVisibility call, so it schedules its own
     * start here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getVisibility() == VISIBLE) {
            scheduleStart(delay);
        }
    }
}
