/*
 * Stores a persistent per-permission flag in the libNoPermission group through SpUtil. Also holds
 * static settings shared across the process: a dialog message callback, a permission list and an
 * activity class.
 */
package com.syrifen.liblibrary.helper;

import android.app.Activity;

import com.syrifen.liblibrary.db.sp.SpUtil;

public class NoPermissionHelper {

    public static PermissionDialogCallback dialogCallback;
    public static String[] permissions;
    public static Class<? extends Activity> permissionActivity;

    public static void markNoPermission(String permission) {
        SpUtil.putBoolean("libNoPermission", permission, true);
    }

    /**
     * Returns false for a permission never marked; nothing here clears a flag once set.
     */
    public static boolean isNoPermissionMarked(String permission) {
        return SpUtil.getBoolean("libNoPermission", permission, false);
    }

    public static void setDialogCallback(PermissionDialogCallback dialogCallback) {
        NoPermissionHelper.dialogCallback = dialogCallback;
    }

    public interface PermissionDialogCallback {
        String getMessage(String permission);
    }
}
