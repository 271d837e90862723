package me.alnerix.imaging.core.sticker;

import android.graphics.RectF;
import android.view.View;

/**
 * A sticker's life on the canvas: shown (selected, with its frame and icons), dismissed, removed.
 */
public interface IMGStickerPortrait {

    /**
     * show and dismiss return true only when the state actually changed.
     */
    boolean show();

    /**
     * The callback's answer; false when none is registered.
     */
    boolean remove();

    boolean dismiss();

    boolean isShowing();

    /** The sticker's bounds in its parent, after move, scale and rotation. */
    RectF getFrame();

    void registerCallback(Callback callback);

    void unregisterCallback(Callback callback);

    interface Callback {

        <V extends View & IMGSticker> void onShowing(V stickerView);

        <V extends View & IMGSticker> void onDismiss(V stickerView);

        <V extends View & IMGSticker> boolean onRemove(V stickerView);
    }
}
