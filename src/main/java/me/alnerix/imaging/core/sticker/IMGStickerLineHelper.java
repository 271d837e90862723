package me.alnerix.imaging.core.sticker;

import android.view.MotionEvent;
import android.view.View;

import me.alnerix.imaging.view.IMGStickerLineView;

/**
 * Touch listener on a line sticker's handle, at the line's far end. The line starts at the
 * view's centre, so dragging the handle lengthens the line by the ratio of the finger's distances
 * from the centre, and turns it by the change of angle.
 */
public class IMGStickerLineHelper implements View.OnTouchListener {

    public interface Callback {

        void onStickerTouch(MotionEvent e);
    }

    private final IMGStickerLineView lineView;
    private final Callback callback;
    private double lastRadius;
    private double lastAngle;

    public IMGStickerLineHelper(IMGStickerLineView lineView, View anchorView, Callback callback) {
        this.lineView = lineView;
        this.callback = callback;
        anchorView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is forwarded, even those ignored below, so a replay sees the whole gesture.
        if (callback != null) {
            callback.onStickerTouch(event);
        }
        // The centre on screen: the parent's screen origin plus the view's position and
        // translation. With the default pivot, scale and rotation leave it fixed.
        int[] xy = new int[2];
        ((View) lineView.getParent()).getLocationOnScreen(xy);
        float dx = event.getRawX() - (xy[0] + lineView.getLeft() + lineView.getTranslationX() + lineView.getWidth() / 2f);
        float dy = event.getRawY() - (xy[1] + lineView.getTop() + lineView.getTranslationY() + lineView.getHeight() / 2f);
        double radius = Math.hypot(dx, dy);
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from taking over the drag.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A zero radius would divide by zero. Going from 100 px to 150 px from the centre
                // scales by 1.5.
                if (lastRadius > 0 && radius > 0) {
                    lineView.addScale((float) (radius / lastRadius));
                }
                // atan2 jumps by 360 across ±180°, which adds a full turn and looks the same.
                lineView.setRotation((float) (lineView.getRotation() + angle - lastAngle));
                break;
            default:
                // Other actions leave the last radius and angle as they were.
                return false;
        }
        lastRadius = radius;
        lastAngle = angle;
        return true;
    }
}
