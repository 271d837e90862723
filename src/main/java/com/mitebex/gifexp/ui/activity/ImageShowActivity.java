/*
 * Viewer that loads a local image file, named by the "path" intent extra, into a Fresco drawee
 * view and plays it if it is animated. The back icon closes the screen.
 */
package com.mitebex.gifexp.ui.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.mitebex.gifexp.R;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

@BindLayout(R.layout.activity_image_show)
@SuppressLint("NonConstantResourceId")
public class ImageShowActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        SimpleDraweeView draweeView = findViewById(R.id.image);
        String path = getIntent().getStringExtra("path");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string. The return
        // stops a controller from being built with no file.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.fromFile(new File(path)))
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(controller);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
