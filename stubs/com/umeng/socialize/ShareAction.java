// Stand-in for the Umeng share SDK (not served by any registry): only the members the app calls.
// share() hands the text, web link or image file to Android's share sheet, then reports the result;
// from a closing screen it is cancelled.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syrifen.liblibrary.utils.file.FileUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    private UMShareListener listener;
    private String text;
    private UMWeb web;
    private UMImage image;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        // A screen that is closing can no longer show the share sheet, so the share is cancelled.
        if (activity.isFinishing()) {
            if (listener != null) listener.onCancel(platform);
            return;
        }
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(text)) body.append(text);
        if (web != null) {
            for (String s : new String[]{web.title, web.description, web.url}) {
                if (!TextUtils.isEmpty(s)) body.append(body.length() > 0 ? "\n" : "").append(s);
            }
        }
        // Platform unused: Android's share sheet opens, where the SDK sends straight to that
        // platform.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (body.length() > 0) intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (image != null && image.source instanceof File) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriForFile((File) image.source, intent, activity));
        }
        try {
            activity.startActivity(Intent.createChooser(intent, null));
            // Reported as the sheet opens, not after the share ends.
            if (listener != null) listener.onResult(platform);
        } catch (Exception e) {
            if (listener != null) listener.onError(platform, e);
        }
    }
}
