/*
 * Show and dismiss change state only on a real transition, then redraw the view and tell the
 * callback, so each change is reported once. Removal is decided wholly by the callback. getFrame
 * maps the view's bounds into its parent with the view's own transform.
 */
package me.alnerix.imaging.core.sticker;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * Keeps a sticker's shown state and tells the registered callback (the canvas) about it.
 */
public class IMGStickerHelper<V extends View & IMGSticker> implements IMGStickerPortrait {

    private final V view;
    private final RectF frame = new RectF();
    private final Matrix matrix = new Matrix();
    private IMGStickerPortrait.Callback callback;
    private boolean showing;

    public IMGStickerHelper(V view) {
        this.view = view;
    }

    @Override
    public boolean show() {
        // A repeated show returns false and sends no second onShowing; dismiss likewise.
        if (showing) {
            return false;
        }
        showing = true;
        view.invalidate();
        if (callback != null) {
            callback.onShowing(view);
        }
        return true;
    }

    @Override
    public boolean remove() {
        // With no registered callback, nothing can remove the sticker, and this returns false.
        return callback != null && callback.onRemove(view);
    }

    @Override
    public boolean dismiss() {
        if (!showing) {
            return false;
        }
        showing = false;
        view.invalidate();
        if (callback != null) {
            callback.onDismiss(view);
        }
        return true;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public RectF getFrame() {
        // The RectF and Matrix are reused, so the returned frame is overwritten by the next call.
        // The view's matrix holds rotation, scale and translation relative to its left and top, so
        // those are added. For example, an untransformed 100x50 view at left 10 and top 20 gives
        // (10, 20, 110, 70).
        frame.set(0, 0, view.getWidth(), view.getHeight());
        matrix.set(view.getMatrix());
        matrix.postTranslate(view.getLeft(), view.getTop());
        matrix.mapRect(frame);
        return frame;
    }

    @Override
    public void registerCallback(IMGStickerPortrait.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void unregisterCallback(IMGStickerPortrait.Callback callback) {
        // Only the registered callback can clear itself; any other is ignored.
        if (this.callback == callback) {
            this.callback = null;
        }
    }
}
