/*
 * Contract the host activity drives: attach itself, then forward its activity and permission
 * results so that requests started by requestPermissions can finish.
 */
package com.syrifen.liblibrary.ui.permission;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

public interface PermissonView {
    void onActivityResult(int permissionId, int resultCode, Intent data);

    boolean checkPermissions(String... permissions);

    void requestPermissions(String[] permissions, PermissionCallback callback);

    void onRequestPermissionsResult(int permissionId, @NonNull String[] permissions, @NonNull int[] grantResults);

    void attachActivity(Activity activity);
}
