/*
 * Wraps one-shot background work in RxJava 2 Observables. The work runs on the io scheduler, and
 * its result or failure comes back on AndroidSchedulers.mainThread() to the listener's onSuccess
 * or onError. executeWithInput maps one supplied value through the listener, while execute builds
 * the Observable by hand and turns a null result into an error, because RxJava 2 rejects null
 * items. The Disposable handed to onSubscribe is not kept, so neither method gives the caller a
 * way to cancel the work.
 */
package com.syrifen.liblibrary.run;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * rxjava 线程处理
 */
public class RxJavaAsync {

    /**
     * Observable.just needs a non-null input in RxJava 2. A null input throws NullPointerException
     * at once on the calling thread, before any listener method runs.
     */
    public static <T, I> void executeWithInput(final I input, final OnRxAndroidListener1<T, I> listener) {
        Observable.just(input)
                .map(new Function<I, T>() {
                    @Override
                    public T apply(@NonNull I value) throws Exception {
                        // An exception thrown here, or a null return that map rejects, reaches
                        // onError below instead of onSuccess.
                        return listener.doInBackground(value);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull T t) {
                        // Called at most once, because just emits a single item.
                        listener.onSuccess(t);

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs doInBackground on the io scheduler and reports on the main thread. The listener gets
     * exactly one onSuccess or one onError, since the emitter never signals onComplete.
     */
    public static <T> void execute(final OnRxAndroidListener<T> listener) {
        Observable.create(new ObservableOnSubscribe<T>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<T> emitter) {
                try {
                    T result = listener.doInBackground();
                    // RxJava 2 emitters refuse null, so a null result is sent as an explicit
                    // NullPointerException to onError.
                    if (result != null) {
                        emitter.onNext(result);
                    } else {
                        emitter.onError(new NullPointerException("on doInBackground result not null"));
                    }
                } catch (Throwable error) {
                    // Catches Throwable, matching the declared throws clause, so an Error raised
                    // by the work also goes to onError instead of escaping on the io thread.
                    emitter.onError(error);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull T value) {
                        listener.onSuccess(value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Listener for execute. doInBackground runs off the main thread, and only one of onSuccess or
     * onError is called afterwards.
     */
    public interface OnRxAndroidListener<T> {
        /**
         * 执行
         *
         * @return T 结果
         * @throws Throwable error
         */
        T doInBackground() throws Throwable;

        /**
         * 执行成功
         *
         * @param result 结果
         */
        void onSuccess(T result);

        /**
         * 执行失败
         *
         * @param e error
         */
        void onError(Throwable e);
    }

    /**
     * Listener for executeWithInput. doInBackground receives the value passed to that method and
     * may throw only Exception, matching RxJava's Function.apply.
     */
    public interface OnRxAndroidListener1<T, I> {
        /**
         * 执行
         *
         * @return T 结果
         * @throws Exception error
         */
        T doInBackground(I input) throws Exception;

        /**
         * 执行成功
         *
         * @param result 结果
         */
        void onSuccess(T result);

        /**
         * 执行失败
         *
         * @param e error
         */
        void onError(Throwable e);
    }

    /**
     * Adapter whose onSuccess and onError do nothing, so a subclass only has to write
     * doInBackground. Any failure then goes nowhere unless onError is overridden.
     */
    public abstract static class OnRxAndroidAbsListener<T> implements OnRxAndroidListener<T> {
        /**
         * 执行成功回调onNext
         *
         * @param result
         */
        @Override
        public void onSuccess(T result) {
        }

        /**
         * 发生错误回调
         *
         * @param e
         */
        @Override
        public void onError(Throwable e) {
        }
    }

}
