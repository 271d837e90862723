/*
 * Fluent settings for one app update. Each setter stores a value and returns this so calls can be
 * chained. The fields are package-private so UpdateManager and UpdateService can read them.
 * startUpdate passes the object to UpdateManager, which keeps it as the current build and starts
 * or feeds UpdateService. install skips the download and installs filePath directly. Later
 * callbacks read whichever build was registered last.
 */
package com.syrifen.liblibrary.update;

import android.content.Context;
import android.support.annotation.DrawableRes;

import java.io.File;

public class Build {
    String url;
    String filePath;
    boolean force;
    @DrawableRes
    int iconRes;
    UpdateProcessListener progressListener;
    int type = 1;
    Update8NoPermission permissionCallback;
    UpdateTypeCallback typeCallback;

    /**
     * filePath must be set first, because new File(null) throws NullPointerException. setBuild
     * comes before installApk so that the permission flow reads this build's permissionCallback.
     */
    public void install(Context context) {
        UpdateManager.getInstance().setBuild(this);
        UpdateManager.getInstance().installApk(context, new File(filePath));
    }

    public Build setUrl(String url) {
        this.url = url;
        return this;
    }

    public Build setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public Build setForce(boolean force) {
        this.force = force;
        return this;
    }

    public Build setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public Build setProgressListener(UpdateProcessListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public Build setType(int type) {
        this.type = type;
        return this;
    }

    public Build setPermissionCallback(Update8NoPermission callback) {
        this.permissionCallback = callback;
        return this;
    }

    public Build setTypeCallback(UpdateTypeCallback typeCallback) {
        this.typeCallback = typeCallback;
        return this;
    }

    public void startUpdate(Context context) {
        UpdateManager.getInstance().start(this,context);
    }

}
