/*
 * Draws one of three shapes filling its bounds. changeShape advances to the next shape in enum
 * order and redraws, so a caller can cycle the shape between bounces. Measuring asks for a 24 dp
 * square unless the parent constrains it.
 */
package com.login.loding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bouncing shape of LoadingView: a circle, a square or a triangle, each in its own colour.
 */
public class ShapeLoadingView extends View {

    /**
     * The order of these constants sets the cycle in changeShape.
     */
    public enum Shape {
        SHAPE_CIRCLE, SHAPE_RECT, SHAPE_TRIANGLE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Shape shape = Shape.SHAPE_CIRCLE;

    public ShapeLoadingView(Context context) {
        this(context, null);
    }

    public ShapeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Shape getShape() {
        return shape;
    }

    /**
     * Circle, then square, then triangle, then circle again.
     */
    public void changeShape() {
        // The modulo wraps the index: from SHAPE_TRIANGLE (ordinal 2), (2 + 1) % 3 = 0 gives
        // SHAPE_CIRCLE.
        shape = Shape.values()[(shape.ordinal() + 1) % Shape.values().length];
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DisplayUtil.dipToPx(getContext(), 24);
        // resolveSize keeps 24 dp unless the spec is EXACTLY, or AT_MOST with a smaller limit.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        switch (shape) {
            case SHAPE_CIRCLE:
                paint.setColor(Color.parseColor("#F7600D"));
                // The circle takes the smaller side as its diameter so it stays round in a
                // non-square view, while the square and the triangle stretch to the full width and
                // height.
                canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, paint);
                break;
            case SHAPE_RECT:
                paint.setColor(Color.parseColor("#2D8CF0"));
                canvas.drawRect(0, 0, w, h, paint);
                break;
            case SHAPE_TRIANGLE:
                paint.setColor(Color.parseColor("#2DBE60"));
                // The same Path object is reused on every draw, so it is cleared before the new
                // triangle is built.
                path.reset();
                // The apex sits at top centre and the base runs along the bottom edge.
                path.moveTo(w / 2, 0);
                path.lineTo(w, h);
                path.lineTo(0, h);
                path.close();
                canvas.drawPath(path, paint);
                break;
        }
    }
}
