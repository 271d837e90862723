/*
 * Holds the options for one ImageView load as a chainable builder. ImageLoader.with creates it,
 * the setters return this so calls can chain, and a final load call passes the source and this
 * config to ImageLoader.load. ImageLoadByGlide reads the package-private fields directly when it
 * builds the request. The view is held only weakly, so a pending config does not keep the view
 * alive.
 */
package com.syrifen.imageloader;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageConfig {

    /**
     * A value of 0 means no placeholder, because only positive ids are applied; errorRes works the
     * same way.
     */
    int placeholderRes;
    int errorRes;
    /**
     * When true, this flag also switches the load to GIF decoding straight into the view, and the
     * process listener is then never called.
     */
    boolean diskCache;
    boolean simpleTarget;
    /**
     * A positive radius turns on blur, and crop, corner and scale settings are then ignored.
     */
    int blurRadius;
    int blurSampling;
    boolean circleCrop;
    /**
     * A value of -1 means unset; the size override applies only when both width and height are
     * positive.
     */
    int overrideWidth = -1;
    int overrideHeight = -1;
    ImageView.ScaleType scaleType;
    WeakReference<ImageView> viewRef;
    ImageLoadProcessInterface processListener;
    int cornerRadius;
    /**
     * A value of -1 means no frame is picked; 0 or more selects a frame at that time and routes
     * non-http string sources to file loading.
     */
    long frameTime = -1;
    /**
     * Load timeout in ms; 0 keeps Glide's default.
     */
    int timeout;

    ImageConfig(ImageView view) {
        viewRef = new WeakReference<>(view);
    }

    public ImageConfig blur(int radius, int sampling) {
        blurRadius = radius;
        blurSampling = sampling;
        return this;
    }

    public void loadResource(@DrawableRes int resourceId) {
        ImageLoader.load(resourceId, this);
    }

    public void loadBitmap(Bitmap bitmap) {
        ImageLoader.load(bitmap, this);
    }

    public void loadFile(File file) {
        ImageLoader.load(file, this);
    }

    public void loadUrl(String url) {
        ImageLoader.load(url, this);
    }

    public ImageConfig blurWithRadius(int radius) {
        // Uses a sampling of 3 with the given radius; for example, blurWithRadius(10) equals
        // blur(10, 3).
        return blur(radius, 3);
    }

    public ImageConfig setPlaceholder(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    public ImageConfig setCircleCrop(boolean circleCrop) {
        this.circleCrop = circleCrop;
        return this;
    }

    public ImageConfig setError(int errorRes) {
        this.errorRes = errorRes;
        return this;
    }

    public ImageConfig setDiskCache(boolean diskCache) {
        this.diskCache = diskCache;
        return this;
    }

    public ImageConfig setOverrideHeight(int overrideHeight) {
        this.overrideHeight = overrideHeight;
        return this;
    }

    public ImageConfig setProcessListener(ImageLoadProcessInterface processListener) {
        this.processListener = processListener;
        return this;
    }

    public ImageConfig setSimpleTarget(boolean simpleTarget) {
        this.simpleTarget = simpleTarget;
        return this;
    }

    public ImageConfig setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public ImageConfig setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public ImageConfig setFrameTime(long frameTime) {
        this.frameTime = frameTime;
        return this;
    }

    public ImageConfig timeout(int timeoutMs) {
        this.timeout = timeoutMs;
        return this;
    }

    public ImageConfig setOverrideWidth(int overrideWidth) {
        this.overrideWidth = overrideWidth;
        return this;
    }
}
