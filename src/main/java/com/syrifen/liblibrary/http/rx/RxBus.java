/*
 * One shared PublishSubject carries every posted event; toObservable filters it by class, so a
 * subscriber gets instances of that type, subclasses included, and nothing posted before it
 * subscribed.
 */
package com.syrifen.liblibrary.http.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Process-wide event bus; subscribers receive the events of their type posted after they
 * subscribed.
 */
public class RxBus {

    private static volatile RxBus instance;

    /**
     * Serialized so post may be called from several threads at once without breaking the subject's
     * one-call-at-a-time onNext rule.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public static RxBus getDefault() {
        return getInstance();
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }
}
