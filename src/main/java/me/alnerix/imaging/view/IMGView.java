package me.alnerix.imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.alnerix.imaging.IMGEditBaseActivity;
import me.alnerix.imaging.core.DoodleMode;
import me.alnerix.imaging.core.IMGMode;
import me.alnerix.imaging.core.IMGText;
import me.alnerix.imaging.core.MosaicMode;
import me.alnerix.imaging.core.sticker.IMGSticker;
import me.alnerix.imaging.core.sticker.IMGStickerPortrait;

/**
 * The editing canvas: an image drawn fitted and centred, with stickers as child views on top. One
 * sticker at a time is shown (selected); a touch outside every sticker lets it go. In DOODLE mode
 * a finger draws a line in the pen's colour and width, or drags out a shape sticker; in MOSAIC
 * mode it pixelates the image under the stroke. Strokes are kept in the image's own pixels, so
 * renderBitmap() renders at the image's own size. In CLIP mode a drag sets the page's crop rectangle, which
 * renderBitmap() cuts to. In batch mode (IMGEditBaseActivity.batchMode) the
 * user's edits are reported to the TouchCallback, which repeats them on the other pages.
 */
public class IMGView extends FrameLayout implements IMGStickerPortrait.Callback, IMGSticker.BatchCallback {

    /** Pixels of image per mosaic block side, at most. */
    private static final int MOSAIC_BLOCKS = 48;

    /** Set while a callback repeats an edit on the other pages, so that they report nothing back. */
    private static boolean mirroring;

    /**
     * The picture being edited; strokes and the crop are held in its pixels.
     */
    private Bitmap image;

    /**
     * Pixelated copy of image, made on first use and dropped when the image changes.
     */
    private Bitmap mosaicImage;

    /**
     * Where image sits in view pixels; stickers and touches are in view pixels.
     */
    private final RectF imageFrame = new RectF();

    /** The crop rectangle in the image's own pixels; empty while the page saves whole. */
    private final RectF clip = new RectF();

    private final List<IMGSticker> stickers = new ArrayList<>();

    private final List<Stroke> doodles = new ArrayList<>();

    private final List<Stroke> mosaics = new ArrayList<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private IMGStickerTextView.OnClickCallback onClickCallback;

    private TouchCallback touchCallback;

    private IMGSticker currentSticker;

    private IMGMode mode = IMGMode.NONE;

    private DoodleMode doodleMode = DoodleMode.LINE;

    private MosaicMode mosaicMode = MosaicMode.LINE;

    private int penColor = Color.RED;

    private float doodleWidth = 20, mosaicWidth = 50;

    private float downX, downY;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setImageBitmap(Bitmap image) {
        this.image = image;
        // The mosaic copy belongs to the old image, so it is rebuilt on the next draw.
        mosaicImage = null;
        updateImageFrame();
        invalidate();
    }

