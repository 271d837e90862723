/*
 * Shows one drawable stretched to fill a vertical LinearLayout and turns the whole view by an
 * angle. setRotateAngle only stores the angle and onLayout applies it, so a new angle appears
 * after the next layout pass.
 */
package me.alnerix.imaging.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DoodleLineDrawingView extends LinearLayout {

    private ImageView imageView;

    private int rotateAngle = 0;

    public DoodleLineDrawingView(Context context) {
        this(context, null);
    }

    public DoodleLineDrawingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoodleLineDrawingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams imageViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageViewLayoutParams.weight = 1;
        imageViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(imageView, imageViewLayoutParams);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The image is laid out over the full bounds after the default layout, whatever space its
        // weight gave it.
        imageView.layout(0, 0, r - l, b - t);

        // Applies the stored angle on every layout, so any rotation set directly on this view is
        // reset by the next pass.
        setRotation(rotateAngle);

    }

    public void setDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setRotateAngle(int angle) {
        rotateAngle = angle;
    }
}
