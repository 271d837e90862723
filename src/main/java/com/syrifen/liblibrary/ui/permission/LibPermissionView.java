/*
 * Drives runtime permission requests for one attached activity. requestPermissions drops what is
 * already granted, explains the rest in a confirmation dialog, then opens either the
 * all-files-access settings screen or the system permission prompt under a random request code.
 * The host activity must forward its onActivityResult and onRequestPermissionsResult calls here.
 * Both look the code up in pendingRequests, close the top banner and report to the stored
 * callback. pendingPermissions holds runtime permissions that must wait until all-files access
 * comes back from settings, and attachActivity must be called before any request can start.
 */
package com.syrifen.liblibrary.ui.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.helper.NoPermissionHelper;
import com.syrifen.liblibrary.utils.GsonUtils;
import com.syrifen.liblibrary.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 动态权限申请View
 */
public class LibPermissionView implements PermissonView {

    /**
     * Pending requests keyed by the decimal string of their request code; an entry is added when
     * the user accepts the explanation dialog and removed by the result callback that carries that
     * code.
     */
    private final Map<String, PermissionInfo> pendingRequests = new HashMap<>();
    /**
     * Source of request codes, always in the range 0 to 19.
     */
    private final Random random = new Random();
    /**
     * Held weakly so this object does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Runtime permissions deferred behind all-files access on R and later; one list shared by all
     * requests and cleared each time the user accepts a new one.
     */
    private List<String> pendingPermissions = new ArrayList<>();

    /**
     * Banner shown while the system prompt or settings screen is open; showTopDialog keeps at most
     * one.
     */
    private TopDialog topDialog;

