/*
 * Base for each ad implementation, holding its tag, activity and typed callback. When the activity
 * is a LifecycleOwner, setActivity registers this object as an observer. The annotated resume,
 * pause and destroy methods then forward lifecycle events to the overridable onResume, onPause and
 * onDestroy hooks.
 */
package com.jalridex.base;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.util.Log;

public class AdBaseIml<CALLBACK extends AdBaseCallback> extends AdBase implements LifecycleObserver {
    protected String tag;
    protected Activity activity;
    protected CALLBACK callback;

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setActivity(Activity activity) {
        Log.d("AdBaseIml", "setActivity");
        this.activity = activity;
        // Other activities get no lifecycle forwarding, so the hooks run only when called
        // directly.
        if (this.activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }
    }

    public void setCallback(CALLBACK callback) {
        // Logs true when the callback is null.
        Log.d("AdBaseIml", "setCallback : " + (callback == null));
        this.callback = callback;
    }

    /**
     * Invoked by the lifecycle library on ON_RESUME once setActivity has registered this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        Log.d("AdBaseIml", "resume");
        onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        Log.d("AdBaseIml", "pause");
        onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        Log.d("AdBaseIml", "destroy");
        onDestroy();
    }
}
