package com.syrifen.liblibrary.helper.lifecycle;

/**
 * 简述 : 用以主动释放
 */
public interface LifcycleDestroyCallback {
    /**
     * destroy dispose
     * 销毁，进行关流
     */
    void onDestroy();
}
