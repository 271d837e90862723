/*
 * Pairs a pending request code with the callback awaiting it.
 */
package com.syrifen.liblibrary.ui.permission;

class PermissionInfo {
    int requestCode;
    PermissionCallback callback;
}
