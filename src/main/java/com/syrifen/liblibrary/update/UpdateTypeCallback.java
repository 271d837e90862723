/*
 * Callback pair that callers implement to learn whether an update succeeded or failed.
 */
package com.syrifen.liblibrary.update;

/**
 * 更新回调
 */
public interface UpdateTypeCallback {

    void onSuccess();

    void onFailure();

}
