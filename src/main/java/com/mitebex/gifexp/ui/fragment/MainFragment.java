/*
 * Home screen with three entry buttons. The picture and video buttons open VideoSelectActivity,
 * allowing up to 20 images (type 2) or 1 video (type 1). The record button first asks for camera
 * and storage permissions. If they are granted it opens the recorder; otherwise it opens a
 * no-permission screen.
 */
package com.mitebex.gifexp.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.view.View;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.ui.activity.VideoSelectActivity;
import com.mitebex.gifexp.ui.activity.gifrec.GifVideoRecActivity;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.NoPermissionHelper;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.ui.act.LibNoPermissionActivity;
import com.syrifen.liblibrary.ui.fmt.BaseFragment;
import com.syrifen.liblibrary.ui.permission.PermissionCallback;
import com.syrifen.liblibrary.utils.media.MediaType;

@BindLayout(R.layout.fragment_main)
@SuppressLint("NonConstantResourceId")
public class MainFragment extends BaseFragment {

    @Override
    protected void initView() {

    }

    @Override
    protected void initClick() {
        // Each id registered here is handled in onClick below, so a new id needs a matching case
        // there.
        setOnClickListener(R.id.btn_video);
        setOnClickListener(R.id.btn_pic);
        setOnClickListener(R.id.btn_rec);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pic:
                UiHelper.forFragment(this).putExtra("maxSelectCount", 20).putExtra("type",2)
                        .putExtra("mediaType",MediaType.IMAGE).startActivity(VideoSelectActivity.class);
                break;
            case R.id.btn_video:
                UiHelper.forFragment(this).putExtra("maxSelectCount", 1).putExtra("type",1)
                        .putExtra("mediaType",MediaType.VIDEO).startActivity(VideoSelectActivity.class);
                break;
            case R.id.btn_rec:
                // The three permissions requested here are repeated in the denial branch, and the
                // two arrays must be kept the same.
                getPermision().requestPermissions(
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionCallback() {
                            @Override
                            public void onResult(boolean isAllow) {
                                if (isAllow){
                                    // The recorder opens only when isAllow is true for this
                                    // request.
                                    UiHelper.forFragment(MainFragment.this).startActivity(GifVideoRecActivity.class);
                                }else {
                                    // These are shared static fields on NoPermissionHelper,
                                    // assigned before LibNoPermissionActivity starts; any later
                                    // assignment from another screen replaces them.
                                    NoPermissionHelper.permissions= new String[]{
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    NoPermissionHelper.permissionActivity = GifVideoRecActivity.class;
                                    UiHelper.forFragment(MainFragment.this).startActivity(LibNoPermissionActivity.class);
                                }
                            }
                        }
                );
                break;
        }
    }
}
