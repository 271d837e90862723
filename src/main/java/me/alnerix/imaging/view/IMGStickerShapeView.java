/*
 * A ViewGroup sticker holding a content FrameLayout plus two anchor icons, a delete button at the
 * top-left and an adjust handle at the bottom-right. Scaling is set on the content view's own
 * scale properties, after which applyScale rebuilds the sticker's bounds around its current centre
 * so they fit the scaled content plus FRAME_PADDING. Show, dismiss, remove and frame state go
 * through IMGStickerHelper, drags through IMGStickerMoveHelper, and adjust-handle touches through
 * IMGStickerShapeHelper, which reports back to the batch callback. Children are drawn only while
 * the sticker is showing, and the first down while hidden is intercepted just to show it.
 */
package me.alnerix.imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import me.alnerix.imaging.R;
import me.alnerix.imaging.core.sticker.IMGSticker;
import me.alnerix.imaging.core.sticker.IMGStickerHelper;
import me.alnerix.imaging.core.sticker.IMGStickerMoveHelper;
import me.alnerix.imaging.core.sticker.IMGStickerPortrait;
import me.alnerix.imaging.core.sticker.IMGStickerShapeHelper;

public class IMGStickerShapeView extends ViewGroup implements IMGSticker, View.OnClickListener {

    private static final String TAG = "IMGStickerView";

    /**
     * Starting value of minScale.
     */
    private static final float MAX_SCALE = 4.0f;

    /**
     * Width and height in pixels of both the delete and the adjust anchor.
     */
    private static final int ANCHOR_SIZE = 48;

    /**
     * Margin added on every side between the scaled content and the sticker's bounds, in both
     * onMeasure and applyScale.
     */
    private static final int FRAME_PADDING = 30;

    private static final int CONTENT_PADDING = 24;

    private static final float STROKE_WIDTH = 3.0f;

    private IMGStickerHelper<IMGStickerShapeView> stickerHelper;

    private BatchCallback batchCallback;

    private IMGStickerMoveHelper moveHelper;

    private IMGStickerShapeHelper shapeHelper;

    private View content;

    // 绘制外形 bitmap
    private Bitmap shape;

    private FrameLayout container;

    private ImageView deleteView;

    private ImageView adjustView;

    private int index = 0;

    /**
     * Kept per axis so stretch can scale unevenly; getScaleX and getScaleY return these values
     * rather than the view's own scale.
     */
    private float scaleX = 1.0f;

    private float scaleY = 1.0f;

    /**
     * Counts ACTION_DOWN events since the sticker was last shown, so a second press can be
     * recognised in onTouchEvent.
     */
    private int tapCount = 0;

    private float minScale = MAX_SCALE;

    private Matrix matrix = new Matrix();

    /**
     * Scratch rectangle reused by applyScale; onLayout also overwrites it with the latest bounds.
     */
    private RectF frame = new RectF();

    private Rect rect = new Rect();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Context context;

    public IMGStickerShapeView(Context context) {
        this(context, null, 0);
    }

