/*
 * A sticker whose content is a padded FrameLayout in which bitmaps and drawables are stacked as
 * FIT_XY ImageViews centred in the frame. createContentView stores the context and builds that
 * container, so until it has run both setImg and addDrawable find container null and do nothing.
 * remove recycles the bitmap last passed to setImg before handing off to the superclass removal.
 */
package me.alnerix.imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class IMGStickerPicView extends IMGStickerView {
    private static final String TAG = "IMGStickerPicView";

    /**
     * Padding in pixels applied to all four sides of the container, so added images sit inset from
     * the sticker edge.
     */
    private static final int PADDING = 26;

    private Context context;

    private FrameLayout container;

    private Bitmap picture;

    public IMGStickerPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IMGStickerPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGStickerPicView(Context context) {
        this(context, null, 0);
    }

    public void setImg(Bitmap img) {
        if (container != null) {
            // Only the most recent bitmap is held here, so remove recycles just that one.
            picture = img;
            ImageView view = new ImageView(context);
            view.setImageBitmap(img);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            container.addView(view, layoutParams);
        }
    }

    @Override
    public View createContentView(Context context) {
        this.context = context;
        container = new FrameLayout(context);
        container.setPadding(PADDING, PADDING, PADDING, PADDING);
        return container;
    }

    /**
     * Only the differences of the bounds are used, as a fixed size: left 10, right 110, top 0,
     * bottom 50 gives a 100×50 view that Gravity.CENTER places in the middle of the container.
     */
    public void addDrawable(Drawable drawable, int left, int top, int right, int bottom) {
        if (container != null) {
            ImageView view = new ImageView(context);
            view.setImageDrawable(drawable);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(
                            right - left,
                            bottom - top,
                            Gravity.CENTER);
            container.addView(view, layoutParams);
        }
    }
    @Override
    public void onContentTap() {
    }

    @Override
    public boolean remove() {
        // The isRecycled check keeps a second remove call from recycling the same bitmap twice.
        if (picture != null && !picture.isRecycled()) {
            picture.recycle();
        }
        return super.remove();
    }
}
