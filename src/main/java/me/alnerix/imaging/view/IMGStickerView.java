/*
 * Lays out a sticker as its content view, inset by half an icon on every side, with a delete icon
 * on the top-left corner and an adjust icon on the bottom-right. It routes touches between them.
 * Show, dismiss, remove, the frame and callback registration are handed to IMGStickerHelper, and
 * dragging to IMGStickerMoveHelper. A down event shows the sticker and records whether it was
 * already shown, so the up event can tell a tap on a shown sticker from the first tap. Touches,
 * adjust touches and deletes are also reported to the BatchCallback when one is set.
 */
package me.alnerix.imaging.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.alnerix.imaging.R;
import me.alnerix.imaging.core.sticker.IMGSticker;
import me.alnerix.imaging.core.sticker.IMGStickerHelper;
import me.alnerix.imaging.core.sticker.IMGStickerMoveHelper;
import me.alnerix.imaging.core.sticker.IMGStickerPortrait;

/**
 * A sticker: its content (from createContentView) with a delete icon at the top left and an adjust icon at the
 * bottom right, shown only while the sticker is shown. A first tap shows it, a tap on a shown
 * sticker is a content tap (onContentTap), dragging moves it, dragging the adjust icon scales and rotates it
 * about its centre.
 */
public abstract class IMGStickerView extends ViewGroup implements IMGSticker, View.OnClickListener {

    /**
     * Icon side in pixels, not dp. Measure and layout both use it, so the content sits 48 / 2 = 24
     * px in from each edge.
     */
    private static final int ANCHOR_SIZE = 48;

    private static final float STROKE_WIDTH = 3;

    protected View contentView;

    protected ImageView deleteView;

    protected ImageView adjustView;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private IMGStickerHelper<IMGStickerView> stickerHelper;

    private IMGStickerMoveHelper moveHelper;

    private BatchCallback batchCallback;

    /**
     * Only stored here. It is set by the owner and read back when edits are reported.
     */
    private int index;

    /**
     * Kept apart from getScaleX and getScaleY, because stretch changes those without touching this
     * field.
     */
    private float scale = 1f;

    /**
     * Whether the sticker was shown before the last down. show() runs on that down, so without
     * this every first tap would look like a tap on a shown sticker.
     */
    private boolean wasShowing;

    private float downRawX, downRawY;

    /**
     * Values taken at the adjust icon's down event. Each move is measured against these, not
     * against the previous move.
     */
    private float adjustStartDistance, adjustStartAngle, adjustStartScale, adjustStartRotation;

    public IMGStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroup skips onDraw by default; the frame is drawn there.
        setWillNotDraw(false);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(STROKE_WIDTH);

        // Runs inside this constructor, before any subclass field initialiser or constructor body.
        // An override can rely on its argument, but not on its own class's initialised fields.
        contentView = createContentView(context);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        deleteView = new ImageView(context);
        deleteView.setScaleType(ImageView.ScaleType.FIT_XY);
        deleteView.setImageResource(R.mipmap.image_ic_delete);
        // onClick below acts only on this icon.
        deleteView.setOnClickListener(this);
        addView(deleteView, new LayoutParams(ANCHOR_SIZE, ANCHOR_SIZE));

        adjustView = new ImageView(context);
        adjustView.setScaleType(ImageView.ScaleType.FIT_XY);
        adjustView.setImageResource(R.mipmap.image_ic_adjust);
        // The adjust icon always consumes its own touches, so they never reach onTouchEvent and
        // never move the sticker.
        adjustView.setOnTouchListener((v, event) -> {
            onAdjustTouch(event);
            if (batchCallback != null) {
                batchCallback.onStickerAdjust(this, event);
            }
            return true;
        });
        addView(adjustView, new LayoutParams(ANCHOR_SIZE, ANCHOR_SIZE));

