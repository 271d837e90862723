/*
 * Reports which permissions are still missing, judging MANAGE_EXTERNAL_STORAGE by the all-files
 * access state rather than as an ordinary runtime grant. Every other permission is checked against
 * the application context from LibUtils.
 */
package com.syrifen.liblibrary.ui.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.syrifen.liblibrary.utils.LibUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionsChecker {


    /**
     * List form used by requestPermissions, with the same rules as getDeniedPermissions; an empty
     * list yields an empty result.
     */
    public static List<String> filterDenied(List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String item : permissions) {
            // Below R this entry is never reported as denied.
            if (TextUtils.equals(item, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    boolean grant = Environment.isExternalStorageManager();
                    if (!grant) {
                        denied.add(item);
                    }
                }
                continue;
            }

            if (isPermissionDenied(item)) {
                denied.add(item);
            }
        }
        return denied;
    }

    /**
     * 返回其中未授予的权限
     */
    public static List<String> getDeniedPermissions(String... permissions) {
        // Keeps the input order, so the result lines up with what was asked.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (TextUtils.equals(permission, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    boolean grant = Environment.isExternalStorageManager();
                    if (!grant) {
                        denied.add(permission);
                    }
                }
            } else {
                if (isPermissionDenied(permission)) {
                    denied.add(permission);
                }
            }

        }

        return denied;
    }

    /**
     * 判断是否缺少权限
     *
     * @param permission 需要判断的权限
     * @return 缺少权限，返回true
     */
    private static boolean isPermissionDenied(String permission) {
        // Only PERMISSION_DENIED counts as missing.
        return ContextCompat.checkSelfPermission(LibUtils.getContext(), permission) == PackageManager.PERMISSION_DENIED;
    }
}
