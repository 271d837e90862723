/*
 * Fluent builder that collects share content, the target platform and optional listeners, then
 * shares through UMeng's ShareAction in share(). The setters only store values and return this, so
 * they can be called in any order before share. share maps ShareEnue to SHARE_MEDIA and chooses
 * web-link or text-plus-image content. One internal SDK listener maps the platform back and
 * forwards each event to whichever of the four listeners is set.
 */
package com.lib.pay.um.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.utils.Log;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareBuilder {

    /**
     * Share payload. A null value makes share return without doing anything; only a String is
     * turned into content.
     */
    private Object data;
    private String title;
    private String desc;
    /**
     * Accepts a String, File, Integer, Bitmap or byte[]; buildImage ignores any other type.
     */
    private Object image;
    /**
     * WEIXIN is used when setPlatform is never called.
     */
    private ShareEnue platform = ShareEnue.WEIXIN;

    private ShareStartListener startListener;
    private ShareResultListener resultListener;
    private ShareErrorListener errorListener;
    private ShareCancelListener cancelListener;

    /**
     * Builds a new UMImage from whichever supported type image holds. Returns null when no image
     * is set or its type is not one of the five handled.
     */
    private UMImage buildImage(Activity activity) {
        if (image == null) {
            return null;
        }
        if (image instanceof String) {
            return new UMImage(activity, (String) image);
        } else if (image instanceof File) {
            return new UMImage(activity, (File) image);
        } else if (image instanceof Integer) {
            return new UMImage(activity, (Integer) image);
        } else if (image instanceof Bitmap) {
            return new UMImage(activity, (Bitmap) image);
        } else if (image instanceof byte[]) {
            return new UMImage(activity, (byte[]) image);
        }
        return null;
    }

    /**
     * One SDK callback shared by every share from this builder. Each method logs, converts the
     * platform with toShareEnue and forwards only when the matching listener field is non-null.
     * Fields are read when the event arrives, so a listener set after share() still receives later
     * events.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("UMSHARE_", "onStart : " + platform.getName());
            if (startListener != null) {
                startListener.onStart(toShareEnue(platform));
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("UMSHARE_", "onResult : " + platform.getName());
            if (resultListener != null) {
                resultListener.onResult(toShareEnue(platform));
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            Log.d("UMSHARE_", "onError : " + platform.getName() + "   throwable : " + (throwable == null ? "" : throwable.getMessage()));
            if (errorListener != null) {
                errorListener.onError(toShareEnue(platform), throwable);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.d("UMSHARE_", "onCancel : " + platform.getName());
            if (cancelListener != null) {
                cancelListener.onCancel(toShareEnue(platform));
            }
        }
    };

    /**
     * Reverse of the mapping in share(). Any SDK platform outside the five handled is reported as
     * WEIXIN, so callers cannot tell it apart from a real WEIXIN event.
     */
    private ShareEnue toShareEnue(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return ShareEnue.WEIXIN;
            case WEIXIN_CIRCLE:
                return ShareEnue.WEIXIN_CIRCLE;
            case QQ:
                return ShareEnue.QQ;
            case QZONE:
                return ShareEnue.QZONE;
            case SINA:
                return ShareEnue.SINA;
            default:
                return ShareEnue.WEIXIN;
        }
    }

    public void share(Activity activity) {
        if (data == null) {
            return;
        }
        // Maps each ShareEnue constant to the SDK constant of the same name, with WEIXIN as the
        // fallback.
        SHARE_MEDIA shareMedia;
        switch (platform) {
            case WEIXIN:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case WEIXIN_CIRCLE:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case QQ:
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case SINA:
                shareMedia = SHARE_MEDIA.SINA;
                break;
            case QZONE:
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            default:
                shareMedia = SHARE_MEDIA.WEIXIN;
        }
        // The builder's single listener is attached before any media, so every outcome of this
        // share reaches umShareListener.
        ShareAction shareAction = new ShareAction(activity)
                .setPlatform(shareMedia)
                .setCallback(umShareListener);
        if (data instanceof String) {
            String url = (String) data;
            // A non-empty string with an http prefix (https also matches) is shared as a web link
            // with an optional thumbnail. A missing title or description is sent as an empty
            // string.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                UMWeb umWeb = new UMWeb(url);
                UMImage image = buildImage(activity);
                if (image != null) {
                    umWeb.setThumb(image);
                }
                umWeb.setTitle(TextUtils.isEmpty(title) ? "" : title);
                umWeb.setDescription(TextUtils.isEmpty(desc) ? "" : desc);
                shareAction.withMedia(umWeb);
            } else {
                // Any other string, including an empty one, is sent as plain text. If an image can
                // be built, it goes along with title and description set on the image itself.
                shareAction.withText(url);
                UMImage image = buildImage(activity);
                if (image != null) {
                    image.setTitle(TextUtils.isEmpty(title) ? "" : title);
                    image.setDescription(TextUtils.isEmpty(desc) ? "" : desc);
                    shareAction.withMedia(image);
                }
            }
        }
        // Also runs when data is not a String; in that case no content was attached.
        shareAction.share();
    }

    public ShareBuilder setData(Object data) {
        this.data = data;
        return this;
    }

    public ShareBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareBuilder setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public ShareBuilder setImage(Object image) {
        this.image = image;
        return this;
    }

    public ShareBuilder setPlatform(ShareEnue platform) {
        this.platform = platform;
        return this;
    }

    public ShareBuilder setStartListener(ShareStartListener startListener) {
        this.startListener = startListener;
        return this;
    }

    public ShareBuilder setResultListener(ShareResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public ShareBuilder setErrorListener(ShareErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public ShareBuilder setCancelListener(ShareCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }
}
