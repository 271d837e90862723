/*
 * Crop overlay that keeps the rectangle cut inside the video area given by the four margins,
 * shades everything around it and frames it. On ACTION_DOWN, onTouchEvent decides which edges, or
 * the whole rectangle, the gesture moves. Each ACTION_MOVE hands the finger's delta to drag, which
 * clamps it against the area and a minimum side. Resizing the view or calling setMargins resets
 * the rectangle to the full area, so an earlier crop is lost. getCutArr reports the result
 * relative to the area.
 */
package com.mitebex.gifexp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A crop rectangle over the shown video. setMargins gives the video's area inside this view; the
 * rectangle starts as that whole area. Dragging near an edge or corner moves that edge, dragging
 * inside moves the rectangle; it stays inside the area.
 */
public class GifCutView extends View {
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cut = new RectF();
    /**
     * The grab distance around an edge is 24 dp. minSize is twice that, so at the smallest
     * rectangle the grab zones of opposite edges just meet without overlapping.
     */
    private final float touchSlop;
    private final float minSize;
    private int marginLeft, marginTop, marginRight, marginBottom;
    private boolean dragLeft, dragTop, dragRight, dragBottom, dragAll;
    private float lastX, lastY;

    public GifCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSize = 2 * touchSlop;
        // An alpha of 0x99 gives black at about 60 percent opacity.
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    public void setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        cut.set(area());
        invalidate();
    }

    private RectF area() {
        return new RectF(marginLeft, marginTop, getWidth() - marginRight, getHeight() - marginBottom);
    }

    /** {left, top, right, bottom} of the rectangle, in pixels from the video area's top left. */
    public float[] getCutArr() {
        // Example: with margins of 20 left and 40 top, a rectangle from (20,40) to (520,340) is
        // reported as {0, 0, 500, 300}. The values are view pixels; getRectWidth and getRectHeight
        // give the area size to scale them by.
        return new float[]{cut.left - marginLeft, cut.top - marginTop, cut.right - marginLeft, cut.bottom - marginTop};
    }

    public int getRectWidth() {
        return getWidth() - marginLeft - marginRight;
    }

    public int getRectHeight() {
        return getHeight() - marginTop - marginBottom;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cut.set(area());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // When both edges of an axis are in reach, the left and top edges take priority. A
                // press near a corner sets one horizontal and one vertical flag, so both edges
                // move.
                dragLeft = Math.abs(x - cut.left) < touchSlop;
                dragRight = !dragLeft && Math.abs(x - cut.right) < touchSlop;
                dragTop = Math.abs(y - cut.top) < touchSlop;
                dragBottom = !dragTop && Math.abs(y - cut.bottom) < touchSlop;
                dragAll = !(dragLeft || dragRight || dragTop || dragBottom) && cut.contains(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a press outside the rectangle and its grab zones passes the
                // gesture on, and this view then gets no move events for it.
                return dragAll || dragLeft || dragRight || dragTop || dragBottom;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // Up and cancel leave the drag flags set; the next ACTION_DOWN recomputes them
                // all.
                return true;
        }
    }

    private void drag(float dx, float dy) {
        RectF area = area();
        if (dragAll) {
            // For a move, dx and dy are clamped so the rectangle stops at the area's edges without
            // changing size. For example, with cut.left at 30 on an area starting at 20, dx can go
            // no lower than -10.
            dx = Math.max(area.left - cut.left, Math.min(area.right - cut.right, dx));
            dy = Math.max(area.top - cut.top, Math.min(area.bottom - cut.bottom, dy));
            cut.offset(dx, dy);
            return;
        }
        if (dragLeft) {
            // Each dragged edge is kept inside the area and at least minSize away from the
            // opposite edge.
            cut.left = Math.max(area.left, Math.min(cut.right - minSize, cut.left + dx));
        }
        if (dragRight) {
            cut.right = Math.min(area.right, Math.max(cut.left + minSize, cut.right + dx));
        }
        if (dragTop) {
            cut.top = Math.max(area.top, Math.min(cut.bottom - minSize, cut.top + dy));
        }
        if (dragBottom) {
            cut.bottom = Math.min(area.bottom, Math.max(cut.top + minSize, cut.bottom + dy));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF area = area();
        // The four shade bands are full-width strips above and below, then side strips only
        // between cut.top and cut.bottom, so no pixel is shaded twice.
        canvas.drawRect(area.left, area.top, area.right, cut.top, shadePaint);
        canvas.drawRect(area.left, cut.bottom, area.right, area.bottom, shadePaint);
        canvas.drawRect(area.left, cut.top, cut.left, cut.bottom, shadePaint);
        canvas.drawRect(cut.right, cut.top, area.right, cut.bottom, shadePaint);
        canvas.drawRect(cut, framePaint);
    }
}