        stickerHelper = new IMGStickerHelper<>(this);
        moveHelper = new IMGStickerMoveHelper(this);
    }

    /** Creates the content view. */
    public abstract View createContentView(Context context);

    /** A tap on the content of a shown sticker. */
    public void onContentTap() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured with no limit, so the content takes its natural size whatever the parent
        // allows.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        contentView.measure(unspecified, unspecified);
        int anchorSpec = MeasureSpec.makeMeasureSpec(ANCHOR_SIZE, MeasureSpec.EXACTLY);
        deleteView.measure(anchorSpec, anchorSpec);
        adjustView.measure(anchorSpec, anchorSpec);
        // Half an icon on each side, so the icons sit on the content's corners.
        setMeasuredDimension(contentView.getMeasuredWidth() + ANCHOR_SIZE, contentView.getMeasuredHeight() + ANCHOR_SIZE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int half = ANCHOR_SIZE / 2;
        contentView.layout(half, half, half + contentView.getMeasuredWidth(), half + contentView.getMeasuredHeight());
        deleteView.layout(0, 0, ANCHOR_SIZE, ANCHOR_SIZE);
        // Placed in the bottom-right corner of this view's own box, whose size is r - l by b - t.
        adjustView.layout(r - l - ANCHOR_SIZE, b - t - ANCHOR_SIZE, r - l, b - t);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The icons show only while the sticker is shown; the content always.
        return (child == contentView || isShowing()) && super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isShowing()) {
            // The frame traces the content's bounds, so the icons sit on its corners.
            canvas.drawRect(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom(), framePaint);
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Draws the content alone at its place in this view, without frame or icons. save and
        // restore keep the translation off the caller's canvas.
        canvas.save();
        canvas.translate(contentView.getLeft(), contentView.getTop());
        contentView.draw(canvas);
        canvas.restore();
    }

    /**
     * A sticker that is not shown takes every touch itself, so its icons cannot be hit.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches outside the icons are the sticker's own.
        return !isShowing() || !(hit(deleteView, ev) || hit(adjustView, ev));
    }

    /**
     * Coordinates are this view's own, with the right and bottom edges exclusive.
     */
    private static boolean hit(View v, MotionEvent ev) {
        return ev.getX() >= v.getLeft() && ev.getX() < v.getRight() && ev.getY() >= v.getTop() && ev.getY() < v.getBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is reported before it is handled, including the down that shows the sticker.
        if (batchCallback != null) {
            batchCallback.onStickerTouch(this, event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                wasShowing = isShowing();
                // Screen coordinates, so the tap test is not thrown off by the sticker moving
                // under the finger.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                show();
                break;
            case MotionEvent.ACTION_UP:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A tap needs a move of less than the slop on both axes. With a slop of 24 px,
                // moves of 10 and 5 px count as a tap, and 30 px does not.
                if (wasShowing && Math.abs(event.getRawX() - downRawX) < slop && Math.abs(event.getRawY() - downRawY) < slop) {
                    onContentTap();
                }
                break;
            default:
                break;
        }
        // The move helper decides the result, except that ACTION_UP is always reported as handled.
        return moveHelper.onTouch(this, event) || event.getActionMasked() == MotionEvent.ACTION_UP;
    }

    @Override
    public void onMove(MotionEvent e) {
        // Lets a caller drive the same move that a direct touch makes.
        moveHelper.onTouch(this, e);
    }

    @Override
    public void onAdjustTouch(MotionEvent e) {
        // The centre on screen: the view's top left on screen plus its (unrotated) centre.
        int[] xy = new int[2];
        ((View) getParent()).getLocationOnScreen(xy);
        // The default pivot is the view's centre, so scale and rotation leave this point where it
        // is.
        float cx = xy[0] + getLeft() + getTranslationX() + getWidth() / 2f;
        float cy = xy[1] + getTop() + getTranslationY() + getHeight() / 2f;
        float dx = e.getRawX() - cx, dy = e.getRawY() - cy;
        float distance = (float) Math.hypot(dx, dy);
        // atan2 gives -180 to 180 degrees with y pointing down, so clockwise is positive, as in
        // setRotation.
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                adjustStartDistance = distance;
                adjustStartAngle = angle;
                adjustStartScale = scale;
                adjustStartRotation = getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                // Skips scaling when the down landed exactly on the centre, to avoid dividing by
                // zero.
                if (adjustStartDistance > 0) {
                    // A down 100 px from the centre at scale 1, then a move to 150 px, gives scale
                    // 1.5.
                    setScale(adjustStartScale * distance / adjustStartDistance);
                }
                // A pointer going from 0 to 30 degrees adds 30 to the rotation held at the down.
                // Crossing ±180 jumps it by 360, which looks the same.
                setRotation(adjustStartRotation + angle - adjustStartAngle);
                break;
            default:
                break;
        }
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void addScale(float scale) {
        setScale(this.scale * scale);
    }

    @Override
    public void stretch(float deltaX, float deltaY) {
        // Scales the axes apart and leaves the scale field as it was, so a later setScale or
        // addScale sets both axes back to equal.
        setScaleX(getScaleX() * deltaX);
        setScaleY(getScaleY() * deltaY);
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setBatchCallback(BatchCallback callback) {
        this.batchCallback = callback;
    }

    @Override
    public boolean show() {
        return stickerHelper.show();
    }

    @Override
    public boolean dismiss() {
        return stickerHelper.dismiss();
    }

    @Override
    public boolean isShowing() {
        return stickerHelper.isShowing();
    }

    @Override
    public boolean remove() {
        return stickerHelper.remove();
    }

    @Override
    public void onRemove() {
        // Goes through remove(), so both ways of removing reach the helper.
        remove();
    }

    @Override
    public RectF getFrame() {
        return stickerHelper.getFrame();
    }

    @Override
    public void registerCallback(IMGStickerPortrait.Callback callback) {
        stickerHelper.registerCallback(callback);
    }

    @Override
    public void unregisterCallback(IMGStickerPortrait.Callback callback) {
        stickerHelper.unregisterCallback(callback);
    }

    @Override
    public void onClick(View v) {
        if (v == deleteView) {
            // The sticker is removed first, then the removal is reported.
            remove();
            if (batchCallback != null) {
                batchCallback.onStickerRemoved(this);
            }
        }
    }
}
