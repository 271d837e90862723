/*
 * Result screen that previews a finished image and offers ways to share it. The "path" extra is
 * read first as a string list, using its first entry, and otherwise as a single string. The share
 * button passes the file to ShareUtils as image/gif. The WeChat button shares only paths ending in
 * .gif. Four other share buttons are hidden, and clicks on them do nothing. Subclasses can
 * override again, back and shareWxGif, and can read the protected path fields.
 */
package com.mitebex.gifexp.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;

import com.lib.pay.ShareUtils;
import com.lib.pay.um.share.ShareBuilder;
import com.lib.pay.um.share.ShareEnue;
import com.mitebex.gifexp.R;
import com.mitebex.gifexp.utils.ImageUtil;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.ui.AppManager;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

@BindLayout(R.layout.activity_share_image)
@SuppressLint("NonConstantResourceId")
public class ShareImageActivity extends BaseActivity implements View.OnClickListener {
    protected String mPath;
    protected ArrayList<String> mPaths;

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_home).setOnClickListener(this);
        // The single-string form of "path" is read only when the list is null or empty. If both
        // are absent, mPath is null.
        mPaths = getIntent().getStringArrayListExtra("path");
        if (mPaths != null && !mPaths.isEmpty()) {
            mPath = mPaths.get(0);
        } else {
            mPath = getIntent().getStringExtra("path");
        }
        SimpleDraweeView sdvImage = findViewById(R.id.iv_image);
        ImageUtil.loadImage(mPath, sdvImage);
        sdvImage.setOnClickListener(this);
        findViewById(R.id.btn_again).setOnClickListener(this);
        findViewById(R.id.tv_circle).setOnClickListener(this);
        findViewById(R.id.tv_wx).setOnClickListener(this);
        findViewById(R.id.tv_space).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);
        findViewById(R.id.tv_more).setOnClickListener(this);

        findViewById(R.id.tv_circle).setVisibility(View.GONE);
        findViewById(R.id.tv_space).setVisibility(View.GONE);
        findViewById(R.id.tv_qq).setVisibility(View.GONE);
        findViewById(R.id.tv_more).setVisibility(View.GONE);
        setOnClickListener(R.id.tvShare);
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.iv_back) {
            back();
        } else if (vid == R.id.tv_home) {
            UiHelper.forActivity(this).startActivity(MainActivity.class);
        } else if (vid == R.id.iv_image) {
        } else if (vid == R.id.btn_again) {
            again();
        } else if (vid == R.id.tvShare) {
            // Always sent with the "image/gif" type, whatever the file's extension.
            ShareUtils.shareToSocialApps(this, new File(mPath), "image/gif");
        } else if (vid == R.id.tv_circle) {

        } else if (vid == R.id.tv_wx) {
            // A path with any other extension gets no action.
            if (mPath.endsWith(".gif"))
                shareWxGif(new File(mPath));
        }
    }
    /**
     * again, back and shareWxGif are hooks for subclasses. The base versions return to the main
     * screen, finish, and share the GIF to WeChat.
     */
    protected void again() {
        // Finishes the activities above MainActivity, so the user lands back on the home screen.
        AppManager.getInstance().finishActivitiesUntil(MainActivity.class);
    }

    protected void back() {
        finish();
    }
    protected void shareWxGif(File file) {
        // Shares to the fixed WeChat platform with empty text and the file as the image.
        new ShareBuilder().setPlatform(ShareEnue.WEIXIN).setData("").setImage(file).share(this);
    }
}
