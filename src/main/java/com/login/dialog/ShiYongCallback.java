/*
 * Callback interface with one no-argument method, onUsage, returning nothing.
 */
package com.login.dialog;

public interface ShiYongCallback {
    void onUsage();
}
