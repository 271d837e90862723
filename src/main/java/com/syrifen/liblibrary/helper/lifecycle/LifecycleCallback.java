package com.syrifen.liblibrary.helper.lifecycle;

/**
 * The owner's lifecycle events, forwarded by LifecycleHelper.
 */
public interface LifecycleCallback {
    /**
     * Called in the owner's order: create, start, resume, then pause, stop, destroy.
     */
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
