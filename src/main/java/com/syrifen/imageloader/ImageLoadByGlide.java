/*
 * Carries out ImageLoadInterface on top of Glide. Each load method takes the view from the
 * config's weak reference, stops quietly if canLoad rejects it, then turns the config into
 * RequestOptions through buildOptions. The diskCache flag picks GIF decoding straight into the
 * view; otherwise the method decodes a bitmap into a target that reports start, success, failure
 * and clear to the config's listener. Exceptions are caught and printed, so callers never see a
 * failed load. The clear, pause and resume methods act on Glide's request manager for the given
 * context and ignore the url.
 */
package com.syrifen.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageLoadByGlide implements ImageLoadInterface {

    /**
     * Returns false when the view has been collected, when its context is a finishing Activity, or
     * when the config is null.
     */
    private boolean canLoad(ImageView view, ImageConfig imageConfig) {
        if (view == null) {
            return false;
        }
        Context context = view.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
        }
        if (imageConfig == null) {
            return false;
        }
        return true;
    }

    /**
     * Steps are ordered: the base options come first from blur, else a video frame, else defaults.
     * Shared settings are added next, then one crop or scale rule. Blur wins over frameTime, so
     * setting both picks no frame.
     */
    private RequestOptions buildOptions(ImageConfig config) {

        RequestOptions options;
        if (config.blurRadius > 0) {
            options = RequestOptions.bitmapTransform(new BlurTransformation(config.blurRadius, config.blurSampling));
        } else if (config.frameTime >= 0) {
            options = RequestOptions.frameOf(config.frameTime);
        } else {
            options = new RequestOptions();
        }

        if (config.placeholderRes > 0) {
            options = options.placeholder(config.placeholderRes);
        }

        if (config.diskCache) {
            options = options.diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        if (config.errorRes > 0) {
            options = options.error(config.errorRes);
        }

        if (config.timeout > 0) {
            options = options.timeout(config.timeout);
        }

        // Both sides must be positive: width 200 with height -1 gives no override.
        if (config.overrideWidth > 0 && config.overrideHeight > 0) {
            options = options.override(config.overrideWidth, config.overrideHeight);
        }

        // Returning here keeps the blur as the only transformation instead of adding a crop or
        // scale after it.
        if (config.blurRadius > 0) {
            return options;
        }

        // Circle crop takes priority over both cornerRadius and scaleType.
        if (config.circleCrop) {
            options = options.circleCrop();
        } else {
            if (config.cornerRadius > 0) {
                if (config.scaleType != null) {
                    // Only CENTER_CROP crops here; every other scale type, CENTER_INSIDE included,
                    // falls back to FitCenter. For example, cornerRadius 8 with CENTER_CROP crops
                    // first and then rounds the cropped image by 8.
                    switch (config.scaleType) {
                        default:
                            options = options.transform(new FitCenter(), new RoundedCorners(config.cornerRadius));
                            break;
                        case FIT_CENTER:
                            options = options.transform(new FitCenter(), new RoundedCorners(config.cornerRadius));
                            break;
                        case CENTER_CROP:
                            options = options.transform(new CenterCrop(), new RoundedCorners(config.cornerRadius));
                    }
                } else {
                    options = options.transform(new FitCenter(), new RoundedCorners(config.cornerRadius));
                }
            } else {
                if (config.scaleType != null) {
                    // Without corners, CENTER_CROP and CENTER_INSIDE map to the matching Glide
                    // methods, and every other type maps to fitCenter.
                    switch (config.scaleType) {
                        default:
                            options = options.fitCenter();
                            break;
                        case FIT_CENTER:
                            options = options.fitCenter();
                            break;
                        case CENTER_CROP:
                            options = options.centerCrop();
                            break;
                        case CENTER_INSIDE:
                            options = options.centerInside();
                    }
                } else {
                    options = options.fitCenter();
                }
            }
        }
        return options;
    }

    /**
     * The subclass calls super first so the view still receives the bitmap and placeholders, then
     * forwards each event to the listener if one exists. The listener is read once here, so a
     * later setProcessListener call does not affect this load.
     */
    private ImageViewTarget createBitmapTarget(ImageView view, ImageConfig config) {
        final ImageLoadProcessInterface processListener = config.processListener;
        return new BitmapImageViewTarget(view) {
            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
                if (processListener != null) {
                    processListener.onLoadCleared();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (processListener != null) {
                    processListener.onLoadFailed();
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (processListener != null) {
                    processListener.onLoadStarted();
                }
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap>
                    transition) {
                super.onResourceReady(resource, transition);
                if (processListener != null) {
                    processListener.onLoadSuccess();
                }
            }
        };
    }

    /**
     * Only onResourceReady is overridden, so the listener hears about success but never about
     * start, failure or clear.
     */
    private SimpleTarget<Bitmap> createSimpleTarget(ImageConfig config) {
        final ImageLoadProcessInterface processListener = config.processListener;
        return new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The view may have been collected before the load finished.
                ImageView view = config.viewRef.get();
                if (view != null) {
                    view.setImageBitmap(resource);
                }
                if (processListener != null) {
                    processListener.onLoadSuccess();
                }
            }
        };
    }

    @Override
    public void loadUrl(String url, ImageConfig config) {
        try {
            ImageView view = config.viewRef.get();
            if (!canLoad(view, config)) {
                return;
            }
            // A null or empty url still goes to Glide with the same GIF or bitmap split; the
            // bitmap path here always uses the listener target and ignores simpleTarget.
            if (TextUtils.isEmpty(url)){
                if(config.diskCache){
                    Glide.with(view.getContext()).asGif().load(url).apply(buildOptions(config)).into(view);
                }else{
                    Glide.with(view.getContext()).asBitmap().load(url).apply(buildOptions(config)).into
                            (createBitmapTarget(view, config));
                }
                return;
            }
            if (config.frameTime >= 0 && !url.startsWith("http")) {
                loadFile(new File(url), config);
                return;
            }
            if (config.diskCache) {
                Glide.with(view.getContext()).asGif().load(url).apply(buildOptions(config)).into(view);
            } else {
                // With no listener, the bitmap goes straight into the view; with one, simpleTarget
                // chooses which target reports to it.
                if (config.processListener != null) {
                    if (config.simpleTarget) {
                        Glide.with(view.getContext()).asBitmap().load(url).apply(buildOptions(config)).into
                                (createSimpleTarget(config));
                    } else {
                        Glide.with(view.getContext()).asBitmap().load(url).apply(buildOptions(config)).into
                                (createBitmapTarget(view, config));
                    }

                } else {
                    Glide.with(view.getContext()).asBitmap().load(url).apply(buildOptions(config)).into(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadFile(File file, ImageConfig config) {
        try {
            ImageView view = config.viewRef.get();
            if (!canLoad(view, config)) {
                return;
            }
            // File, bitmap and resource sources share this shape. When not loading a GIF they
            // always use the listener target, which skips the callbacks if the listener is null.
            if (config.diskCache) {
                Glide.with(view.getContext()).asGif().load(file).apply(buildOptions(config)).into(view);
            } else {
                Glide.with(view.getContext()).asBitmap().load(file).apply(buildOptions(config)).into(createBitmapTarget
                        (view, config));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadBitmap(Bitmap bitmap, ImageConfig config) {
        try {
            ImageView view = config.viewRef.get();
            if (!canLoad(view, config)) {
                return;
            }
            if (config.diskCache) {
                Glide.with(view.getContext()).asGif().load(bitmap).apply(buildOptions(config)).into(view);
            } else {
                Glide.with(view.getContext()).asBitmap().load(bitmap).apply(buildOptions(config)).into
                        (createBitmapTarget(view, config));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadResource(int resource, ImageConfig config) {
        try {
            ImageView view = config.viewRef.get();
            if (!canLoad(view, config)) {
                return;
            }
            if (config.diskCache) {
                Glide.with(view.getContext()).asGif().load(resource).apply(buildOptions(config)).into(view);
            } else {
                Glide.with(view.getContext()).asBitmap().load(resource).apply(buildOptions(config)).into
                        (createBitmapTarget(view, config));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clear(Context context, ImageView view, String url) {

        // Does nothing when the context or the view is null.
        if (context != null && view != null) {
            Glide.with(context).clear(view);
        }

    }

    @Override
    public void pause(Context context, String url) {
        // Pauses every request of the context's request manager, not only one url; resume undoes
        // it the same way.
        if (context != null) {
            Glide.with(context).pauseRequests();
        }
    }

    @Override
    public void resume(Context context, String url) {
        if (context != null) {
            Glide.with(context).resumeRequests();
        }
    }

}