    public void setOnClickCallback(IMGStickerTextView.OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
        // Text stickers already on the page get the new callback too.
        for (IMGSticker sticker : stickers) {
            if (sticker instanceof IMGStickerTextView) {
                ((IMGStickerTextView) sticker).setOnClickCallback(onClickCallback);
            }
        }
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public IMGMode getMode() {
        return mode;
    }

    public void setMode(IMGMode mode) {
        this.mode = mode;
    }

    public DoodleMode getDoodleMode() {
        return doodleMode;
    }

    public void setDoodleMode(DoodleMode doodleMode) {
        this.doodleMode = doodleMode;
    }

    public MosaicMode getMosaicMode() {
        return mosaicMode;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public void setDoodleWidth(float doodleWidth) {
        this.doodleWidth = doodleWidth;
    }

    public void setMosaicWidth(float mosaicWidth) {
        this.mosaicWidth = mosaicWidth;
    }

    /** Adds a picture sticker, centred. */
    public void addPicSticker(final int index, final Bitmap bitmap) {
        IMGStickerPicView sticker = new IMGStickerPicView(getContext());
        sticker.setImg(bitmap);
        addSticker(index, sticker);
        // The flag stops the pages that repeat the add from reporting it back. It is static, so it
        // covers every page at once.
        if (mirror()) {
            mirroring = true;
            touchCallback.onPicStickerAdded(index, bitmap);
            mirroring = false;
        }
    }

    /** Adds a text sticker, centred. */
    public void addTextSticker(int index, IMGText text) {
        IMGStickerTextView sticker = new IMGStickerTextView(getContext());
        sticker.setText(text);
        sticker.setOnClickCallback(onClickCallback);
        addSticker(index, sticker);
        if (mirror()) {
            mirroring = true;
            touchCallback.onTextStickerAdded(index, text);
            mirroring = false;
        }
    }

    /** Adds a shape sticker showing the drawable in the box (x, y, width, height). */
    public void addShapeSticker(int index, Drawable drawable, int x, int y, int width, int height) {
        IMGStickerShapeView sticker = new IMGStickerShapeView(getContext());
        sticker.addDrawable(drawable, 0, 0, width, height);
        // The box's top-left plus half its size gives the centre, e.g. x 100, width 200 gives 200.
        addSticker(index, sticker, x + width / 2f, y + height / 2f);
        if (mirror()) {
            mirroring = true;
            touchCallback.onShapeStickerAdded(index, drawable, x, y, width, height);
            mirroring = false;
        }
    }

    /** Adds a line sticker from (x, y) to (x + width, y + height). */
    public void addLineSticker(int index, Drawable drawable, int x, int y, int width, int height) {
        IMGStickerLineView sticker = new IMGStickerLineView(getContext());
        sticker.addDrawableSticker(drawable, x, y, x + width, y + height);
        // The line starts at the sticker's centre.
        addSticker(index, sticker, x, y);
        if (mirror()) {
            mirroring = true;
            touchCallback.onLineStickerAdded(index, drawable, x, y, width, height);
            mirroring = false;
        }
    }

    /** Replaces the text of the text sticker last picked, after it was edited. */
    public void replaceCurrentText(IMGText text) {
        if (text != null && currentSticker instanceof IMGStickerTextView) {
            ((IMGStickerTextView) currentSticker).setText(text);
            if (mirror()) {
                mirroring = true;
                touchCallback.onStickerTextReplaced(currentSticker.getIndex(), text);
                mirroring = false;
            }
        }
    }

    /** Undoes the last doodle line. */
    public void undoDoodle() {
        if (!doodles.isEmpty()) {
            doodles.remove(doodles.size() - 1);
            invalidate();
        }
    }

    /** Undoes the last mosaic stroke. */
    public void undoMosaic() {
        if (!mosaics.isEmpty()) {
            mosaics.remove(mosaics.size() - 1);
            invalidate();
        }
    }

    private boolean mirror() {
        // Reports only when a callback is set, batch mode is on, and this edit is not itself a
        // repeat.
        return touchCallback != null && !mirroring && IMGEditBaseActivity.batchMode;
    }

    private <V extends View & IMGSticker> void addSticker(int index, V sticker) {
        sticker.setIndex(index);
        sticker.registerCallback(this);
        sticker.setBatchCallback(this);
        stickers.add(sticker);
        addView(sticker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Adds the sticker with its centre at (cx, cy). */
    private <V extends View & IMGSticker> void addSticker(int index, V sticker, float cx, float cy) {
        addSticker(index, sticker);
        // The child is laid out centred, so translation is measured from the view's centre. For
        // example, a view 1080 wide and cx 300 give translationX -240.
        sticker.setTranslationX(cx - getWidth() / 2f);
        sticker.setTranslationY(cy - getHeight() / 2f);
    }

    /** A copy, so that stickers may be removed while it is walked. */
    public List<IMGSticker> getStickers() {
        return new ArrayList<>(stickers);
    }

    /** True while nothing has been added. */
    public boolean hasNoEdits() {
        // The crop rectangle is not counted as an edit.
        return stickers.isEmpty() && doodles.isEmpty() && mosaics.isEmpty();
    }

    /**
     * The image with the mosaic, the doodles and every sticker's content drawn on it, at the
     * image's own size. Stickers are let go first, so no frame or icon is drawn.
     */
    public Bitmap renderBitmap() {
        if (image == null) {
            return null;
        }
        // Walks a copy because dismissing calls back into this view.
        for (IMGSticker sticker : getStickers()) {
            sticker.dismiss();
        }
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawImage(canvas);
        // Stickers sit in view pixels, so they are scaled up to image pixels. For example, an
        // image 2000 wide in a frame 500 wide gives scale 4.
        float scale = image.getWidth() / imageFrame.width();
        canvas.scale(scale, scale);
        canvas.translate(-imageFrame.left, -imageFrame.top);
        for (IMGSticker sticker : stickers) {
            drawSticker(canvas, (View) sticker);
        }
        Rect crop = new Rect();
        clip.round(crop);
        // Rounded to whole pixels; an empty crop returns the whole image.
        return crop.isEmpty() ? result : Bitmap.createBitmap(result, crop.left, crop.top, crop.width(), crop.height());
    }

    /** The image, its mosaic and its doodles, in the image's own pixels. */
    private void drawImage(Canvas canvas) {
        canvas.drawBitmap(image, 0, 0, null);
        if (!mosaics.isEmpty()) {
            if (mosaicImage == null) {
                // Block side is the longer edge over MOSAIC_BLOCKS. For example, 4000x3000 gives
                // block 83, a 48x36 bitmap, then back to 4000x3000 unfiltered, so each pixel grows
                // into a square.
                int block = Math.max(1, Math.max(image.getWidth(), image.getHeight()) / MOSAIC_BLOCKS);
                Bitmap small = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / block),
                        Math.max(1, image.getHeight() / block), false);
                mosaicImage = Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), false);
            }
            // The strokes paint only the layer's alpha. SRC_IN then keeps the mosaic just where
            // they painted, and restoring lays that over the image.
            int layer = canvas.saveLayer(0, 0, image.getWidth(), image.getHeight(), null);
            for (Stroke stroke : mosaics) {
                stroke.draw(canvas, paint);
            }
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(mosaicImage, 0, 0, paint);
            // Cleared at once so the doodles drawn next on the shared paint are not masked.
            paint.setXfermode(null);
            canvas.restoreToCount(layer);
        }
        for (Stroke stroke : doodles) {
            stroke.draw(canvas, paint);
        }
    }

