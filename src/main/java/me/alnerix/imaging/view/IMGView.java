package me.alnerix.imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.alnerix.imaging.core.IMGText;
import me.alnerix.imaging.core.sticker.IMGSticker;
import me.alnerix.imaging.core.sticker.IMGStickerPortrait;

/**
 * The editing canvas: an image drawn fitted and centred, with stickers as child views on top. One
 * sticker at a time is shown (selected); a touch outside every sticker lets it go. R() renders
 * the image with the stickers' content at the image's own pixel size.
 */
public class IMGView extends FrameLayout implements IMGStickerPortrait.Callback {

    private Bitmap image;

    private final RectF imageFrame = new RectF();

    private final List<IMGSticker> stickers = new ArrayList<>();

    private IMGStickerTextView.OnClickCallback onClickCallback;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setImageBitmap(Bitmap image) {
        this.image = image;
        updateImageFrame();
        invalidate();
    }

    public void setOnClickCallback(IMGStickerTextView.OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
        for (IMGSticker sticker : stickers) {
            if (sticker instanceof IMGStickerTextView) {
                ((IMGStickerTextView) sticker).setOnClickCallback(onClickCallback);
            }
        }
    }

    /** Adds a text sticker, centred. */
    public void o(int index, IMGText text) {
        IMGStickerTextView sticker = new IMGStickerTextView(getContext());
        sticker.q(text);
        sticker.setOnClickCallback(onClickCallback);
        addSticker(index, sticker);
    }

    private <V extends View & IMGSticker> void addSticker(int index, V sticker) {
        sticker.setIndex(index);
        sticker.registerCallback(this);
        stickers.add(sticker);
        addView(sticker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** A copy, so that stickers may be removed while it is walked. */
    public List<IMGSticker> getStickers() {
        return new ArrayList<>(stickers);
    }

    /** True while nothing has been added. */
    public boolean w() {
        return stickers.isEmpty();
    }

    /**
     * The image with every sticker's content drawn on it, at the image's own size. Stickers are
     * let go first, so no frame or icon is drawn.
     */
    public Bitmap R() {
        if (image == null) {
            return null;
        }
        for (IMGSticker sticker : getStickers()) {
            sticker.dismiss();
        }
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        float scale = image.getWidth() / imageFrame.width();
        canvas.scale(scale, scale);
        canvas.translate(-imageFrame.left, -imageFrame.top);
        Matrix matrix = new Matrix();
        for (IMGSticker sticker : stickers) {
            View view = (View) sticker;
            canvas.save();
            canvas.translate(view.getLeft(), view.getTop());
            matrix.set(view.getMatrix());
            canvas.concat(matrix);
            sticker.drawContent(canvas);
            canvas.restore();
        }
        return result;
    }

    private void updateImageFrame() {
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            imageFrame.set(0, 0, getWidth(), getHeight());
            return;
        }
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
        if (image != null) {
            canvas.drawBitmap(image, null, imageFrame, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only by touches that no sticker took: let the shown sticker go.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (IMGSticker sticker : getStickers()) {
                sticker.dismiss();
            }
        }
        return false;
    }

    @Override
    public <V extends View & IMGSticker> void onShowing(V stickerView) {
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
        stickerView.dismiss();
        stickerView.unregisterCallback(this);
        stickers.remove(stickerView);
        removeView(stickerView);
        return true;
    }
}
