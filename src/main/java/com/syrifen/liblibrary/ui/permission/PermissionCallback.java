/*
 * Reports once per request whether everything asked for was granted.
 */
package com.syrifen.liblibrary.ui.permission;

/**
 * 权限回调
 */
public interface PermissionCallback {
    void onResult(boolean allow);
}
