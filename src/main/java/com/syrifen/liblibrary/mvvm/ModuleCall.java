/*
 * Wraps one RxJava Observable, Single, Flowable or Maybe, given through setSource, and subscribes
 * to it on the io scheduler with events observed on the Android main thread. Each item or error
 * becomes a ModuleResult passed to a single callback. upstream keeps the Disposable or
 * Subscription from onSubscribe so cancel can stop the stream. The cancelled flag also drops
 * events already queued. setSource must come before enqueue, which may run only once, and finished
 * plus cancelled feed isDone, which ModuleDelegate uses to prune finished calls.
 */
package com.syrifen.liblibrary.mvvm;

import com.syrifen.liblibrary.utils.LogUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

/**
 * 模块化调用请求，包装Observable、Single、Flowable或Maybe，
 * 通过 {@link BaseViewModel#getModule(Class)} 获取的模块会自动管理.
 */
@SuppressWarnings("unused")
public class ModuleCall<T> {

    /**
     * Enqueue picks the subscribe method from the runtime type of this value.
     */
    private Object source;
    /**
     * Holds the Disposable or Subscription received in onSubscribe, and stays null until then, so
     * a cancel that runs earlier only sets the flag.
     */
    private Object upstream;
    private ModuleCallback<T> callback;

    /**
     * Set by a terminal event on the main thread; volatile because isDone and enqueue may read it
     * from other threads.
     */
    private volatile boolean finished = false;
    private volatile boolean cancelled = false;

    /**
     * Guarded by the monitor on this in enqueue, so two concurrent enqueue calls cannot both get
     * past the check.
     */
    private boolean enqueued = false;

    /**
     * Drops results after cancel even if an event was already queued on the main thread.
     */
    private void deliver(ModuleResult<T> result) {
        if (callback != null && !cancelled) {
            callback.onModuleCallback(result);
        }
    }

    /**
     * The flag is set first so deliver drops pending results, and then the stored handle stops the
     * stream; cancelling before enqueue makes enqueue return without subscribing.
     */
    public void cancel() {
        cancelled = true;
        if (upstream instanceof Disposable) {
            ((Disposable) upstream).dispose();
        } else if (upstream instanceof Subscription) {
            ((Subscription) upstream).cancel();
        }
    }

    /**
     * A second call throws even if the first returned early, and a call already cancelled never
     * stores the callback.
     */
    public void enqueue(ModuleCallback<T> callBack) {
        synchronized (this) {
            if (enqueued) {
                throw new IllegalStateException("每个ModuleCall只能enqueue一次");
            } else {
                enqueued = true;
            }
        }
        // A call cancelled before enqueue never subscribes, so no work starts on the io scheduler.
        if (cancelled || finished) {
            return;
        }
        this.callback = callBack;
        // Any source that is not an Observable, Single or Flowable goes to the Maybe branch, where
        // a source of some other type fails with a ClassCastException.
        if (source instanceof Observable) {
            subscribeObservable((Observable) source);
        } else if (source instanceof Single) {
            subscribeSingle((Single) source);
        } else if (source instanceof Flowable) {
            subscribeFlowable((Flowable) source);
        } else {
            subscribeMaybe((Maybe) source);
        }
    }

    /**
     * Each onNext produces a SUCCESS result, so one Flowable can deliver many callbacks, while
     * onComplete ends it without a callback.
     */
    private void subscribeFlowable(Flowable<T> flowable) {
        flowable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new FlowableSubscriber<T>() {
                @Override
                public void onSubscribe(@NonNull Subscription s) {
                    upstream = s;
                    // A Flowable sends nothing until asked; every element is taken.
                    s.request(Long.MAX_VALUE);
                }

                @Override
                public void onNext(T t) {
                    ModuleResult<T> result = new ModuleResult<>(t, null, ModuleResult.SUCCESS);
                    deliver(result);
                }

                @Override
                public void onError(Throwable e) {
                    ModuleResult<T> result = new ModuleResult<>(null, e, ModuleResult.ERROR);
                    deliver(result);
                    // Finished is set only after delivery, so isDone still reports false while the
                    // callback runs.
                    finished = true;
                }

                @Override
                public void onComplete() {
                    finished = true;
                }
            });
    }

    /**
     * Gives at most one result: onSuccess delivers data, onError delivers the error, and an empty
     * Maybe completes without calling back at all.
     */
    private void subscribeMaybe(Maybe<T> maybe) {
        maybe.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new MaybeObserver<T>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    upstream = d;
                }

                @Override
                public void onSuccess(@NonNull T t) {
                    ModuleResult<T> result = new ModuleResult<>(t, null, ModuleResult.SUCCESS);
                    deliver(result);
                    finished = true;
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    ModuleResult<T> result = new ModuleResult<>(null, e, ModuleResult.ERROR);
                    deliver(result);
                    finished = true;
                }

                @Override
                public void onComplete() {
                    finished = true;
                }
            });
    }

    /**
     * Works like the Flowable path but has no request step, and it logs the error message through
     * LogUtils before delivering.
     */
    private void subscribeObservable(Observable<T> observable) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        upstream = d;
                    }

                    @Override
                    public void onNext(@NonNull T t) {
                        ModuleResult<T> result = new ModuleResult<>(t, null, ModuleResult.SUCCESS);
                        deliver(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LogUtils.debug("onError ==> " + e.getMessage());
                        ModuleResult<T> result = new ModuleResult<>(null, e, ModuleResult.ERROR);
                        deliver(result);
                        finished = true;
                    }

                    @Override
                    public void onComplete() {
                        finished = true;
                    }
                });
    }

    /**
     * Exactly one of onSuccess or onError fires, and both deliver and then mark the call finished.
     */
    private void subscribeSingle(Single<T> single) {
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<T>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        upstream = d;
                    }

                    @Override
                    public void onSuccess(@NonNull T t) {
                        ModuleResult<T> result = new ModuleResult<>(t, null, ModuleResult.SUCCESS);
                        deliver(result);
                        finished = true;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ModuleResult<T> result = new ModuleResult<>(null, e, ModuleResult.ERROR);
                        deliver(result);
                        finished = true;
                    }
                });
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * True once a terminal event has arrived or cancel has run; an Observable or Flowable still
     * emitting counts as not done.
     */
    public boolean isDone() {
        return finished || cancelled;
    }

    /**
     * Must run before enqueue, because enqueue branches on this value's runtime type.
     */
    void setSource(Object source) {
        this.source = source;
    }
}
