/*
 * Turns drags on an anchor handle into stretch factors for a shape sticker. Every touch event is
 * first passed to the optional callback. A down event records the touch as an offset from the
 * shape's pivot. Each later move divides the new offset by the previous one on each axis and hands
 * the ratios to IMGStickerShapeView.stretch, and an up event re-measures the shape. The last
 * offset is kept between events, so a move needs a preceding down.
 */
package me.alnerix.imaging.core.sticker;

import android.graphics.Matrix;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import me.alnerix.imaging.view.IMGStickerShapeView;

public class IMGStickerShapeHelper implements View.OnTouchListener {

    private static final String TAG = "IMGStickerAdjustHelper";


    public interface Callback {

        void onStickerTouch(MotionEvent e);
    }


    private double lastX;
    private double lastY;
    private Matrix translateMatrix = new Matrix();
    private View anchorView;
    private IMGStickerShapeView shapeView;
    private Callback callback;


    public IMGStickerShapeHelper(IMGStickerShapeView shapeView, View anchorView, Callback callback) {
        this.anchorView = anchorView;
        this.shapeView = shapeView;
        this.callback = callback;
        // The helper registers itself as the anchor's touch listener, replacing any listener set
        // before.
        anchorView.setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (callback != null) {
            callback.onStickerTouch(event);
        }
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Keeps ancestors from intercepting the rest of a gesture that starts on the
                // handle.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                float x = event.getX();
                float y = event.getY();
                float touchX = anchorView.getX() + x - shapeView.getPivotX();
                float touchY = anchorView.getY() + y - shapeView.getPivotY();
                Log.d(TAG, String.format("X=%f,Y=%f", touchX, touchY));
                lastX = touchX;
                lastY = touchY;
                // Adjust center point.
                translateMatrix.setTranslate(touchX - x, touchY - y);
                return true;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                touchX = anchorView.getX() + touchX - shapeView.getPivotX();
                touchY = anchorView.getY() + touchY - shapeView.getPivotY();

                // Skips moves where either offset is zero, so a zero is never stored by a move as
                // the divisor for the next one.
                double product = (double) touchX * touchY;
                if (product == 0) {
                    return true;
                }

                // Going from offset (100, 50) to (120, 50) calls stretch(1.2, 1.0).
                float scaleX = (float) (touchX / lastX);
                float scaleY = (float) (touchY / lastY);
                shapeView.stretch(scaleX, scaleY);
                lastX = touchX;
                lastY = touchY;
                return true;
            case MotionEvent.ACTION_UP:
                shapeView.measure(shapeView.getMeasuredWidthAndState(), shapeView.getMeasuredHeightAndState());
                return true;
            case MotionEvent.ACTION_CANCEL:

                break;
        }
        return false;
    }

    private static double calculateAngle(float deltaX, float deltaY) {
        return Math.toDegrees(Math.atan2(deltaX, deltaY));
    }

    private static double calculateDistance(float x1, float y1, float x2, float y2) {
        final float dx = x1 - x2;
        final float dy = y1 - y2;

        return Math.sqrt(dx * dx + dy * dy);
    }
}