    public IMGStickerShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGStickerShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);

        init(context);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // The translation is not undone here, so it stays on the canvas after the call; content
        // then draws at its offset inside the sticker.
        canvas.translate(content.getX(), content.getY());
        content.draw(canvas);
    }

    public void init(Context context) {
        setBackgroundColor(Color.TRANSPARENT);

        this.context = context;

        // Added first, so the content is child 0, ahead of the two anchors.
        content = createContentView(context);
        addView(content, getContentLayoutParams());

        deleteView = new ImageView(context);
        deleteView.setScaleType(ImageView.ScaleType.FIT_XY);
        deleteView.setImageResource(R.mipmap.image_ic_delete);
        addView(deleteView, getAnchorLayoutParams());
        deleteView.setOnClickListener(this);

        adjustView = new ImageView(context);
        adjustView.setScaleType(ImageView.ScaleType.FIT_XY);
        adjustView.setImageResource(R.mipmap.image_ic_adjust);
        addView(adjustView, getAnchorLayoutParams());

        // Built after adjustView exists because the helper takes that view; its touch callback is
        // passed on to batchCallback.onStickerAdjust only when a batch callback is set.
        shapeHelper = new IMGStickerShapeHelper(this, adjustView,
                new IMGStickerShapeHelper.Callback() {

                    @Override
                    public void onStickerTouch(MotionEvent event) {
                        if (batchCallback != null) {
                            batchCallback.onStickerAdjust(IMGStickerShapeView.this, event);
                        }
                    }
                });

        stickerHelper = new IMGStickerHelper<>(this);
        moveHelper = new IMGStickerMoveHelper(this);

    }

    public View createContentView(Context context) {
        container = new FrameLayout(context);
        return container;
    }

    public void addDrawable(Drawable drawable, int left, int top, int right, int bottom) {
        if (container != null) {
            ImageView view = new ImageView(context);
            view.setImageDrawable(drawable);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(
                            right - left,
                            bottom - top,
                            Gravity.CENTER);
            container.addView(view, layoutParams);
        }
    }

    /**
     * Called from the delete click: removes through the helper, then recycles the shape bitmap
     * once, guarded by isRecycled.
     */
    public void release() {
        stickerHelper.remove();
        if (shape != null && !shape.isRecycled()) {
            shape.recycle();
        }
    }

    public void setShape(Bitmap img) {
        if (container != null) {
            // Only the latest bitmap is kept, so release recycles just that one.
            shape = img;
            ImageView view = new ImageView(context);
            view.setImageBitmap(img);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            container.addView(view, layoutParams);
        }
    }

    /**
     * 缩放控制
     * 调整缩放系数，更新框框并重新摆放
     * */
    public void applyScale(float sx, float sy) {
        scaleX = sx;
        scaleY = sy;
        content.setScaleX(scaleX);
        content.setScaleY(scaleY);
        // Shift binds looser than addition, so this is (left + right) / 2 in parent coordinates,
        // e.g. left 100 and right 300 give 200.
        int cx = getLeft() + getRight() >> 1;
        int cy = getTop() + getBottom() >> 1;
        frame.set(cx, cy, cx, cy);
        // Example: content 200×100, centre (200,150), scale 2 gives frame 100..300 × 100..200,
        // mapped about the centre to 0..400 × 50..250, then widened by 30 to -30..430 × 20..280,
        // which become the new bounds.
        int hw = content.getMeasuredWidth() >> 1;
        int hh = content.getMeasuredHeight() >> 1;
        frame.inset(-hw, -hh);
        matrix.setScale(scaleX, scaleY, frame.centerX(), frame.centerY());
        matrix.mapRect(frame);     // 缩放后活动框
        frame.inset(-FRAME_PADDING, -FRAME_PADDING);
        frame.round(rect);
        // layout is called directly, so the new bounds apply at once without a measure pass.
        layout(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // frame keeps the bounds in parent coordinates.
        frame.set(l, t, r, b);
        if (getChildCount() == 0) {
            return;
        }
        // Local centre; the content is laid out at its unscaled measured size, and its scale
        // properties, pivoting on its centre by default, enlarge it visually.
        int mcx = r - l >> 1;
        int mcy = b - t >> 1;

        int hw = content.getMeasuredWidth() >> 1;
        int hh = content.getMeasuredHeight() >> 1;
        content.layout(mcx - hw, mcy - hh, mcx + hw, mcy + hh);

        // Anchors sit in local coordinates: delete at the top-left corner and adjust flush with
        // the bottom-right corner.
        deleteView.layout(
                0,
                0,
                deleteView.getMeasuredWidth(),
                deleteView.getMeasuredHeight());

        adjustView.layout(
                r - l - adjustView.getMeasuredWidth(),
                b - t - adjustView.getMeasuredHeight(),
                r - l,
                b - t);

    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // While not showing, no child is drawn, anchors and content alike.
        return isShowing() && super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0, maxHeight = 0;
        int childState = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(widthMeasureSpec, heightMeasureSpec);
                // Sizes use measured size times the child's scale, so a 100 px content at scale 2
                // counts as 200; abs keeps a negative (mirrored) scale from shrinking the result.
                maxWidth = Math.round(Math.max(maxWidth, Math.abs(child.getMeasuredWidth() * child.getScaleX())));
                maxHeight = Math.round(Math.max(maxHeight, Math.abs(child.getMeasuredHeight() * child.getScaleY())));
                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        // 上下左右要向外面加一部分外框边距
        maxWidth += FRAME_PADDING << 1;
        maxHeight += FRAME_PADDING << 1;
        setMeasuredDimension(
                resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
        requestLayout();
    }


    @Override
    public void onClick(View v) {
        // Only the delete anchor has this listener, so other clicks fall through unhandled.
        if (v == deleteView) {
            release();
            if (batchCallback != null) {
                batchCallback.onStickerRemoved(this);
            }
        }
    }

    public void onDoubleTap() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A hidden sticker takes its first down itself, resets the tap count and shows; children
        // do not see that event and the gesture continues in onTouchEvent.
        if (!isShowing() && event.getAction() == MotionEvent.ACTION_DOWN) {
            tapCount = 0;
            show();
            return true;
        } else if (isShowing() && super.onInterceptTouchEvent(event)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The move helper sees every event first; its result is merged with the superclass result
        // at the end.
        boolean handled = moveHelper.onTouch(this, event);
        if (batchCallback != null) {
            batchCallback.onStickerTouch(this, event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tapCount++;
                break;
            case MotionEvent.ACTION_UP:
                // The time checked is the length of this one press, from its down to this up, not
                // the gap between the two taps; a short enough second or later tap consumes the
                // event here.
                if (tapCount > 1) {
                    long timeout = event.getEventTime() - event.getDownTime();
                    if (timeout < ViewConfiguration.getTapTimeout()) {
                        onDoubleTap();
                        return true;
                    }
                }
                break;
        }
        // The non-short-circuit | makes sure super.onTouchEvent still runs when the move helper
        // has already handled the event.
        return super.onTouchEvent(event) | handled;
    }

    private LayoutParams getContentLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private LayoutParams getAnchorLayoutParams() {
        return new LayoutParams(ANCHOR_SIZE, ANCHOR_SIZE);
    }

    @Override
    public boolean remove() {
        // Removal only; the shape bitmap is recycled by release, not here.
        return stickerHelper.remove();
    }

    @Override
    public boolean dismiss() {
        return stickerHelper.dismiss();
    }

    @Override
    public boolean show() {
        return stickerHelper.show();
    }

    @Override
    public boolean isShowing() {
        return stickerHelper.isShowing();
    }

    @Override
    public void unregisterCallback(IMGStickerPortrait.Callback c) {
        stickerHelper.unregisterCallback(c);
    }

    @Override
    public void registerCallback(IMGStickerPortrait.Callback c) {
        stickerHelper.registerCallback(c);
    }

    @Override
    public RectF getFrame() {
        return stickerHelper.getFrame();
    }

    @Override
    public void onRemove() {
        remove();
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
    public void setScale(float scale) {
        applyScale(scale, scale);
    }

    @Override
    public float getScale() {
        // The smaller axis is reported, e.g. scaleX 2 and scaleY 1.5 give 1.5.
        return scaleX > scaleY ? scaleY : scaleX;
    }

    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    @Override
    public void onMove(MotionEvent event) {
        moveHelper.onTouch(this, event);
    }

    @Override
    public void onAdjustTouch(MotionEvent event) {
        shapeHelper.onTouch(adjustView, event);
    }

    @Override
    public void addScale(float scale) {
        setScale(scale);
    }

    @Override
    public void stretch(float sx, float sy) {
        // Multiplies each axis by its own factor: scale 1.5×1 stretched by 2 and 0.5 becomes
        // 3×0.5, then the bounds are rebuilt.
        applyScale(getScaleX() * sx, getScaleY() * sy);
    }

    @Override
    public void setBatchCallback(BatchCallback batchCallback) {
        this.batchCallback = batchCallback;
    }
}
