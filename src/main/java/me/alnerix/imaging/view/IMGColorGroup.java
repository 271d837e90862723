/*
 * Builds a horizontal radio row with one round swatch for each colour in the image_colors array,
 * and checks the first swatch. Each button's tag holds its colour as an Integer. getCheckColor
 * reads that tag back, and setCheckColor matches against it with equals, so the tag is the only
 * link between a button and its colour.
 */
package me.alnerix.imaging.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import me.alnerix.imaging.R;

/**
 * A row of colour swatches (the colours of R.array.image_colors), one checked.
 */
public class IMGColorGroup extends RadioGroup {

    private static final int SIZE_DP = 28;

    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray colors = getResources().obtainTypedArray(R.array.image_colors);
        for (int i = 0; i < colors.length(); i++) {
            addSwatch(context, colors.getColor(i, Color.BLACK));
        }
        // The typed array is released once it has been read, and must not be touched after this.
        colors.recycle();
        if (getChildCount() > 0) {
            check(getChildAt(0).getId());
        }
    }

    private void addSwatch(Context context, int color) {
        RadioButton button = new RadioButton(context);
        button.setId(generateViewId());
        button.setTag(color);
        // There is no radio circle; the background alone shows the swatch and whether it is
        // checked.
        button.setButtonDrawable(null);
        StateListDrawable background = new StateListDrawable();
        // A checked swatch gets a white ring. The empty state set matches any state, so it has to
        // be added after the checked one.
        background.addState(new int[]{android.R.attr.state_checked}, swatch(color, Color.WHITE));
        background.addState(new int[0], swatch(color, color));
        button.setBackground(background);
        // 28 dp in pixels: at density 3.0 this is 84 px, with a margin of 84 / 5 = 16 px on each
        // side.
        int size = Math.round(SIZE_DP * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.setMargins(size / 5, 0, size / 5, 0);
        addView(button, params);
    }

    private static GradientDrawable swatch(int color, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // The ring is 6 px wide, not scaled by density.
        drawable.setStroke(6, stroke);
        return drawable;
    }

    public int getCheckColor() {
        RadioButton checked = findViewById(getCheckedRadioButtonId());
        // Black when nothing is checked.
        return checked != null ? (Integer) checked.getTag() : Color.BLACK;
    }

    /** Checks the swatch of that colour, if there is one. */
    public void setCheckColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            // color is boxed to an Integer, so equals compares values. A colour that no swatch has
            // leaves the check as it was.
            if (getChildAt(i).getTag().equals(color)) {
                check(getChildAt(i).getId());
                return;
            }
        }
    }
}
