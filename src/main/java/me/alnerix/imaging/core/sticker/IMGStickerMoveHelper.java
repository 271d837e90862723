package me.alnerix.imaging.core.sticker;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves a view with the finger: the touch's offset from where it went down, in the view's own
 * (rotated, scaled) coordinates, is turned back into the parent's and added to the translation.
 */
public class IMGStickerMoveHelper {

    private final View view;
    private final Matrix matrix = new Matrix();
    private float downX, downY;

    public IMGStickerMoveHelper(View view) {
        this.view = view;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The page swiper keeps off while the sticker is dragged.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // downX and downY stay fixed: getX is in the view's own coordinates, which move
                // with it, so the finger keeps the same local offset.
                float[] d = {event.getX() - downX, event.getY() - downY};
                matrix.set(v.getMatrix());
                // mapVectors applies scale and rotation without translation. At scale 2, a 10 px
                // local offset moves the view 20 px in the parent.
                matrix.mapVectors(d);
                v.setTranslationX(v.getTranslationX() + d[0]);
                v.setTranslationY(v.getTranslationY() + d[1]);
                return true;
            default:
                // Up and cancel return false here; IMGStickerView still claims the up itself.
                return false;
        }
    }
}
