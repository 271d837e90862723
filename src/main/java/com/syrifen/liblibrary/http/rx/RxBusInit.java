/*
 * The constructor subscribes at once and hands the Disposable only to a LifecycleHelper destroy
 * callback, so the subscription ends with the owner and the RxBusInit object itself need not be
 * kept.
 */
package com.syrifen.liblibrary.http.rx;

import android.arch.lifecycle.LifecycleOwner;

import com.syrifen.liblibrary.helper.lifecycle.LifcycleDestroyCallback;
import com.syrifen.liblibrary.helper.lifecycle.LifecycleHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Subscribes the callback to events of one type on the main thread until the owner is destroyed.
 */
public class RxBusInit<T> {

    public RxBusInit(Class<T> type, LifecycleOwner owner, final RxBusCallback<T> callback) {
        // Events posted before this line runs are never delivered, since the bus replays nothing.
        final Disposable disposable = RxBus.getInstance().toObservable(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        callback.onEvent(t);
                    }
                });
        new LifecycleHelper(owner).setDestroyCallback(new LifcycleDestroyCallback() {
            @Override
            public void onDestroy() {
                // Without this the subscription, holding the callback, would outlive the owner.
                disposable.dispose();
            }
        });
    }
}
