/*
 * Banner dialog listing each requested permission label with an explanation while the system
 * prompt or settings screen is open. The constructor only stores the labels; init inflates one row
 * per label into the llParent container and picks the text the same way as the confirmation dialog
 * in LibPermissionView.
 */
package com.syrifen.liblibrary.ui.permission;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.helper.NoPermissionHelper;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;

import java.util.List;

/**
 * 申请权限时显示在顶部的权限说明弹窗
 */
public class TopDialog extends BaseDialog {

    private LinearLayout container;
    private List<String> permissions;

    /**
     * The list is only read later in init, so it must not be null.
     */
    public TopDialog(@NonNull Context context, List<String> permissions) {
        super(context);
        this.permissions = permissions;
    }

    @Override
    protected void init() {
        setTop();
        container = findViewById(R.id.llParent);
        for (String name : permissions) {
            String msg = name;
            // A registered dialogCallback supplies every message; otherwise only the three
            // built-in labels get text, and any other label repeats as its own description.
            NoPermissionHelper.PermissionDialogCallback callback = NoPermissionHelper.dialogCallback;
            if (callback == null) {
                if (TextUtils.equals(name, "存储权限")) {
                    msg = "该权限要获取软件内文件的读、写权限，以保证此软件内的功能可正常使用，若您不想使用该功能，您可以拒绝申请。需要使用此权限的功能有GIF制作等功能。";
                } else if (TextUtils.equals(name, "相机权限")) {
                    msg = "为拍摄，我们需要打开摄像头、获取文件读、写权限，若您不想使用该功能，您可以拒绝申请。拒绝该权限，不影响除拍照外其他功能的使用。";
                } else if (TextUtils.equals(name, "录音权限")) {
                    msg = "为给视频添加录音，我们需要打开录音权限，若您不想使用该功能，您可以拒绝申请。拒绝该权限，不影响除添加录音外其他功能的使用。";
                }
            } else {
                msg = callback.getMessage(name);
            }
            // Rows are inflated without a parent and get full width and wrapped height when added.
            View v = LayoutInflater.from(mContext).inflate(R.layout.dlg_top_view_permission, null);
            TextView tvTitle = v.findViewById(R.id.tvTitle);
            tvTitle.setText(name);
            TextView tvDes = v.findViewById(R.id.tvDes);
            tvDes.setText(msg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(v, params);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dlg_top_permission;
    }

}
