/*
 * A process-wide singleton that holds the current Build and routes it to the download service and
 * the installer. start stores the build. If no service is registered it launches UpdateService; if
 * one is, it calls that service directly. Registering through setCallback also replays the stored
 * build, which is how a newly started service gets its first job. From Android 8.0, installApk
 * checks the install permission first, then asks the app through permissionCallback or opens the
 * system setting.
 */
package com.syrifen.liblibrary.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.syrifen.liblibrary.helper.lifecycle.LifecycleCallback;
import com.syrifen.liblibrary.helper.lifecycle.LifecycleHelper;
import com.syrifen.liblibrary.utils.file.FileUtils;

import java.io.File;

class UpdateManager {
    private static UpdateManager instance;
    private UpdateCallback callback;
    private Build build;

    public static UpdateManager getInstance() {

        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }

            }
        }
        return instance;
    }

    /**
     * The build must be stored before startService, because the service gets it back only through
     * setCallback in its onCreate.
     */
    private void startUpdate(Build build, Context context) {
        this.build = build;
        if (callback == null) {
            context.startService(new Intent(context, UpdateService.class));
        } else {
            callback.startDownload(build);
        }
    }

    /**
     * A missing file returns silently, with no callback.
     */
    public void installApk(final Context context, final File apkFile) {
        if (!apkFile.exists()) {
            return;
        }
        //8.0安装需要权限申请
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (context.getPackageManager().canRequestPackageInstalls()) {
                Intent intent = FileUtils.getOpenFileIntent(apkFile, context);
                context.startActivity(intent);
            } else {
                try {
                    //如果用户进行了"禁止来自未知来源"
                    if (UpdateManager.getInstance().getBuild() != null && UpdateManager.getInstance().getBuild().permissionCallback != null) {
                        // The app gets an opener. When it calls openSettings, the resume watcher
                        // is registered before the settings screen opens, so returning from that
                        // screen triggers the install retry.
                        UpdateManager.getInstance().getBuild().permissionCallback.requestPermission(new Update8NoPermission.UpdateToPermussionSetting() {
                            @Override
                            public void openSettings(Activity activity) {
                                installAfterPermission(activity, apkFile);
                                Intent intent = new Intent().setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivityForResult(intent, 10086);
                            }
                        });
                    } else {
                        Intent intent = new Intent().setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    Intent intent = new Intent().setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } else {
            // Before 8.0 there is no runtime permission check, so the installer opens directly.
            context.startActivity(FileUtils.getOpenFileIntent(apkFile, context));
        }
    }

    /**
     * A non-null registration immediately starts the stored build. UpdateService also calls this
     * to retry after the network returns. Passing null, as onDestroy does, makes the next start go
     * through startService again.
     */
    void setCallback(UpdateCallback callback) {
        this.callback = callback;
        if (callback != null) {
            callback.startDownload(build);
        }
    }


    /**
     * installPending makes the retry run only once. If the permission is still missing,
     * onPermissionDenied on the current build's callback is called. Later resumes do nothing.
     */
    private void installAfterPermission(final Activity activity, final File apkFile) {
        //从设置页返回后再尝试安装
        new LifecycleHelper(activity).setLifecycleCallback(new LifecycleCallback() {
            boolean installPending = true;

            @Override
            public void onCreate() {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResume() {
                // The resume that the registration itself replays comes before this callback is
                // set, so the first one seen here is the return from the settings screen.
                if (installPending) {
                    installPending = false;
                    // The file is checked again because it may have been removed while the
                    // settings screen was open.
                    if (!apkFile.exists()) {
                        return;
                    }
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        if (activity.getPackageManager().canRequestPackageInstalls()) {
                            Intent intent = FileUtils.getOpenFileIntent(apkFile, activity);
                            activity.startActivity(intent);
                        } else {
                            UpdateManager.getInstance().getBuild().permissionCallback.onPermissionDenied();
                        }
                    }
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }
        });
    }

    public Build getBuild() {
        return build;
    }

    /**
     * Build.install uses this to make its callbacks current without starting a download.
     */
    public void setBuild(Build build) {
        this.build = build;
    }

    /**
     * Package-level entry point for Build.startUpdate.
     */
    void start(Build build, Context context) {
        startUpdate(build, context);
    }
}