    private static void drawSticker(Canvas canvas, View view) {
        canvas.save();
        canvas.translate(view.getLeft(), view.getTop());
        canvas.concat(view.getMatrix());
        ((IMGSticker) view).drawContent(canvas);
        canvas.restore();
    }

    private void updateImageFrame() {
        // With no image or no size yet, the frame is the whole view.
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            imageFrame.set(0, 0, getWidth(), getHeight());
            return;
        }
        // Fit-centre. For example, a 1080x1920 view and a 2000x1000 image give scale 0.54, a
        // 1080x540 frame and top 690.
        float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        float w = image.getWidth() * scale, h = image.getHeight() * scale;
        imageFrame.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero-width frame would scale the image to nothing.
        if (image != null && imageFrame.width() > 0) {
            canvas.save();
            canvas.translate(imageFrame.left, imageFrame.top);
            canvas.scale(imageFrame.width() / image.getWidth(), imageFrame.height() / image.getHeight());
            drawImage(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (image != null && !clip.isEmpty()) {
            // The crop: the outside dimmed, the rectangle framed.
            float scale = imageFrame.width() / image.getWidth();
            // The crop is in image pixels; scaled and offset here into view pixels.
            RectF frame = new RectF(clip.left * scale, clip.top * scale, clip.right * scale, clip.bottom * scale);
            frame.offset(imageFrame.left, imageFrame.top);
            canvas.save();
            // DIFFERENCE clips to everything outside the crop, so only the outside is dimmed.
            canvas.clipRect(frame, Region.Op.DIFFERENCE);
            canvas.drawColor(0x99000000);
            canvas.restore();
            // This leaves the shared paint white and stroked. Stroke.draw sets the colour, width
            // and style it needs before each path.
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            canvas.drawRect(frame, paint);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // A sticker that is not shown draws its content alone.
        if (child instanceof IMGSticker && !((IMGSticker) child).isShowing()) {
            drawSticker(canvas, child);
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    private boolean isStroking() {
        return (mode == IMGMode.DOODLE && doodleMode == DoodleMode.LINE) || mode == IMGMode.MOSAIC;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lines, mosaic and the crop are drawn over the stickers too.
        return (isStroking() || mode == IMGMode.CLIP) && image != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOODLE in a shape mode is handled too: the drag adds a shape on release.
        if (image == null || (mode != IMGMode.DOODLE && mode != IMGMode.MOSAIC && mode != IMGMode.CLIP)) {
            // Reached only by touches that no sticker took: let the shown sticker go.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                for (IMGSticker sticker : getStickers()) {
                    sticker.dismiss();
                }
            }
            return false;
        }
        // View pixels to image pixels, relative to the frame's top-left.
        float scale = image.getWidth() / imageFrame.width();
        float x = (event.getX() - imageFrame.left) * scale, y = (event.getY() - imageFrame.top) * scale;
        List<Stroke> strokes = mode == IMGMode.MOSAIC ? mosaics : doodles;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The page swiper keeps off while the finger draws.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (isStroking()) {
                    // Widths are scaled into image pixels so the line looks as wide as the pen on
                    // screen: pen 20 at scale 4 is 80. Mosaic uses black because only its alpha is
                    // used, as a mask.
                    strokes.add(mode == IMGMode.MOSAIC ? new Stroke(Color.BLACK, mosaicWidth * scale) : new Stroke(penColor, doodleWidth * scale));
                    strokes.get(strokes.size() - 1).path.moveTo(x, y);
                    if (touchCallback != null) {
                        touchCallback.onStrokeStarted();
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == IMGMode.CLIP) {
                    clipTo(x, y, scale);
                } else if (isStroking() && !strokes.isEmpty()) {
                    strokes.get(strokes.size() - 1).path.lineTo(x, y);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == IMGMode.CLIP) {
                    clipTo(x, y, scale);
                } else if (!isStroking()) {
                    // Shapes use view pixels, since they become stickers, which live in view
                    // pixels.
                    addShape((int) downX, (int) downY, (int) (event.getX() - downX), (int) (event.getY() - downY));
                }
                return true;
            default:
                // Other actions, such as a cancel, are not consumed; a stroke begun stays as
                // drawn.
                return false;
        }
    }

    /** Sets the crop from where the finger went down to (x, y), in the image's pixels, kept inside the image. */
    private void clipTo(float x, float y, float scale) {
        // The start point is converted now, since downX and downY are kept in view pixels.
        float x0 = (downX - imageFrame.left) * scale, y0 = (downY - imageFrame.top) * scale;
        clip.set(Math.min(x0, x), Math.min(y0, y), Math.max(x0, x), Math.max(y0, y));
        // Clamps the crop to the image. A drag wholly outside leaves it empty, and the page then
        // saves whole.
        if (!clip.intersect(0, 0, image.getWidth(), image.getHeight())) {
            clip.setEmpty();
        }
        invalidate();
    }

    /** Adds the shape of the doodle mode, dragged from (x, y) by (dx, dy), in the pen's colour and width. */
    private void addShape(int x, int y, int dx, int dy) {
        int width = Math.abs(dx), height = Math.abs(dy);
        // Drags shorter than the pen width add nothing. This also keeps the bitmaps below
        // non-empty.
        if (Math.max(width, height) < doodleWidth) {
            return;
        }
        Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
        pen.setColor(penColor);
        pen.setStrokeWidth(doodleWidth);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeJoin(Paint.Join.ROUND);
        if (doodleMode == DoodleMode.SHAPE1 || doodleMode == DoodleMode.SHAPE2) {
            // A horizontal line, turned by the line sticker; the arrow has a head at its end.
            int length = (int) Math.hypot(dx, dy);
            // This must round to at least 1, as createBitmap rejects a zero height.
            int h = Math.round(doodleMode == DoodleMode.SHAPE1 ? doodleWidth : doodleWidth * 4);
            Bitmap bitmap = Bitmap.createBitmap(length, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawLine(0, h / 2f, length - doodleWidth / 2, h / 2f, pen);
            if (doodleMode == DoodleMode.SHAPE2) {
                canvas.drawLine(length - h, doodleWidth / 2, length - doodleWidth / 2, h / 2f, pen);
                canvas.drawLine(length - h, h - doodleWidth / 2, length - doodleWidth / 2, h / 2f, pen);
            }
            // itemIndex is the index shared by the sticker's copies on every page, so it is taken
            // once and then advanced.
            addLineSticker(IMGEditBaseActivity.itemIndex++, new BitmapDrawable(getResources(), bitmap), x, y, dx, dy);
            return;
        }
        // Inset by half the pen width so the stroke stays inside the bitmap; w and h are the far
        // edges.
        float inset = doodleWidth / 2, w = width - inset, h = height - inset;
        Path path = new Path();
        switch (doodleMode) {
            case SHAPE3:
                path.addRect(inset, inset, w, h, Path.Direction.CW);
                break;
            case SHAPE4:
                path.addOval(new RectF(inset, inset, w, h), Path.Direction.CW);
                break;
            case SHAPE5:
                // Corner radii are a fifth of each side.
                path.addRoundRect(new RectF(inset, inset, w, h), width / 5f, height / 5f, Path.Direction.CW);
                break;
            case SHAPE6:
                // A triangle with its apex at the top centre; the default case is a diamond.
                path.moveTo(width / 2f, inset);
                path.lineTo(w, h);
                path.lineTo(inset, h);
                path.close();
                break;
            default:
                path.moveTo(width / 2f, inset);
                path.lineTo(w, height / 2f);
                path.lineTo(width / 2f, h);
                path.lineTo(inset, height / 2f);
                path.close();
                break;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(path, pen);
        addShapeSticker(IMGEditBaseActivity.itemIndex++, new BitmapDrawable(getResources(), bitmap),
                Math.min(x, x + dx), Math.min(y, y + dy), width, height);
    }

    @Override
    public <V extends View & IMGSticker> void onShowing(V stickerView) {
        // Only one sticker is shown at a time; bringToFront makes it draw last and take touches
        // first.
        currentSticker = stickerView;
        for (IMGSticker sticker : getStickers()) {
            if (sticker != stickerView) {
                sticker.dismiss();
            }
        }
        stickerView.bringToFront();
    }

    @Override
    public <V extends View & IMGSticker> void onDismiss(V stickerView) {
        invalidate();
    }

    @Override
    public <V extends View & IMGSticker> boolean onRemove(V stickerView) {
        // Dismissed before it leaves, so the redraw runs while it is still a child.
        stickerView.dismiss();
        stickerView.unregisterCallback(this);
        stickers.remove(stickerView);
        removeView(stickerView);
        // Clears the last pick so replaceCurrentText cannot reach a removed sticker.
        if (currentSticker == stickerView) {
            currentSticker = null;
        }
        return true;
    }

    @Override
    public void onStickerTouch(IMGSticker sticker, MotionEvent e) {
        // Repeats the gesture on the sticker with the same index on the other pages.
        if (mirror()) {
            mirroring = true;
            touchCallback.onStickerMoved(sticker.getIndex(), e);
            mirroring = false;
        }
    }

    @Override
    public void onStickerAdjust(IMGSticker sticker, MotionEvent e) {
        if (mirror()) {
            mirroring = true;
            touchCallback.onStickerAdjusted(sticker.getIndex(), e);
            mirroring = false;
        }
    }

    @Override
    public void onStickerRemoved(IMGSticker sticker) {
        if (mirror()) {
            mirroring = true;
            touchCallback.onStickerDeleted(sticker.getIndex());
            mirroring = false;
        }
    }

    /** A freehand stroke in the image's pixels. */
    private static class Stroke {
        /**
         * Points are in image pixels; draw sets every paint property it uses, since the paint is
         * shared.
         */
        final Path path = new Path();
        final int color;
        final float width;

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }

        void draw(Canvas canvas, Paint paint) {
            paint.setColor(color);
            paint.setStrokeWidth(width);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * The user's edits on this page, reported in batch mode so that the other pages repeat them.
     * The index is the sticker's, shared by its copies on every page.
     */
    public interface TouchCallback {
        /** The sticker's adjust icon was touched. */
        void onStickerAdjusted(int index, MotionEvent event);

        /** A picture sticker was added. */
        void onPicStickerAdded(int index, Bitmap bitmap);

        /** The sticker was deleted. */
        void onStickerDeleted(int index);

        void d();

        /** A shape sticker was added in the box (x, y, width, height). */
        void onShapeStickerAdded(int index, Drawable drawable, int x, int y, int width, int height);

        /** A text sticker was added. */
        void onTextStickerAdded(int index, IMGText text);

        /** The sticker was touched (moved). */
        void onStickerMoved(int index, MotionEvent event);

        /** The text sticker's text was replaced. */
        void onStickerTextReplaced(int index, IMGText text);

        /** A freehand doodle or mosaic stroke began; it is never repeated on other pages. */
        void onStrokeStarted();

        /** A line sticker was added from (x, y) to (x + width, y + height). */
        void onLineStickerAdded(int index, Drawable drawable, int x, int y, int width, int height);
    }
}
