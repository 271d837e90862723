/*
 * Request holder keyed by the hash code of its owner. bindContext, bindFragment or bindDisposable
 * sets the key, and the destroy event disposes the collected disposables and removes that key from
 * HttpSir.
 */
package com.syrifen.liblibrary.http.http;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.v4.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the requests of one owner; when a lifecycle owner is destroyed they are disposed and the
 * holder leaves HttpSir's registry.
 */
public class Http implements HttpInterface, LifecycleObserver {

    private CompositeDisposable disposable = new CompositeDisposable();
    private int key;

    void bindContext(Context context) {
        key = context.hashCode();
        // A Context that is not a LifecycleOwner gets no observer, so onDestroy is never triggered
        // for it by a lifecycle.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    void bindFragment(Fragment fragment) {
        key = fragment.hashCode();
        fragment.getLifecycle().addObserver(this);
    }

    void bindDisposable(CompositeDisposable disposable) {
        key = disposable.hashCode();
        // The caller's CompositeDisposable replaces the holder's own, and no lifecycle is
        // observed.
        this.disposable = disposable;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        disposable.dispose();
        HttpSir.remove(key);
    }
}
