package me.alnerix.imaging.core.sticker;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * A sticker view on IMGView. The index matches stickers across pages; the batch callback reports
 * the user's touches so that they can be replayed (onMove, onAdjustTouch, onRemove) on the
 * sticker of the same index elsewhere.
 */
public interface IMGSticker extends IMGStickerPortrait {

    /** Draws the content alone, without frame and icons, in the sticker's own coordinates. */
    void drawContent(Canvas canvas);

    /**
     * Equal indexes on different pages mark the same sticker for replay.
     */
    void setIndex(int index);

    int getIndex();

    float getScale();

    void setScale(float scale);

    void addScale(float scale);

    void stretch(float deltaX, float deltaY);

    float getScaleX();

    float getScaleY();

    void onMove(MotionEvent e);

    void onAdjustTouch(MotionEvent e);

    void onRemove();

    void setBatchCallback(BatchCallback callback);

    /**
     * Reports only the user's own touches; the replay methods don't call it again, so a replay
     * doesn't spread further.
     */
    interface BatchCallback {

        void onStickerTouch(IMGSticker sticker, MotionEvent e);

        void onStickerAdjust(IMGSticker sticker, MotionEvent e);

        void onStickerRemoved(IMGSticker sticker);
    }
}
