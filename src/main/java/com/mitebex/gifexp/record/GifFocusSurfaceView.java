/*
 * Camera preview surface that turns a finished tap into a focus request. onTouchEvent passes the
 * lift point to focus, which maps it into camera area coordinates and asks the camera of the
 * recorder set through setTouchFocus to autofocus there. Until such a recorder with an open camera
 * is set, taps do nothing.
 */
package com.mitebex.gifexp.record;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.Collections;

/**
 * The camera preview surface: a tap focuses the recorder's camera on the tapped area.
 */
public class GifFocusSurfaceView extends SurfaceView {
    private static final int FOCUS_SIZE = 100;

    private GifIMediaRecorderIml recorder;

    public GifFocusSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchFocus(GifIMediaRecorderIml recorder) {
        this.recorder = recorder;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            focus(event.getX(), event.getY());
            performClick();
        }
        // Returning true claims the whole gesture, so the ACTION_UP that triggers focus is
        // delivered to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void focus(float x, float y) {
        Camera camera = recorder == null ? null : recorder.getCamera();
        // Skips the tap before layout, when a zero width or height would make the mapping below
        // meaningless.
        if (camera == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Camera areas run from -1000 to 1000 on both axes.
        int cx = (int) (x / getWidth() * 2000 - 1000);
        int cy = (int) (y / getHeight() * 2000 - 1000);
        // Example: a tap at the centre of a 1080x1920 view gives cx = cy = 0 and the area
        // (-100,-100,100,100). A tap at the left edge gives cx = -1000 and left = clamp(-1100) =
        // -1000, so the square shrinks at the border instead of leaving the valid range.
        Rect area = new Rect(clamp(cx - FOCUS_SIZE), clamp(cy - FOCUS_SIZE), clamp(cx + FOCUS_SIZE), clamp(cy + FOCUS_SIZE));
        // getParameters, setParameters and autoFocus throw RuntimeException on a released or busy
        // camera; the tap is then only logged.
        try {
            Camera.Parameters params = camera.getParameters();
            // Focus areas are set only when the camera supports at least one; the weight 1000 is
            // the top of the area weight range.
            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            }
            if (params.getSupportedFocusModes() != null && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(params);
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }
}
