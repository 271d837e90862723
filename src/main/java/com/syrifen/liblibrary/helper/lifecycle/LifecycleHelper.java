/*
 * Relays an Activity's or Fragment's lifecycle events to optional callbacks. Each constructor
 * registers the helper as an observer on the owner's Lifecycle, and the annotated methods then run
 * per event. Each one forwards to the LifecycleCallback if one is set and then logs. On destroy,
 * the LifcycleDestroyCallback runs after the lifecycle callback, which gives a hook for releasing
 * resources. Callbacks are plain fields read at event time, so setting one later only affects
 * events that fire after it.
 */
package com.syrifen.liblibrary.helper.lifecycle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.syrifen.liblibrary.utils.LogUtils;

/**
 * 简述 : 已Fragment,Activity的生命周期为对象请确保Context currentActivity有效
 */
public class LifecycleHelper implements LifecycleObserver {

    /**
     * life cycle event
     * 声明周期
     */
    private LifecycleCallback lifecycleCallback;

    /**
     * destroy event
     * 对象销毁事件
     */
    private LifcycleDestroyCallback destroyCallback;

    /**
     * setLifecycleCallback
     * 声明周期监听
     * @param lifecycleCallback LifecycleCallback
     */
    public void setLifecycleCallback(LifecycleCallback lifecycleCallback) {
        // May be called before or after registration; events that fire while this is null are
        // skipped, and the helper does not keep them to deliver later.
        this.lifecycleCallback = lifecycleCallback;
    }

    /**
     * LifecycleHelper
     * @param owner LifecycleOwner
     */
    public LifecycleHelper(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    /**
     * Context must instanceof LifecycleOwner
     * @param context Context
     */
    public LifecycleHelper(Context context) {
        // A Context that is not a LifecycleOwner is ignored without error, so none of this
        // helper's event methods will run for it.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    /**
     * LifecycleHelper
     * @param fragment SupportFragment
     */
    public LifecycleHelper(Fragment fragment) {
        fragment.getLifecycle().addObserver(this);
    }

    /**
     * onCreate
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        if (lifecycleCallback != null) {
            this.lifecycleCallback.onCreate();
        }
        LogUtils.debug("LifecycleHelper : onCreate");
    }

    /**
     * onDestroy
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The general callback runs before the destroy callback, so its onDestroy still runs
        // before anything the destroy callback releases.
        if (lifecycleCallback != null) {
            this.lifecycleCallback.onDestroy();
        }
        if (destroyCallback != null) {
            this.destroyCallback.onDestroy();
        }
        LogUtils.debug("LifecycleHelper : onDestroy");
    }

    /**
     * onPause
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (lifecycleCallback != null) {
            this.lifecycleCallback.onPause();
        }
        LogUtils.debug("LifecycleHelper : onPause");
    }

    /**
     * onResume
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (lifecycleCallback != null) {
            this.lifecycleCallback.onResume();
        }
        LogUtils.debug("LifecycleHelper : onResume");
    }

    /**
     * onStart
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (lifecycleCallback != null) {
            this.lifecycleCallback.onStart();
        }
        LogUtils.debug("LifecycleHelper : onStart");
    }

    /**
     * onStop
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (lifecycleCallback != null) {
            this.lifecycleCallback.onStop();
        }
        LogUtils.debug("LifecycleHelper : onStop");
    }

    /**
     * setDestoryCallback
     * @param destroyCallback LifcycleDestroyCallback
     */
    public void setDestroyCallback(LifcycleDestroyCallback destroyCallback) {
        // Only one destroy callback is held; a later call replaces the earlier one, and null
        // disables it.
        this.destroyCallback = destroyCallback;
    }
}
