/*
 * Shows a strip of video thumbnails under two draggable handles and a tinted selection, and turns
 * the handles' pixel positions into a start and end time inside a clip range. setVideo records
 * that range as originStart..originEnd and starts an ExtractThumbThread whose frames reach the
 * RecyclerView adapter through MessageHandler. It also derives the minimum handle gap from
 * minCutMillis. Touches pick a handle on ACTION_DOWN, moveHandle shifts it by editing layout
 * margins with elastic resistance past its limits and reports times through OnVideoSeekListener,
 * and on release the snap methods animate it back into range before the range is recomputed. The
 * handles, selection and playback indicator are created in the first global layout of the frame
 * list, which also fixes availableWidth, so pixel-time conversions and touch handling depend on
 * that layout and on setVideo. A separate playback path slides a thin indicator bar from a given
 * position to endTime over the same number of milliseconds.
 */
package com.mitebex.gifexp.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoThumbnailView extends FrameLayout {

    private static final String TAG = "VideoThumbnailView";

    /**
     * Sentinel shared by activeHandle (no handle grabbed) and lastTouchX (no touch recorded); the
     * switch statements on activeHandle match none of their cases for it.
     */
    private static final int NO_HANDLE = -999;
    /**
     * Values for activeHandle; HANDLE_MIDDLE means the whole selection is dragged, moving both
     * handles together.
     */
    private static final int HANDLE_LEFT = 0;
    private static final int HANDLE_MIDDLE = 1;
    private static final int HANDLE_RIGHT = 2;

    /**
     * Values of the handle-style attribute; createHandleBitmap picks the drawing per value, and
     * STYLE_ROUND also gets a 12dp handleOffset.
     */
    private static final int STYLE_ARROW = 0;
    private static final int STYLE_PLAIN = 1;
    private static final int STYLE_BARS = 2;
    private static final int STYLE_ROUND = 3;


    private TextView leftTime;
    private TextView rightTime;
    private RecyclerView frameList;
    private ImageView leftHandle;
    private ImageView rightHandle;
    private RelativeLayout selectionLayout;

    private View indicator;
    private ImageView disabledMask;

    private DisplayMetrics displayMetrics;
    private Context context;

    //determine if user is dragging
    private int touchSlop;
    /**
     * Bound to the looper of the thread that constructs the view, so frames posted by the
     * extraction thread are added to the list on that thread; it refers to the view only weakly.
     */
    private MessageHandler messageHandler = new MessageHandler(this);

    /**
     * Kept so notifyRangeSnapped can call setVideo again with the same file for the narrowed
     * range.
     */
    private String videoPath;
    /**
     * Current selection in the same millisecond base as originStart, not relative to it; updated
     * while dragging and recomputed from handle positions when a drag ends.
     */
    private long startTime;
    private long endTime;
    /**
     * Raw screen X of the last applied movement; moveHandle measures dx from it and leaves it
     * unchanged when a move under one pixel is skipped, so tiny moves add up.
     */
    private float lastTouchX = NO_HANDLE;//calculate distance from last seek point

    /**
     * Bounds passed to setVideo; the full availableWidth maps onto this span, and dragging the
     * whole selection is clamped inside it.
     */
    private long originStart;
    private long originEnd;
    /**
     * True while a snap animation runs; onTouchEvent rejects every event during that time so a new
     * drag cannot fight the animator.
     */
    private boolean animating = false;
    /**
     * originEnd minus originStart in ms; the divisor in the pixel-time conversions, and zero until
     * setVideo runs.
     */
    private long duration = 0;

    /**
     * Smallest allowed pixel gap between the left handle's left edge and the right handle's right
     * edge, set by setVideo from minCutMillis.
     */
    private int minDistance = 0;


    //down motion will decide value, up will consume it
    private int activeHandle = NO_HANDLE;
    /**
     * Set by beginSeek and cleared by endSeek; before it is set, ACTION_MOVE only checks the touch
     * slop.
     */
    private boolean dragging;
    /**
     * Set by setVideo and cleared by resetState; onTouchEvent, setRange and every seek-listener
     * call are gated on it.
     */
    private boolean hasVideo;

    /**
     * Filled by layoutViews as the view width minus horizontal padding; handle positions live in
     * paddingLeft..paddingLeft+availableWidth. Example: 1080 px wide with 24 px padding on each
     * side gives 1032.
     */
    private int availableWidth = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;

    /**
     * Shared with the adapter: MessageHandler appends frames as they arrive, and setVideo and
     * resetState clear it before new frames, notifying the adapter.
     */
    private List<VideoFrameInfo> frameInfos = new ArrayList<>();
    /**
     * Clamped to at least 1 in readAttributes because the frame list width is divided by it to
     * size each thumbnail.
     */
    private int frameCount = 0;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private VideoFrameAdapter frameAdapter;
    private ExtractThumbThread thumbThread;

    private OnVideoSeekListener seekListener;
    private VideoStatusCallback statusCallback;

    private int selectionColor = 0;
    private int timeColor = 0;
    private int accentColor = 0;
    /**
     * 12dp for STYLE_ROUND and 0 otherwise; layoutViews applies it as negative padding on the
     * outer side of each handle.
     */
    private int handleOffset = 0;
    private int indicatorColor = 0;
    private int handleStyle = 0;
    /**
     * Pixel scale of the elastic resistance in moveHandle, used as the divisor in its exponent;
     * floored at 16dp, so that divisor is never zero.
     */
    private int elasticDistance = 0;
    /**
     * Shortest selectable span in ms, converted to minDistance pixels by setVideo.
     */
    private float minCutMillis = 1000;
    private boolean showLabels = true;
    /**
     * When set, releasing a handle spreads both handles back to the edges and reloads the view
     * with the chosen span as the new full range, instead of only pulling the handle back inside
     * its limits.
     */
    private boolean snapBack = false;

    /**
     * Held so startPlayback, pausePlayback and hideIndicator can cancel a running indicator
     * animation.
     */
    private ValueAnimator indicatorAnimator;

    /**
     * Chains with defStyleAttr 0, the constructor used when the view is inflated from XML.
     */
    public VideoThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Moves the indicator bar linearly from the pixel of startMillis to the pixel of endTime, over
     * endTime minus startMillis ms, so it keeps pace with playback. Example: originStart 0,
     * duration 10000, availableWidth 1000, paddingLeft 0, startMillis 2000, endTime 8000: the
     * margin runs from 200 to 800 minus 2dp over 6000 ms.
     */
    private void animateIndicator(final long startMillis) {
        if (indicator.getVisibility() != View.VISIBLE)
            indicator.setVisibility(View.VISIBLE);

        // The same LayoutParams object is mutated on every frame and reapplied, which requests a
        // new layout on each update.
        final FrameLayout.LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        int left = timeToPx(startMillis - originStart);
        // The 2dp subtraction is the bar's own width, so its right edge, not its left, ends on the
        // end time.
        int right = timeToPx(endTime - originStart) - dpToPx(2.0f);

        Log.d(TAG, "indicatorAnim: startMargin=" + left + ", endMargin=" + right + "" +
                ", mStartTime=" + startMillis + ", mEndTime=" + endTime + ", mOriginStartTime=" + originStart);

        indicatorAnimator = ValueAnimator.ofInt(left, right);
        // Positive because startPlayback only calls here with a position before endTime.
        indicatorAnimator.setDuration(endTime - startMillis);
        indicatorAnimator.setInterpolator(new LinearInterpolator());

        indicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int margin = (int) animation.getAnimatedValue();
                params.leftMargin = margin;
                indicator.setLayoutParams(params);
            }
        });
        indicatorAnimator.start();
    }

    /**
     * Order matters: dpToPx inside readAttributes needs displayMetrics, and createViews reads the
     * colors, frameHeight and showLabels set by readAttributes.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        readAttributes(context, attrs);
        createViews(this.context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // attribute indices within R.styleable.VideoThumbnailView
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoThumbnailView);

        // A count under 1 becomes 1 because the frame list width is later divided by it.
        frameCount = a.getInt(1, 1);
        frameCount = frameCount < 1 ? 1 : frameCount;

        int defSpecificSize = dpToPx(16);
        // Frame height falls back to, and is floored at, 16dp.
        frameHeight = (int) a.getDimension(2, defSpecificSize);
        frameHeight = (frameHeight < defSpecificSize) ? defSpecificSize : frameHeight;
        selectionColor = a.getColor(0, Color.parseColor("#7f7697ff"));
        accentColor = a.getColor(5, Color.parseColor("#7697ff"));
        timeColor = a.getColor(9, Color.parseColor("#7697ff"));
        indicatorColor = a.getColor(3, Color.parseColor("#FFFFFF"));
        defSpecificSize = dpToPx(16);
        elasticDistance = (int) a.getDimension(4, defSpecificSize);
        elasticDistance = (elasticDistance < defSpecificSize) ? defSpecificSize : elasticDistance;

        showLabels = a.getBoolean(8, true);
        snapBack = a.getBoolean(7, false);

        handleStyle = a.getInt(6, STYLE_ARROW);
        handleOffset = handleStyle == STYLE_ROUND ? dpToPx(12) : 0;
        a.recycle();
    }

    /**
     * Builds the two time labels and the thumbnail list; the handles, selection and indicator wait
     * for the list's first layout because their geometry needs the measured width.
     */
    private void createViews(final Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        leftTime = new TextView(context);
        leftTime.setId(R.id.leftTime);
        leftTime.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        leftTime.setTextColor(timeColor);
        leftTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Labels are 55dp by 16dp pinned to the top corners; the list and overlays sit 20dp lower
        // when labels are shown.
        LayoutParams params = new LayoutParams(dpToPx(55), dpToPx(16));
        params.gravity = Gravity.LEFT | Gravity.TOP;
        addView(leftTime, params);

        leftTime.setVisibility(showLabels ? VISIBLE : GONE);

        rightTime = new TextView(context);
        rightTime.setId(R.id.rightTime);
        rightTime.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        rightTime.setTextColor(timeColor);
        rightTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        params = new LayoutParams(dpToPx(55), dpToPx(16));
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(rightTime, params);
        rightTime.setVisibility(showLabels? VISIBLE : GONE);

        frameList = new RecyclerView(context);
        frameList.setId(R.id.frameList);
        frameList.setBackgroundColor(Color.parseColor("#9F9F9F"));
        frameList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        frameList.setVerticalScrollBarEnabled(false);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, frameHeight);
        params.topMargin = showLabels ? dpToPx(20) : 0;
        addView(frameList, params);

        // Freezing the layout and claiming every gesture in the item touch listener without acting
        // on it keeps the thumbnails from scrolling.
        frameList.setLayoutFrozen(true);
        frameList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return true;
            }
        });
        frameList.setHasFixedSize(true);
        frameList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Runs once, removing itself first, after the list has a width. It builds the overlays,
        // then sizes each thumbnail at list width divided by frameCount: a 1080 px list with 10
        // frames gives 108 px frames, integer division dropping any remainder. setVideo reads
        // frameWidth for the extraction thread, and it is 0 before this callback.
        frameList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                frameList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutViews(frameList);

                frameWidth = frameList.getWidth() / frameCount;
                frameAdapter = new VideoFrameAdapter(context, frameWidth, frameHeight, frameInfos);
                frameList.setAdapter(frameAdapter);
            }
        });
    }

    /**
     * With adjust set, the hit box becomes a square of side equal to the view height, centred
     * horizontally on the view. This makes a narrow handle easier to grab. Coordinates are raw
     * screen pixels, to match getGlobalVisibleRect.
     */
    private boolean isPointInView(View view, float touchX, float touchY, boolean adjust) {
        if (view == null) {
            return false;
        }

        Rect bound = new Rect();
        view.getGlobalVisibleRect(bound);
        if(adjust){
            // Half the height: bounds 100..124 wide and 50..130 tall give a half of 40 and a
            // centre of 112, so the box runs from 72 to 152.
            int squareLength = (bound.bottom - bound.top)/2;
            int center = (bound.right + bound.left)/2;
            bound.left = center - squareLength;
            bound.right = center + squareLength;
        }

        Log.d(TAG, "isTouchPointInView: Bounds=" + bound.toString() + ", x=" + touchX + ", y=" + touchY);
        // Rect.contains counts the left and top edges but not the right and bottom ones.
        return bound.contains(Math.round(touchX), Math.round(touchY));
    }

    /**
     * Called by endSeek with the handle grabbed on ACTION_DOWN; NO_HANDLE matches no case, so
     * nothing snaps.
     */
    private void snapAfterDrag(int handle) {
        switch (handle) {
            case HANDLE_LEFT:
                snapLeftHandle();
                break;
            case HANDLE_MIDDLE:
                snapMiddleHandle();
                break;
            case HANDLE_RIGHT:
                snapRightHandle();
                break;
        }
    }

    /**
     * Runs on release of the left handle. Its allowed range is paddingLeft up to the right
     * handle's right edge minus minDistance. Any overshoot is animated back over 250 ms by calling
     * layout() on the handle and selection directly, and notifyRangeChanged then recomputes the
     * times and writes those positions back into margins. Example: paddingLeft 16 and leftPos 4
     * give an overshoot of 12, animated from 4 to 16.
     */
    private void snapLeftHandle() {
        final int leftPos = leftHandle.getLeft();
        int overShoot = 0;
        boolean negative = false;

        if (leftPos < paddingLeft) {
            overShoot = paddingLeft - leftPos;
        }

        // Keeping the left edge at least minDistance left of the right handle's right edge keeps
        // the span at least minCutMillis.
        if (leftPos > rightHandle.getRight() - minDistance) {
            overShoot = leftPos - (rightHandle.getRight() - minDistance);
            negative = true;
            // With snapBack the handle is not animated back; the else branch below handles that
            // case.
            overShoot = snapBack? 0 : overShoot;
        }

        final boolean finalNegative = negative;
        if (overShoot > 0) {
            // Set before start so onTouchEvent ignores touches until the end listener clears it.
            animating = true;
            ValueAnimator animator = ValueAnimator.ofInt(0, overShoot);
            animator.setDuration(250);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();

                    // negative means the handle went past the gap limit and moves left by the
                    // animated amount; otherwise it moves right, back toward paddingLeft.
                    int left = finalNegative ? leftPos - value : leftPos + value;
                    leftHandle.layout(left, leftHandle.getTop(), left + leftHandle.getMeasuredWidth(), leftHandle.getBottom());
                    selectionLayout.layout(left, selectionLayout.getTop(), rightHandle.getRight(), selectionLayout.getBottom());
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    if (snapBack && finalNegative) {
                        int leftOffset = leftPos - paddingLeft;
                        notifyRangeSnapped(leftOffset < 0 ? leftPos - paddingLeft : 0, 0);
                    } else {
                        notifyRangeChanged();
                    }
                }
            });
            animator.start();
        } else {
            // With snapBack, a left handle past the gap limit is first placed exactly minDistance
            // inside the right edge, then resetBothHandles spreads both handles to the edges and
            // reloads the chosen range as the full range. This path also runs when the handle was
            // inside its limits.
            if (this.snapBack) {
                if (finalNegative) {
                    leftHandle.layout(rightHandle.getRight() - minDistance, leftHandle.getTop(),
                            rightHandle.getRight() - minDistance + leftHandle.getMeasuredWidth(), leftHandle.getBottom());
                }
                resetBothHandles();
            } else {
                notifyRangeChanged();
            }
        }
    }

    /**
     * Runs after the whole selection was dragged. If the left handle went past paddingLeft or the
     * right handle past the right bound, all three views shift back by that overshoot over 250 ms;
     * when both are out, the right overshoot wins because it is checked last.
     */
    private void snapMiddleHandle() {
        final int leftPos = leftHandle.getLeft();
        final int rightPos = rightHandle.getRight();

        int overShoot = 0;
        boolean negative = false;

        if (leftPos < paddingLeft) {
            overShoot = paddingLeft - leftPos;
        }

        if (rightPos > paddingLeft + availableWidth) {
            overShoot = rightPos - (paddingLeft + availableWidth);
            negative = true;
        }

        final boolean finalNegative = negative;
        if (overShoot > 0) {
            animating = true;
            ValueAnimator animator = ValueAnimator.ofInt(0, overShoot);
            animator.setDuration(250);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // A negative shift moves everything left to bring the right handle back to the
                    // bound.
                    if (finalNegative) {
                        value = -value;
                    }

                    leftHandle.layout(leftPos + value, leftHandle.getTop(), leftPos + value + leftHandle.getMeasuredWidth(),
                            leftHandle.getBottom());

                    rightHandle.layout(rightPos + value - rightHandle.getMeasuredWidth(), rightHandle.getTop(),
                            rightPos + value, rightHandle.getBottom());

                    selectionLayout.layout(leftPos + value, selectionLayout.getTop(), rightPos + value, selectionLayout.getBottom());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    notifyRangeChanged();
                }
            });
            animator.start();
        } else {
            notifyRangeChanged();
        }
    }

    /**
     * Mirror of snapLeftHandle for the right handle: its allowed range runs from the left handle's
     * left edge plus minDistance up to paddingLeft plus availableWidth. Example: a bound of 1016
     * and rightPos 1030 give an overshoot of 14, animated back from 1030 to 1016.
     */
    private void snapRightHandle() {
        final int rightPos = rightHandle.getRight();
        int overShoot = 0;
        boolean negative = false;

        if (rightPos > paddingLeft + availableWidth) {
            overShoot = rightPos - (paddingLeft + availableWidth);
        }

        if (rightPos < leftHandle.getLeft() + minDistance) {
            overShoot = leftHandle.getLeft() + minDistance - rightPos;
            negative = true;
            overShoot = snapBack ? 0 : overShoot;
        }

        final boolean finalNegative = negative;
        if (overShoot > 0) {
            animating = true;
            ValueAnimator animator = ValueAnimator.ofInt(0, overShoot);
            animator.setDuration(250);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();

                    int right = finalNegative ? rightPos + value : rightPos - value;
                    rightHandle.layout(right - rightHandle.getMeasuredWidth(), rightHandle.getTop(),
                            right, rightHandle.getBottom());
                    selectionLayout.layout(leftHandle.getLeft(), selectionLayout.getTop(), right, selectionLayout.getBottom());


                }
            });


            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    if (snapBack && finalNegative) {
                        notifyRangeSnapped(0, 0);
                    } else {
                        notifyRangeChanged();
                    }

                }
            });
            animator.start();
        } else {
            // With snapBack a right handle closer than minDistance is first moved to exactly that
            // gap, then resetBothHandles expands the selection and reloads the chosen range.
            if (this.snapBack) {
                if (finalNegative) {
                    rightHandle.layout(leftHandle.getLeft() + minDistance - rightHandle.getMeasuredWidth(),
                            rightHandle.getTop(),
                            leftHandle.getLeft() + minDistance, rightHandle.getBottom());
                }
                resetBothHandles();
            } else {
                notifyRangeChanged();
            }
        }
    }

    /**
     * Expands the selection to the full width after a snapBack release, then reports the range as
     * it was before expanding. originLeft is how far the left handle sits right of paddingLeft,
     * originRight how far the right handle sits short of the right bound. Example: paddingLeft 0,
     * availableWidth 1000, left 200, right 700 give 200 and 300; with origin 0 and duration 10000,
     * notifyRangeSnapped sets 2000 to 7005 and calls setVideo with that range.
     */
    private void resetBothHandles() {
        final int left = leftHandle.getLeft();
        final int right = rightHandle.getRight();
        final int originLeft = left - paddingLeft;
        final int originRight = availableWidth - right + paddingLeft;
        Log.d(TAG, "resetToBothSides: originLeft=" + originLeft + ", originRight=" + originRight);

        // Both handles already at the edges: nothing to animate, so the range is read straight
        // from the positions.
        if (originLeft == 0 && originRight == 0) {
            notifyRangeChanged();
            return;
        }

        animating = true;

        ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(250);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                //reset left handle
                if (originLeft != 0) {
                    // The offset shrinks from originLeft to 0 as value goes from 0 to 1 and is
                    // used directly as the handle's left coordinate.
                    int left = Math.round((1 - value) * originLeft);
                    leftHandle.layout(left, leftHandle.getTop(), left + leftHandle.getMeasuredWidth(), leftHandle.getBottom());
                }

                //reset right handle
                if (originRight != 0) {
                    // Moves the right edge from its current position out to paddingLeft plus
                    // availableWidth.
                    int right = paddingLeft + availableWidth - Math.round((1 - value) * originRight);
                    rightHandle.layout(right - rightHandle.getMeasuredWidth(), rightHandle.getTop(), right, rightHandle.getBottom());
                }

                // The selection follows whichever handles moved on this frame.
                selectionLayout.layout(leftHandle.getLeft(), selectionLayout.getTop(), rightHandle.getRight(), selectionLayout.getBottom());
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                notifyRangeSnapped(originLeft, originRight);
            }
        });
        animator.start();
    }

    /**
     * Copies positions set by direct layout() calls back into the LayoutParams, so the next layout
     * pass keeps the handles and selection where the animations or setRange left them. The left
     * handle uses leftMargin and the right handle rightMargin because of their LEFT and RIGHT
     * gravities.
     */
    private void syncMargins() {
        if (leftHandle != null) {
            LayoutParams params = (LayoutParams) leftHandle.getLayoutParams();
            params.leftMargin = Math.abs(leftHandle.getLeft());
            leftHandle.setLayoutParams(params);
        }

        if (rightHandle != null) {
            LayoutParams params = (LayoutParams) rightHandle.getLayoutParams();
            params.rightMargin = (paddingLeft + availableWidth) - rightHandle.getRight();
            rightHandle.setLayoutParams(params);
        }

        if (selectionLayout != null) {
            LayoutParams params = (LayoutParams) selectionLayout.getLayoutParams();
            params.leftMargin = leftHandle.getLeft();
            params.rightMargin = (paddingLeft + availableWidth) - rightHandle.getRight();
            selectionLayout.setLayoutParams(params);
        }
    }

    /**
     * Order: press the list, report onSeekBegin, apply the movement already made past the slop,
     * then stop the parent from intercepting the rest of the gesture.
     */
    private void startDrag(MotionEvent event) {
        frameList.setPressed(true);
        beginSeek();
        moveHandle(event);
        requestNoIntercept();
    }

    /**
     * Turns the raw X change since lastTouchX into a move of the grabbed handle or of the whole
     * selection. When a move would pass a limit, dx is multiplied by an exponential of the
     * distance past that limit over elasticDistance, so the handle moves ever less the further it
     * is pulled. A scaled move of 0.8 px or less is dropped. Example: elasticDistance 48 and 24 px
     * past the limit scale a 10 px pull to about 6 px.
     */
    private void moveHandle(MotionEvent event) {
        //lastTouchX here can be simply deemed as lastX
        float x = event.getRawX();
        float dx = x - lastTouchX;

        // Returning before lastTouchX is updated lets sub-pixel moves accumulate until they reach
        // a full pixel.
        if (Math.abs(dx) < 1.0f)
            return;

        switch (activeHandle) {
            case HANDLE_LEFT: {
                LayoutParams params = (LayoutParams) leftHandle.getLayoutParams();
                // The margin is read instead of getLeft() because each step of the drag changes
                // the margin and the laid-out position only follows on the next layout pass.
                int left = params.leftMargin;
                float result = left + dx;

                if (dx < 0) {
                    if (result < paddingLeft) {
                        dx = (float) (dx * Math.exp(result / elasticDistance));
                        // Breaking out still reaches the lastTouchX update after the switch, so
                        // the damped distance is not carried over to the next event.
                        if (Math.abs(dx) <= 0.8)
                            break;
                    }
                } else {
                    if (result > (rightHandle.getRight() - minDistance)) {
                        dx = (float) (dx * Math.exp(((rightHandle.getRight() - minDistance) - result) / elasticDistance));
                        if (Math.abs(dx) <= 0.8)
                            break;
                    }
                }
                int distance = Math.round(dx);
                left += distance;
                params.leftMargin = left;
                leftHandle.setLayoutParams(params);
                LayoutParams rightParams = (LayoutParams) rightHandle.getLayoutParams();
                //update the selection's left margin
                if (left + rightParams.rightMargin <= availableWidth) {
                    LayoutParams coverParams = (LayoutParams) selectionLayout.getLayoutParams();
                    coverParams.leftMargin = left;
                    selectionLayout.setLayoutParams(coverParams);
                }

                updateSeekTime(activeHandle, dx, left);
                break;
            }
            // The time is updated from the edge that leads the move, then all three views shift by
            // the same rounded dx: left margins grow while right margins shrink, or the reverse.
            case HANDLE_MIDDLE: {
                if (dx < 0) {
                    float left = leftHandle.getLeft();
                    float result = left + dx;
                    if (result < paddingLeft) {
                        dx = (float) (dx * Math.exp(result / elasticDistance));
                        if (Math.abs(dx) <= 0.8)
                            break;
                    }
                    updateSeekTime(activeHandle, dx, left + dx);
                } else {
                    float right = rightHandle.getRight();
                    float result = right + dx;
                    if (result > (paddingLeft + availableWidth)) {
                        dx = (float) (dx * Math.exp(((paddingLeft + availableWidth) - result) / elasticDistance));
                        if (Math.abs(dx) <= 0.8)
                            break;
                    }
                    updateSeekTime(activeHandle, dx, right + dx);
                }

                int distance = Math.round(dx);
                LayoutParams leftParams = (LayoutParams) leftHandle.getLayoutParams();
                leftParams.leftMargin += distance;
                leftHandle.setLayoutParams(leftParams);

                LayoutParams rightParams = (LayoutParams) rightHandle.getLayoutParams();
                rightParams.rightMargin -= distance;
                rightHandle.setLayoutParams(rightParams);

                LayoutParams rangeParams = (LayoutParams) selectionLayout.getLayoutParams();
                rangeParams.leftMargin += distance;
                rangeParams.rightMargin -= distance;
                selectionLayout.setLayoutParams(rangeParams);
                break;
            }
            // Tracks the right handle by its distance from the right bound because its gravity is
            // RIGHT; a margin of 0 puts it flush with that bound.
            case HANDLE_RIGHT: {
                int right = rightHandle.getRight();
                float result = right + dx;

                if (dx < 0) {
                    if (result < (leftHandle.getLeft() + minDistance)) {
                        dx = (float) (dx * Math.exp((result - leftHandle.getLeft() - minDistance) / elasticDistance));
                        if (Math.abs(dx) <= 0.8)
                            break;
                    }
                } else {
                    if (result > (paddingLeft + availableWidth)) {
                        dx = (float) (dx * Math.exp(((paddingLeft + availableWidth) - result) / elasticDistance));
                        if (Math.abs(dx) <= 0.8)
                            break;
                    }
                }

                int distance = Math.round(dx);
                right += distance;

                // Example: a bound of 1016 and a right edge of 980 give a right margin of 36.
                int overMargin = (paddingLeft + availableWidth) - right;
                LayoutParams params = (LayoutParams) rightHandle.getLayoutParams();
                params.rightMargin = overMargin;
                rightHandle.setLayoutParams(params);
                //update the selection's right margin
                LayoutParams leftParams = (LayoutParams) leftHandle.getLayoutParams();
                if (overMargin + leftParams.leftMargin <= availableWidth) {
                    LayoutParams coverParams = (LayoutParams) selectionLayout.getLayoutParams();
                    coverParams.rightMargin = overMargin;
                    selectionLayout.setLayoutParams(coverParams);
                }

                updateSeekTime(activeHandle, dx, right);
                break;
            }
        }

        lastTouchX = x;
    }

    /**
     * Lets the drag continue when the view sits inside a parent that would otherwise take over the
     * gesture.
     */
    private void requestNoIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Called once from the frame list's first global layout. It records padding and
     * availableWidth, then adds the indicator, selection and two handles after the list so they
     * draw on top of it. The left handle is pinned with LEFT gravity and positioned by leftMargin,
     * the right one with RIGHT gravity and rightMargin, which is how moveHandle and syncMargins
     * treat them.
     */
    private void layoutViews(View layout) {
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        availableWidth = getWidth() - paddingRight - paddingLeft;
        Log.d(TAG, "generateCoverView: AvailableWidth=" + availableWidth
                + ", PaddingLeft=" + paddingLeft + ", PaddingRight=" + paddingRight);

        int offsetV = dpToPx(20);

        indicator = new View(context);
        indicator.setBackgroundColor(indicatorColor);
        indicator.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams params = new LayoutParams(dpToPx(2), frameHeight);
        params.topMargin = showLabels ? offsetV : 0;
        addView(indicator, params);

        selectionLayout = new RelativeLayout(context);
        selectionLayout.setBackgroundColor(selectionColor);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, frameHeight);
        params.topMargin = showLabels ? offsetV : 0;
        addView(selectionLayout, params);

        leftHandle = new ImageView(context);
        leftHandle.setImageBitmap(createHandleBitmap(handleStyle, dpToPx(24), frameHeight, true));
        leftHandle.setPadding(-handleOffset, 0, 0, 0);
        // Handles are 24dp wide with their height taken from the bitmap, which for the arrow and
        // round styles extends below the frames.
        params = new LayoutParams(dpToPx(24), LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        params.topMargin = showLabels ? offsetV : 0;
        addView(leftHandle, params);

        rightHandle = new ImageView(context);
        rightHandle.setImageBitmap(createHandleBitmap(handleStyle, dpToPx(24), frameHeight, false));
        rightHandle.setPadding(0, 0, -handleOffset, 0);
        params = new LayoutParams(dpToPx(24), LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.topMargin = showLabels ? offsetV : 0;
        addView(rightHandle, params);
    }

    /**
     * Draws a 4dp accent bar along the handle's outer side, frame height plus 16dp tall, and a
     * triangle below the frame pointing inward with its tip 12dp from the outer edge. Example at 1
     * px per dp: a 50 px frame gives a 24 by 66 bitmap with the tip at (12, 58).
     */
    private Bitmap createArrowBitmap(int width, int height, boolean left) {
        int barWidth = dpToPx(4);
        int triangleHeight = dpToPx(16);
        Bitmap background = Bitmap.createBitmap(width, height + triangleHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        Paint paint = new Paint();

        paint.setColor(accentColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        //draw bar
        canvas.drawRect(left ? 0 : width - barWidth,
                0,
                left ? barWidth : width,
                height + triangleHeight,
                paint);

        //draw triangle
        Path path = new Path();
        path.moveTo(left ? barWidth : width - barWidth , height);
        path.lineTo(left ? 3 * barWidth : width - 3 * barWidth, (float) (height + 0.5 * triangleHeight));
        path.lineTo(left ? barWidth : width - barWidth, height + triangleHeight);

        canvas.drawPath(path, paint);

        return background;
    }

    /**
     * Draws a 4dp bar centred 8dp in from the outer edge down to frame height plus 8dp, and an
     * 8dp-radius circle below it. The bitmap is frame height plus 4dp plus 16dp tall, so the
     * circle touches the bottom: with a 50 px frame at 1 px per dp, height is 70 and the circle
     * centre sits at y 62.
     */
    private Bitmap createRoundBitmap(int width, int height, boolean left) {
        int barWidth = dpToPx(4);
        int roundRadius = dpToPx(8);
        Bitmap bitmap = Bitmap.createBitmap(width, height + barWidth + 2 * roundRadius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        paint.setColor(accentColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        int centerX;

        if(left){
            centerX = roundRadius;
            canvas.drawRect(roundRadius - barWidth/2, 0, roundRadius + barWidth / 2, height + roundRadius, paint);
        } else {
            centerX = width - roundRadius;
            canvas.drawRect(width - roundRadius - barWidth/2, 0, width - roundRadius - barWidth/2 + barWidth, height + roundRadius, paint);
        }

        canvas.drawCircle(centerX, height + barWidth + roundRadius, roundRadius, paint);
        return bitmap;
    }

    private Bitmap createFrameBackground(int width, int height) {
        int barWidth = dpToPx(4);
        int triangleHeight = dpToPx(16);
        boolean needTriangle = handleStyle == STYLE_ARROW;
        Bitmap frameBg = Bitmap.createBitmap(width, needTriangle ? height + triangleHeight : height, Bitmap.Config.ARGB_8888);

        //draw middle rect
        Canvas canvas = new Canvas(frameBg);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setShader(new LinearGradient(0, height / 2, width, height / 2,
                new int[]{Color.parseColor("#787399"), Color.parseColor("#3A4570"), Color.parseColor("#787399")},
                null,
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);

        //draw border bar
        paint = new Paint();
        paint.setColor(Color.parseColor("#3A4570"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        canvas.drawRect(0, 0, barWidth, needTriangle ? height + triangleHeight : height, paint);
        canvas.drawRect(width - barWidth, 0, width, needTriangle ? height + triangleHeight : height, paint);

        //draw indicator triangle
        if (needTriangle) {
            Path path = new Path();
            path.moveTo(barWidth, height);
            path.lineTo(3 * barWidth, (float) (height + 0.5 * triangleHeight));
            path.lineTo(barWidth, height + triangleHeight);
            canvas.drawPath(path, paint);

            path = new Path();
            path.moveTo(width - barWidth, height);
            path.lineTo(width - 3 * barWidth, (float) (height + 0.5 * triangleHeight));
            path.lineTo(width - barWidth, height + triangleHeight);
            canvas.drawPath(path, paint);
        }


        return frameBg;
    }

    /**
     * Picks the drawing by style; a value outside the four constants yields null.
     */
    private Bitmap createHandleBitmap(int style, int width, int height, boolean left) {
        Bitmap bitmap = null;
        switch (style) {
            case STYLE_ARROW:
                bitmap = createArrowBitmap(width, height, left);
                break;
            case STYLE_PLAIN:
                bitmap = createPlainBitmap(width, height, left);
                break;
            case STYLE_BARS:
                bitmap = createBarsBitmap(width, height, left);
                break;
            case STYLE_ROUND:
                bitmap = createRoundBitmap(width, height, left);
                break;
        }
        return bitmap;
    }

    /**
     * Draws a 12dp accent block at the outer edge with two white grip bars inside it, each
     * spanning 3/8 to 5/8 of the height. Example: a 36 px block gets bars at 9 to 15 and 21 to 27
     * px from the block's left edge.
     */
    private Bitmap createBarsBitmap(int width, int height, boolean left) {
        int barWidth = dpToPx(12);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        paint.setColor(accentColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        //draw base rect
        canvas.drawRect(left ? 0 : width - barWidth,
                0,
                left ? barWidth : width,
                height,
                paint);
        paint.setColor(Color.WHITE);

        float sx1, ex1, sx2, ex2;
        float sy, ey;
        sy = height * 3 / 8.0f;
        ey = height * 5 / 8.0f;

        if (left) {
            sx1 = barWidth / 4.0f;
            ex1 = barWidth * 5 / 12.0f;
            sx2 = barWidth * 7 / 12.0f;
            ex2 = barWidth * 3 / 4.0f;
        } else {
            sx1 = width - barWidth + barWidth / 4.0f;
            ex1 = width - barWidth + barWidth * 5 / 12.0f;
            sx2 = width - barWidth + barWidth * 7 / 12.0f;
            ex2 = width - barWidth + barWidth * 3 / 4.0f;
        }
        canvas.drawRect(sx1, sy, ex1, ey, paint);
        canvas.drawRect(sx2, sy, ex2, ey, paint);

        return bitmap;
    }

    /**
     * Draws only a 4dp accent strip on the outer edge, frame height tall.
     */
    private Bitmap createPlainBitmap(int width, int height, boolean left) {
        int barWidth = dpToPx(4);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        paint.setColor(accentColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        //draw base rect
        canvas.drawRect(left ? 0 : width - barWidth,
                0,
                left ? barWidth : width,
                height,
                paint);

        return bitmap;
    }

    /**
     * Reads the range off the handles after a drag or snap. The start uses integer division and
     * truncates; the end adds half a pixel and rounds. Example: originStart 0, duration 10000,
     * availableWidth 1000, paddingLeft 0, left 250, right 750 give 2500 and 7505. Margins are then
     * synced and onSeekEnd fires when there is a video and a listener.
     */
    void notifyRangeChanged() {
        startTime = (originStart + duration * (leftHandle.getLeft() - paddingLeft) / availableWidth);
        endTime = (originStart + Math.round(duration * (rightHandle.getRight() - paddingLeft + 0.5) / availableWidth));
        Log.d(TAG, "final: start time=" + startTime + ", end time=" + endTime
                + ", mDuration=" + this.duration
                + ", toLeft=" + rightHandle.getRight() + ", mPaddingLeft=" + paddingLeft + ", mAvailableWidth=" + availableWidth);
        syncMargins();
        if (hasVideo && seekListener != null) {
            seekListener.onSeekEnd();
        }
    }

    /**
     * Converts the edge offsets captured by resetBothHandles into times, then calls setVideo with
     * them, so the chosen span becomes the new origin range: thumbnails are re-extracted and
     * minDistance recomputed before onSeekEnd. Example: offsets 100 and 0 with duration 10000 on
     * 1000 px give 1000 and 10005 past originStart.
     */
    void notifyRangeSnapped(int diffLeft, int diffRight) {
        startTime = originStart + (this.duration * diffLeft) / this.availableWidth;
        endTime = (originStart + Math.round(duration * (availableWidth - diffRight + 0.5) / availableWidth));
        Log.d(TAG, "final2: start time=" + startTime + ", end time=" + endTime
                + ", mDuration=" + this.duration
                + ", toLeft=" + rightHandle.getRight() + ", mPaddingLeft=" + paddingLeft + ", mAvailableWidth=" + availableWidth);
        syncMargins();
        if (hasVideo) {
            if (!TextUtils.isEmpty(videoPath)) {
                setVideo(videoPath, startTime, endTime);
            }
            if (seekListener != null) {
                seekListener.onSeekEnd();
            }
        }
    }

    void beginSeek() {
        dragging = true;
        if (hasVideo && seekListener != null) {
            seekListener.onSeekBegin();
        }
    }

    /**
     * Snaps using activeHandle before clearing it; reversing these two steps would snap nothing.
     */
    void endSeek() {
        dragging = false;
        snapAfterDrag(activeHandle);
        activeHandle = NO_HANDLE;
    }

    /**
     * Converts a handle position or a whole-selection shift into milliseconds, updates the labels
     * and reports the moving edge through onSeekTo. Moves under 1.5 px are ignored, leaving times
     * and labels unchanged until notifyRangeChanged recomputes them at release.
     */
    synchronized void updateSeekTime(int handle, float dx, float position) {
        if (Math.abs(dx) < 1.5) {
            return;
        }

        long millisTime = 0;
        switch (handle) {
            case HANDLE_LEFT: {
                // Position is a pixel X that includes padding; clamping at 0 keeps an elastic
                // overshoot to the left from giving a time before originStart. Example:
                // availableWidth 1000, duration 10000, origin 5000 and position 316 with padding
                // 16 give 8000.
                float left = position - paddingLeft;
                if (left < 0) {
                    left = 0;
                }
                millisTime = Math.round((left) * duration / availableWidth) + originStart;
                startTime = millisTime;
                setLeftTime(Utils.formatDuration(millisTime));
                break;
            }
            case HANDLE_MIDDLE: {
                // Shifts the whole range by dx in time, clamped so it stays inside
                // originStart..originEnd. Example: width 1000 and duration 10000 turn dx 20 into
                // 200 ms; with endTime 9900 and originEnd 10000 it is cut to 100.
                long diff = Math.round(duration * dx / availableWidth);
                boolean movingLeft = true;

                if (diff > 0) {
                    if (endTime + diff > originEnd) {
                        diff = originEnd - endTime;
                    }
                    movingLeft = false;
                } else {
                    if (startTime + diff < originStart) {
                        diff = originStart - startTime;
                    }
                }

                // A clamped shift of zero means the selection is already against a bound, so
                // nothing is reported.
                if (diff == 0) {
                    return;
                } else {
                    millisTime = endTime + diff;
                    endTime = millisTime;
                    millisTime = startTime + diff;
                    startTime = millisTime;
                    // The listener gets the edge leading the move: startTime when moving left,
                    // endTime when moving right.
                    millisTime = movingLeft ? startTime : endTime;
                }

                setLeftTime(Utils.formatDuration(startTime));
                setRightTime(Utils.formatDuration(endTime));
                break;
            }
            case HANDLE_RIGHT: {
                float right = position - paddingLeft;
                if (right < 0) {
                    right = 0;
                }
                millisTime = Math.round((right) * duration / availableWidth) + originStart;
                endTime = millisTime;
                setRightTime(Utils.formatDuration(millisTime));
                break;
            }
        }
        if (hasVideo && seekListener != null) {
            // The time is narrowed to int milliseconds for the listener.
            seekListener.onSeekTo((int) millisTime);
        }
    }

    /**
     * Hides the bar and cancels its animator; clearAnimation only affects view animations, so the
     * cancel is what stops the ValueAnimator.
     */
    public void hideIndicator(){
        if(indicator.getVisibility() == View.VISIBLE){
            indicator.setVisibility(View.INVISIBLE);
        }
        indicator.clearAnimation();
        if(indicatorAnimator != null && indicatorAnimator.isRunning()){
            indicatorAnimator.cancel();
        }
    }

    /**
     * Does the same as hideIndicator: the bar is hidden and stopped rather than frozen in place.
     */
    public void pausePlayback(){
        if(indicator.getVisibility() == View.VISIBLE){
            indicator.setVisibility(View.INVISIBLE);
        }
        indicator.clearAnimation();
        if(indicatorAnimator != null && indicatorAnimator.isRunning()){
            indicatorAnimator.cancel();
        }
    }

    /**
     * Calls onReachEnd on every update whose progress is at or past endTime, so it fires on each
     * such update.
     */
    public void onPlaybackProgress(long progress, long duration, int state) {
        if (progress >= endTime) {
            if (statusCallback != null) {
                statusCallback.onReachEnd();
            }
        }
    }

    /**
     * Restarts the indicator from position; when position is at or past endTime the old animation
     * is cancelled and no new one starts.
     */
    public void startPlayback(long position) {
        indicator.clearAnimation();
        if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
            indicatorAnimator.cancel();
        }
        if (position < endTime) {
            animateIndicator(position);
        }
    }

    /**
     * Returns the view to the no-video state. Touches are ignored until setVideo runs again, and
     * the extraction is cancelled and pending thumbnail messages are dropped so late frames from
     * the old video are not added.
     */
    public void resetState() {
        leftTime.setText("");
        rightTime.setText("");
        if (thumbThread != null) {
            thumbThread.cancelled = true;
            thumbThread = null;
        }
        messageHandler.removeMessages(0);
        frameInfos.clear();
        if (frameAdapter != null) frameAdapter.notifyDataSetChanged();

        if (indicator != null) {
            LayoutParams indicatorLayoutParams = (LayoutParams) indicator.getLayoutParams();
            indicatorLayoutParams.leftMargin = 0;
            indicator.setLayoutParams(indicatorLayoutParams);
            indicator.setVisibility(View.INVISIBLE);
        }

        if (leftHandle != null) {
            // The left handle goes back to x 0 and its margin is zeroed so later layout passes
            // agree.
            leftHandle.layout(0, leftHandle.getTop(), leftHandle.getMeasuredWidth(), leftHandle.getBottom());
            LayoutParams leftLayoutParams = (LayoutParams) leftHandle.getLayoutParams();
            leftLayoutParams.leftMargin = 0;
            leftHandle.setLayoutParams(leftLayoutParams);
        }
        if (rightHandle != null) {
            rightHandle.layout(paddingLeft + availableWidth, rightHandle.getTop(), paddingLeft + availableWidth + rightHandle.getMeasuredWidth(),
                    rightHandle.getBottom());
            LayoutParams rightLayoutParams = (LayoutParams) rightHandle.getLayoutParams();
            rightLayoutParams.rightMargin = 0;
            rightHandle.setLayoutParams(rightLayoutParams);
        }

        if (selectionLayout != null) {
            selectionLayout.layout(0, selectionLayout.getTop(), rightHandle.getRight(), selectionLayout.getBottom());
            LayoutParams coverLayoutParams = (LayoutParams) selectionLayout.getLayoutParams();
            coverLayoutParams.leftMargin = 0;
            coverLayoutParams.rightMargin = 0;
            selectionLayout.setLayoutParams(coverLayoutParams);
        }

        startTime = 0;
        endTime = 0;
        originStart = 0;
        originEnd = 0;
        duration = 0;

        // With hasVideo false, onTouchEvent returns false and setRange returns early until
        // setVideo runs.
        minDistance = 0;
        hasVideo = false;
    }

    /**
     * Places the handles for a given range without calling the seek listener. Positions are
     * relative to originStart, use integer division before rounding and do not add paddingLeft.
     * Example: originStart 0, duration 10000, availableWidth 1000, start 2000, end 7000 give 200
     * and 700. syncMargins then makes the direct layout calls survive the next layout pass.
     */
    public void setRange(long start, long end){
        if(!hasVideo){
            return;
        }

        startTime = start;
        endTime = end;

        int startPos = Math.round((startTime - originStart)* availableWidth / duration);
        int endPos = Math.round((endTime - originStart)* availableWidth / duration);

        leftHandle.layout(startPos, leftHandle.getTop(), startPos + leftHandle.getMeasuredWidth(), leftHandle.getBottom());
        rightHandle.layout(endPos - rightHandle.getMeasuredWidth(), rightHandle.getTop(), endPos, rightHandle.getBottom());
        selectionLayout.layout(startPos, selectionLayout.getTop(), endPos, selectionLayout.getBottom());

        setLeftTime(Utils.formatDuration(startTime));
        setRightTime(Utils.formatDuration(endTime));
        syncMargins();
    }

    /**
     * Cancels an earlier extraction by its flag and drops queued frame messages so frames from the
     * old video are not added, then starts a thread for this range with the current frameWidth and
     * frameHeight. The range becomes originStart..originEnd, the handles' full span, and the
     * labels show its ends.
     */
    public void setVideo(String videoPath, long startTime, long endTime) {
        if (thumbThread != null) {
            thumbThread.cancelled = true;
            thumbThread = null;
            messageHandler.removeMessages(0);
            frameInfos.clear();
            frameAdapter.notifyDataSetChanged();
        }

        this.videoPath = new String(videoPath);
        thumbThread = new ExtractThumbThread(frameWidth, frameHeight, messageHandler, videoPath, startTime, endTime, frameCount);
        thumbThread.start();

        this.startTime = startTime;
        this.endTime = endTime;
        originStart = startTime;
        originEnd = endTime;
        this.duration = endTime - startTime;

        // The minimum span in pixels: 30000 ms on 900 px gives round(900 * 1000 / 30000) = 30 px.
        // A duration of minCutMillis or less takes the whole width, so neither handle can move
        // inward without being pulled back.
        minDistance = this.duration <= minCutMillis ? availableWidth : Math.round(availableWidth * minCutMillis/this.duration);

        Log.d(TAG, "setVideoInfo: video=" + videoPath + ", start=" + startTime
                + ", end=" + endTime + ", duration=" + this.duration + ", Min Distance=" + minDistance);

        setLeftTime(Utils.formatDuration(this.startTime));
        setRightTime(Utils.formatDuration(this.endTime));

        hasVideo = true;
    }

    /**
     * Returns a new two-element array of the current startTime and endTime in ms.
     */
    public long[] getCutInterval() {
        return new long[]{startTime, endTime};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while animating or without a video leaves the event to other handlers.
        if (animating || !hasVideo) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Raw screen coordinates, because the hit boxes come from getGlobalVisibleRect.
                float x = event.getRawX();
                float y = event.getRawY();

                Rect leftRect = new Rect();
                Rect rightRect = new Rect();
                leftHandle.getGlobalVisibleRect(leftRect);
                rightHandle.getGlobalVisibleRect(rightRect);

                //consider the conner case of handles overlap
                boolean leftRightOverlap = leftRect.right > rightRect.left;
                // When the handles overlap and startTime is past two thirds of duration, the left
                // handle is tested first; otherwise the right handle wins, then the left, then the
                // selection.
                if (leftRightOverlap && startTime > (duration * 2 / 3)) {
                    if (isPointInView(leftHandle, x, y,true)) {
                        lastTouchX = x;
                        activeHandle = HANDLE_LEFT;
                        return true;
                    }else if (isPointInView(rightHandle, x, y,true)) {
                        lastTouchX = x;
                        activeHandle = HANDLE_RIGHT;
                        return true;
                    }
                }

                if (isPointInView(rightHandle, x, y,true)) {
                    lastTouchX = x;
                    activeHandle = HANDLE_RIGHT;
                    return true;
                }

                if(isPointInView(leftHandle, x, y,true)){
                    lastTouchX = x;
                    activeHandle = HANDLE_LEFT;
                    return true;
                }

                if(isPointInView(selectionLayout, x, y,false)){
                    lastTouchX = x;
                    activeHandle = HANDLE_MIDDLE;
                    return true;
                }

                // A down outside the handles and selection still returns true, keeping the
                // gesture, but clears the grab so MOVE and UP do nothing.
                lastTouchX = NO_HANDLE;
                activeHandle = NO_HANDLE;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                //start dragging only once the move exceeds the touch slop
                if (activeHandle != NO_HANDLE) {
                    // Once dragging, each move is applied; before that a move must exceed
                    // touchSlop from the down point, measured on raw X only.
                    if (dragging) {
                        moveHandle(event);
                    } else if (Math.abs(event.getRawX() - lastTouchX) > touchSlop) {
                        startDrag(event);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                Log.d("SPA", "ACTION_UP");
                if (activeHandle != NO_HANDLE) {
                    if (dragging) {
                        // The final event's movement is applied before endSeek snaps and
                        // recomputes the range.
                        moveHandle(event);
                        endSeek();
                        frameList.setPressed(false);
                        lastTouchX = NO_HANDLE;
                    } else {
                        // A tap or a move within the slop still runs the full begin, move and end
                        // sequence, so the handle is snapped and onSeekBegin and onSeekEnd fire.
                        beginSeek();
                        moveHandle(event);
                        endSeek();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                Log.d("SPA", "ACTION_CANCEL");
                // Cancel ends the drag and snaps without applying the event's movement; falling
                // out of the switch also returns true.
                if (activeHandle != NO_HANDLE && dragging) {
                    endSeek();
                    frameList.setPressed(false);
                    lastTouchX = NO_HANDLE;
                }
            }
        }

        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if(disabledMask == null){
            return;
        }

        disabledMask.setVisibility(enabled ? View.GONE : View.VISIBLE);
        if (enabled) {
            disabledMask.setOnTouchListener(null);
        } else {
            if (leftTime != null && leftTime.getVisibility() == View.VISIBLE) {
                leftTime.setText("");
            }
            if (rightTime != null && rightTime.getVisibility() == View.VISIBLE) {
                rightTime.setText("");
            }
            disabledMask.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    /**
     * Does nothing when labels are hidden.
     */
    public void setLeftTime(String leftTime) {
        if (showLabels) {
            this.leftTime.setText(leftTime);
        }
    }

    public void setRightTime(String rightTime) {
        if (showLabels) {
            this.rightTime.setText(rightTime);
        }
    }

    private int spToPx(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics));
    }

    /**
     * Converts a time offset from originStart to a pixel X including paddingLeft; a non-positive
     * duration returns 0 instead of dividing by zero. Example: 2500 ms on 1000 px for 10000 ms
     * with padding 16 gives 266. The long division truncates before rounding.
     */
    private int timeToPx(long millis) {
        if (duration <= 0) {
            return 0;
        }

        return Math.round(millis * availableWidth / duration) + paddingLeft;
    }

    private int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    public void setOnVideoSeekListener(OnVideoSeekListener listener) {
        this.seekListener = listener;
    }

    public void setVideoStatusCallback(VideoStatusCallback callback) {
        this.statusCallback = callback;
    }

    /**
     * Receives each thumbnail from the extraction thread. The weak reference lets the view be
     * collected while messages are pending; once it is, messages are dropped.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<VideoThumbnailView> viewReference;

        MessageHandler(VideoThumbnailView view) {
            viewReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoThumbnailView view = viewReference.get();
            if (view == null) return;

            // Frames are appended only once the adapter exists, since it is made in the first
            // layout; earlier frames are discarded. Each arrival is inserted at the end, so
            // thumbnails show in arrival order.
            if (msg.what == 0 && view.frameAdapter != null) {
                VideoFrameInfo frameInfo = (VideoFrameInfo) msg.obj;
                view.frameInfos.add(frameInfo);
                view.frameAdapter.notifyItemInserted(view.frameInfos.size() - 1);
            }
        }
    }

    /**
     * onSeekBegin comes from beginSeek, onSeekTo from updateSeekTime with the moving edge in ms,
     * and onSeekEnd after the range is recomputed; none fire without a video.
     */
    public interface OnVideoSeekListener {

        public void onSeekBegin();

        public void onSeekEnd();

        public void onSeekTo(int millis);
    }

    /**
     * onReachEnd is sent by onPlaybackProgress when progress reaches endTime.
     */
    public interface VideoStatusCallback {
        public void onReachEnd();
    }

}