    /**
     * Yields null when no activity was attached, it was collected, or it is finishing, so dialogs
     * are never shown on a dying activity.
     */
    private Activity getActivity() {
        if (activityRef == null) {
            return null;
        }
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    /**
     * Clears the field even when the dialog is no longer showing, so a repeat call does nothing.
     */
    private void dismissDialog() {
        if (topDialog != null) {
            if (topDialog.isShowing()) {
                topDialog.dismiss();
            }
            topDialog = null;
        }
    }

    /**
     * Builds a non-cancelable dialog with one row per label, so the user must tap allow or refuse;
     * each button dismisses the dialog before calling its listener.
     */
    private void showPermissionDialog(Activity activity, List<String> permissionNames, View.OnClickListener allowOnClick, View.OnClickListener refuseOnClick) {
        // With no labels, for example when no denied permission maps to a label in
        // requestPermissions, the request goes ahead without asking and the allow listener gets a
        // null view.
        if (permissionNames == null || permissionNames.size() == 0) {
            allowOnClick.onClick(null);
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.dlg_permission1);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvOK = dialog.findViewById(R.id.tv_ensure);
        LinearLayout layoutPermission = dialog.findViewById(R.id.layout_permission);

        for (String name : permissionNames) {
            String msg = name;
            // A registered dialogCallback supplies every message; without one only the storage,
            // camera and recording labels get built-in text, and any other label is shown as its
            // own message.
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
            View v = LayoutInflater.from(activity).inflate(R.layout.dlg_view_permission1, null);
            TextView tvTitle = v.findViewById(R.id.tvTitle);
            tvTitle.setText(name);
            TextView tvMsg = v.findViewById(R.id.tvMsg);
            tvMsg.setText(msg);
            layoutPermission.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                allowOnClick.onClick(v);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                refuseOnClick.onClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Dismisses any earlier banner first so that replacing it leaves none behind.
     */
    private void showTopDialog(Activity activity, List<String> permissionNames) {
        dismissDialog();
        topDialog = new TopDialog(activity, permissionNames);
        topDialog.show();
    }

    /**
     * 从setting手动允许回来，并不会调用onRequestPermissionsResult ，所以需要在onActivityResult里面处理，
     */
    @Override
    public void onActivityResult(int permissionId, int resultCode, Intent data) {
        // Codes not registered here belong to other activity results and are left alone.
        if (!pendingRequests.containsKey(String.valueOf(permissionId))) {
            return;
        }
        dismissDialog();
        Activity activity = getActivity();
        // Removing the entry means each code is answered once and becomes free for reuse.
        PermissionInfo request = pendingRequests.remove(String.valueOf(permissionId));
        if (activity == null || request == null) {
            return;
        }

        PermissionCallback callback = request.callback;
        if (callback == null) {
            return;
        }

        // Runtime permissions that were requested together with all-files access are asked for
        // now, under a fresh code, with the same callback, once that access was granted; a refusal
        // fails below.
        if (!pendingPermissions.isEmpty() && Environment.isExternalStorageManager()) {
            // The new code is drawn the same way as in requestPermissions, and the same
            // PermissionInfo is then answered by onRequestPermissionsResult.
            do {
                permissionId = random.nextInt(20);
            } while (pendingRequests.containsKey(String.valueOf(permissionId)));
            pendingRequests.put(String.valueOf(permissionId), request);

            String[] permissions = new String[pendingPermissions.size()];
            pendingPermissions.toArray(permissions);
            ActivityCompat.requestPermissions(activity, permissions, permissionId);
            return;
        }
        // resultCode is not read; the outcome comes from the current all-files access state, and
        // below R the callback gets true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                callback.onResult(false);
            } else {
                callback.onResult(true);
            }
        } else {
            callback.onResult(true);
        }
    }

    /**
     * 判断权限集合
     *
     * @param permissions 权限列表
     * @return 拥有所有权限true，其他false
     */
    @Override
    public boolean checkPermissions(String... permissions) {
        // Storage permissions are judged by all-files access on R and later; below R read and
        // write storage, like every other permission, go to the package manager check.
        List<String> tempPermission = new ArrayList<>();
        // Shared verdict for the storage entries; it stays true when none are given.
        boolean checkNext = true;
        for (String permission : permissions) {
            // Below R this entry is skipped, neither checked nor passed on.
            if (TextUtils.equals(permission, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    checkNext = Environment.isExternalStorageManager();
                }
            } else if (TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE) || TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    checkNext = Environment.isExternalStorageManager();
                } else {
                    tempPermission.add(permission);
                }
            } else {
                tempPermission.add(permission);
            }
        }
        // Example: on R with READ_EXTERNAL_STORAGE and CAMERA, missing all-files access returns
        // false without checking CAMERA; with that access, only CAMERA reaches the package manager
        // check.
        if (!checkNext) {
            return false;
        }
        String[] nextCheck = new String[tempPermission.size()];
        for (int i = 0; i < tempPermission.size(); i++) {
            nextCheck[i] = tempPermission.get(i);
        }
        // An empty argument list reaches here with no names and yields true.
        List<String> denied = PermissionsChecker.getDeniedPermissions(nextCheck);
        return denied.isEmpty();
    }

    /**
     * 请求对应的权限,会弹出系统权限申请框
     *
     * @param permissions 权限列表
     * @param callback    权限申请回调
     */
    @Override
    public void requestPermissions(final String[] permissions, final PermissionCallback callback) {
        // Without a live activity the request is dropped and the callback is never called.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        List<String> realRequest = new ArrayList<>();
        // On R and later read and write storage collapse into one MANAGE_EXTERNAL_STORAGE entry,
        // so [READ, WRITE, CAMERA] becomes [MANAGE_EXTERNAL_STORAGE, CAMERA].
        for (String item : permissions) {
            if (TextUtils.equals(item, Manifest.permission.READ_EXTERNAL_STORAGE) || TextUtils.equals(item, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!realRequest.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                        realRequest.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    }
                } else {
                    realRequest.add(item);
                }
            } else {
                realRequest.add(item);
            }
        }

        // Keeps only what is still missing; if nothing is, the callback hears true at once.
        List<String> denied = PermissionsChecker.filterDenied(realRequest);

        LogUtils.debug("LibPermissionView : subscribe =>" + GsonUtils.toJson(denied));
        if (denied.isEmpty()) {
            LogUtils.debug("LibPermissionView : subscribe => has all permission ");
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        final List<String> dialogItems = new ArrayList<>();

        // A permission recorded as refused by onRequestPermissionsResult fails the whole request
        // at once, with no dialog or system prompt.
        for (String item : denied) {
            if (NoPermissionHelper.isNoPermissionMarked(item)) {
                //表示再次申请权限，并不会返回true
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }
        }

        // Maps each denied permission to one display label without duplicates; coarse and fine
        // location share a label, and permissions not listed here get none.
        for (String item : denied) {
            if (TextUtils.equals(item, Manifest.permission.READ_EXTERNAL_STORAGE) || TextUtils.equals(item, Manifest.permission.WRITE_EXTERNAL_STORAGE) || TextUtils.equals(item, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                if (!dialogItems.contains("存储权限")) {
                    dialogItems.add("存储权限");
                }
            } else if (TextUtils.equals(item, Manifest.permission.CAMERA)) {
                if (!dialogItems.contains("相机权限")) {
                    dialogItems.add("相机权限");
                }
            } else if (TextUtils.equals(item, Manifest.permission.RECORD_AUDIO)) {
                if (!dialogItems.contains("录音权限")) {
                    dialogItems.add("录音权限");
                }
            } else if (TextUtils.equals(item, Manifest.permission.READ_CONTACTS)) {
                if (!dialogItems.contains("通讯录权限")) {
                    dialogItems.add("通讯录权限");
                }
            } else if (TextUtils.equals(item, Manifest.permission.READ_PHONE_STATE)) {
                if (!dialogItems.contains("读取手机状态和身份权限")) {
                    dialogItems.add("读取手机状态和身份权限");
                }
            } else if (TextUtils.equals(item, Manifest.permission.SEND_SMS)) {
                if (!dialogItems.contains("短信发送权限")) {
                    dialogItems.add("短信发送权限");
                }
            } else if (TextUtils.equals(item, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (!dialogItems.contains("定位权限")) {
                    dialogItems.add("定位权限");
                }
            } else if (TextUtils.equals(item, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (!dialogItems.contains("定位权限")) {
                    dialogItems.add("定位权限");
                }
            }
        }

        showPermissionDialog(activity, dialogItems, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //将请求存到列表里，当权限回调的时候再拿出来
                PermissionInfo info = new PermissionInfo();
                info.callback = callback;
                int permissionId = 0;
                do {
                    permissionId = random.nextInt(20);
                } while (pendingRequests.containsKey(String.valueOf(permissionId)));
                pendingRequests.put(String.valueOf(permissionId), info);
                // Clears deferred permissions left over from an earlier request, since the list is
                // shared.
                pendingPermissions.clear();
                // The banner stays up until a result callback calls dismissDialog.
                showTopDialog(activity,dialogItems);
                //特殊权限，比较麻烦，需要单独申请
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Missing all-files access must be granted in settings first; the other denied
                    // permissions are saved and requested from onActivityResult once that access
                    // is granted.
                    if (denied.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                        denied.remove(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                        pendingPermissions.addAll(denied);
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, permissionId);
                        return;
                    }
                }
                // Otherwise every denied permission goes into one system prompt, answered in
                // onRequestPermissionsResult.
                String[] permissionList = new String[denied.size()];
                denied.toArray(permissionList);
                ActivityCompat.requestPermissions(activity, permissionList, permissionId);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refusing reports false without registering a code or showing the banner.
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * 请求授权回调
     *
     * @param permissionId 请求的编号
     * @param permissions  请求的权限
     * @param grantResults 权限结果
     */
    @Override
    public void onRequestPermissionsResult(int permissionId, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Unknown codes are ignored; known ones are removed below so each is answered once.
        if (!pendingRequests.containsKey(String.valueOf(permissionId))) {
            return;
        }
        dismissDialog();
        Activity activity = getActivity();
        PermissionInfo request = pendingRequests.remove(String.valueOf(permissionId));
        if (activity == null || request == null) {
            return;
        }
        PermissionCallback callback = request.callback;
        if (callback == null) {
            return;
        }
        // grantResults is not read; each returned name is checked again against the current grant
        // state.
        List<String> denied = PermissionsChecker.getDeniedPermissions(permissions);

        //未授权成功的， 保存到列表，判断结果的时候用到
        if (denied.isEmpty()) {
            //所有的权限都授予了，返回成功
            callback.onResult(true);
        } else {
            // Each refusal is recorded so that later requestPermissions calls that include it fail
            // at once.
            for (String item : denied) {
                NoPermissionHelper.markNoPermission(item);
            }
            callback.onResult(false);
        }
    }

    @Override
    public void attachActivity(Activity activity) {
        // A later call replaces the activity used for dialogs, prompts and result handling.
        this.activityRef = new WeakReference<>(activity);
    }
}
