/*
 * A sticker that shows a drawable as a line segment between two points, with a delete icon at one
 * end and an adjust handle at the other. addDrawableSticker fills a horizontal row with an
 * invisible copy and a visible copy of equal width, each the segment's length. It then rotates the
 * whole view to the segment's angle, so the visible half starts at the view's center. Showing,
 * hiding, removing and the frame come from IMGStickerHelper, dragging from IMGStickerMoveHelper
 * and handle touches from IMGStickerLineHelper. Each gesture is also reported to the optional
 * BatchCallback. Scaling stretches only the width.
 */
package me.alnerix.imaging.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import me.alnerix.imaging.R;
import me.alnerix.imaging.core.sticker.IMGSticker;
import me.alnerix.imaging.core.sticker.IMGStickerHelper;
import me.alnerix.imaging.core.sticker.IMGStickerLineHelper;
import me.alnerix.imaging.core.sticker.IMGStickerMoveHelper;
import me.alnerix.imaging.core.sticker.IMGStickerPortrait;

public class IMGStickerLineView extends ViewGroup implements IMGSticker,
        View.OnClickListener {

    private static final String TAG = "IMGStickerView";

    /**
     * Space added on each side of the content width, in both onMeasure and setScale.
     */
    private static final int HORIZONTAL_PADDING = 15 * 2;

    private static final int ICON_PADDING = 12 * 2;

    /**
     * Side of the square delete and adjust icons.
     */
    private static final int ANCHOR_SIZE = 24 * 2;

    private static final float STROKE_WIDTH = 3;

    private static final float INITIAL_SCALE = 4.0f;

    private Paint paint;

    protected View contentView;

    protected ImageView deleteView;

    protected ImageView adjustView;
    private LinearLayout lineContainer;


    private BatchCallback batchCallback;

    private IMGStickerHelper<IMGStickerLineView> stickerHelper;
    private IMGStickerMoveHelper moveHelper;
    private IMGStickerLineHelper lineHelper;

    private Context context;
    private int index = 0;
    private float scale = 1.0f;
    /**
     * Down events counted since the sticker was last shown; see onTouchEvent.
     */
    private int clickCount = 0;
    private float baseScale = INITIAL_SCALE;

    public IMGStickerLineView(Context context) {
        this(context, null);
    }

    public IMGStickerLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGStickerLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(Color.WHITE);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(STROKE_WIDTH);
        initViews(context);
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
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public boolean remove() {
        return stickerHelper.remove();
    }

    public void deleteSticker() {
        stickerHelper.remove();
    }

    @Override
    public void setBatchCallback(BatchCallback callback) {
        this.batchCallback = callback;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Children, the line itself included, are drawn only while the sticker is showing.
        return isShowing() && super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Draws the content row onto any canvas, shifted to its offset in this view, whether or not
     * the sticker is showing. The icons are left out.
     */
    @Override
    public void drawContent(Canvas canvas) {
        canvas.translate(contentView.getX(), contentView.getY());
        contentView.draw(canvas);
    }


    public View createContentLayout(Context context) {
        lineContainer = new LinearLayout(context);
        lineContainer.setOrientation(LinearLayout.HORIZONTAL);
        return lineContainer;
    }

    @Override
    public float getScale() {
        return scale;
    }

    /**
     * Stretches the content horizontally by scale and resizes this view around its current center.
     * For example, center (500, 300), content measured 200 by 48 and scale 1.5 give a 200-wide box
     * that is scaled about x = 500 to 350..650. Adding 30 padding per side gives bounds 320..680
     * by 276..324.
     */
    @Override
    public void setScale(float scale) {
        this.scale = scale;
        contentView.setScaleX(scale);

        int centerX = (getLeft() + getRight()) >> 1;
        int centerY = (getTop() + getBottom()) >> 1;

        boundsRect.set(centerX, centerY, centerX, centerY);
        boundsRect.inset(-(contentView.getMeasuredWidth() >> 1), -(contentView.getMeasuredHeight() >> 1));
        scaleMatrix.setScale(this.scale, 1f, boundsRect.centerX(), boundsRect.centerY());
        scaleMatrix.mapRect(boundsRect);
        boundsRect.inset(-HORIZONTAL_PADDING, 0);
        boundsRect.round(roundedBounds);

        layout(roundedBounds.left, roundedBounds.top, roundedBounds.right, roundedBounds.bottom);
    }

    /**
     * Reports the sticker's logical scale rather than this view's own property, and 1 for y, since
     * scaling only changes the width.
     */
    @Override
    public float getScaleX() {
        return scale;
    }

    @Override
    public float getScaleY() {
        return 1;
    }

    /**
     * Scales multiply: a scale of 2 followed by addScale(1.5) gives 3.
     */
    @Override
    public void addScale(float scale) {
        setScale(getScale() * scale);
    }

    @SuppressWarnings("unchecked")
    public void initViews(Context context) {
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);
        this.contentView = createContentLayout(context);
        addView(this.contentView, getContentLayoutParams());

        this.deleteView = new ImageView(context);
        this.deleteView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.deleteView.setImageResource(R.mipmap.image_ic_delete);
        addView(this.deleteView, getAnchorLayoutParams());
        this.deleteView.setOnClickListener(this);

        this.adjustView = new ImageView(context);
        this.adjustView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.adjustView.setImageResource(R.mipmap.image_ic_adjust);
        addView(this.adjustView, getAnchorLayoutParams());
        this.lineHelper = new IMGStickerLineHelper(this, adjustView, new IMGStickerLineHelper.Callback() {
            @Override
            public void onStickerTouch(MotionEvent e) {
                if (batchCallback != null) {
                    batchCallback.onStickerAdjust(IMGStickerLineView.this, e);
                }
            }
        });

        this.stickerHelper = new IMGStickerHelper<>(this);
        this.moveHelper = new IMGStickerMoveHelper(this);
    }

    /**
     * Does nothing before initViews has created the row. Both images get the same width, the
     * distance between the points: (0,0) to (30,40) gives 50 each, and the view is turned by
     * atan2(40, 30), about 53.13 degrees.
     */
    public void addDrawableSticker(Drawable drawable, int x, int y, int x2, int y2) {
        if (lineContainer != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(drawable);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView invisibleCopy = new ImageView(context);
            invisibleCopy.setImageDrawable(drawable);
            // The invisible copy fills the left half, so the visible line runs from the center,
            // where the delete icon sits, to the right edge.
            invisibleCopy.setVisibility(INVISIBLE);
            invisibleCopy.setScaleType(ImageView.ScaleType.FIT_XY);

            int width = (int) Math.sqrt((x2 - x) * (x2 - x) + (y2 - y) * (y2 - y));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 17);
            lineContainer.addView(invisibleCopy, layoutParams);
            lineContainer.addView(imageView, layoutParams);

            setRotation((float) Math.toDegrees(Math.atan2(y2 - y, x2 - x)));

        }
    }

    @Override
    public void unregisterCallback(IMGStickerPortrait.Callback callback) {
        stickerHelper.unregisterCallback(callback);
    }

    @Override
    public void registerCallback(IMGStickerPortrait.Callback callback) {
        stickerHelper.registerCallback(callback);
    }

    @Override
    public RectF getFrame() {
        return stickerHelper.getFrame();
    }

    @Override
    public void onMove(MotionEvent e) {
        moveHelper.onTouch(this, e);
    }

    @Override
    public void onAdjustTouch(MotionEvent e) {
        // Feeds handle events to the line helper as if they had landed on the adjust icon.
        lineHelper.onTouch(adjustView, e);
    }

    @Override
    public void stretch(float deltaX, float deltaY) {

    }

    @Override
    public void onRemove() {
        remove();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the half with the line handles the sticker gesture. The event comes in the view's
        // own coordinates, turned with it, so at any rotation that is the right half. Touches in
        // the other half get the default handling.
        if (ev.getX() < (getRight() - getLeft()) / 2) {
            return super.onInterceptTouchEvent(ev);
        }

        // While showing, the default handling lets the icons receive touches. A first down on a
        // hidden sticker shows it, resets the click count and takes the gesture, so that same down
        // also reaches onTouchEvent.
        if (isShowing()) {
            return super.onInterceptTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            clickCount = 0;
            show();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getX() < (getRight() - getLeft()) / 2) {
            return super.onTouchEvent(event);
        }

        // The move helper gets every right-half event first; its result is combined with the
        // default handling at the end.
        boolean handled = moveHelper.onTouch(this, event);
        if (batchCallback != null) {
            batchCallback.onStickerTouch(this, event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clickCount++;
                break;
            case MotionEvent.ACTION_UP:
                // Fires only after more than one down since showing, and when this press lasted
                // less than the tap timeout. It measures how long the press lasted, not the gap
                // between taps, and clickCount is not reset here, so after the second down each
                // short press qualifies.
                if (clickCount > 1 && (event.getEventTime() - event.getDownTime())
                        < ViewConfiguration.getTapTimeout()) {
                    onDoubleTap();
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event) | handled;
    }

    public void onDoubleTap() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // boundsRect is shared with setScale and holds whatever was written to it last.
        boundsRect.set(l, t, r, b);
        int count = getChildCount();
        if (count == 0) {
            return;
        }


        // The delete icon is centered in the view, the adjust icon sits at the right edge,
        // vertically centered, and the content is centered. For a line sticker these are the
        // line's start, its end and the line itself.
        this.deleteView.layout((r - l - deleteView.getMeasuredWidth()) / 2,
                (b - t - deleteView.getMeasuredHeight()) / 2,
                (r - l + deleteView.getMeasuredWidth()) / 2,
                (b - t + deleteView.getMeasuredHeight()) / 2);

        this.adjustView.layout((r - l - adjustView.getMeasuredWidth()),
                (b - t - adjustView.getMeasuredHeight()) / 2,
                r - l,
                (b - t + adjustView.getMeasuredHeight()) / 2);


        int centerX = (r - l) >> 1;
        int centerY = (b - t) >> 1;
        int halfWidth = contentView.getMeasuredWidth() >> 1;
        int halfHeight = contentView.getMeasuredHeight() >> 1;

        contentView.layout(centerX - halfWidth, centerY - halfHeight,
                centerX + halfWidth, centerY + halfHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the largest child size, each scaled by that child's own scale, then adds the
        // horizontal padding to both sides. For example, content measured 100 wide with scaleX 2
        // counts as 200, which gives a width of 260. The 48-pixel icons matter only when they are
        // larger.
        int count = getChildCount();
        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;

        int largeModeWidth = widthMeasureSpec + 10000;
        int largeModeHeight = heightMeasureSpec + 10000;

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != GONE) {
                view.measure(largeModeWidth, largeModeHeight);
                maxWidth = Math.round(Math.max(maxWidth, view.getMeasuredWidth() * view.getScaleX()));
                maxHeight = Math.round(Math.max(maxHeight, view.getMeasuredHeight() * view.getScaleY()));
                childState = combineMeasuredStates(childState, view.getMeasuredState());
            }
        }

        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
        int width = maxWidth + HORIZONTAL_PADDING * 2;

        setMeasuredDimension(resolveSizeAndState(width, largeModeWidth, childState),
                resolveSizeAndState(maxHeight, largeModeHeight, childState << MEASURED_HEIGHT_STATE_SHIFT));
        requestLayout();
    }

    private LayoutParams getAnchorLayoutParams() {
        return new LayoutParams(ANCHOR_SIZE, ANCHOR_SIZE);
    }

    private LayoutParams getContentLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    private Rect roundedBounds = new Rect();

    private RectF boundsRect = new RectF();

    private Matrix scaleMatrix = new Matrix();

    /**
     * Only the delete icon has this listener. A click removes the sticker, then tells
     * batchCallback.
     */
    @Override
    public void onClick(View v) {
        if (v == deleteView) {
            deleteSticker();
            if (batchCallback != null) {
                batchCallback.onStickerRemoved(this);
            }
        }
    }
}
