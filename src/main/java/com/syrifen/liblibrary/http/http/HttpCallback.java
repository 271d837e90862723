/*
 * Callbacks for one request: progress, a success result, or an error.
 */
package com.syrifen.liblibrary.http.http;

public interface HttpCallback<T> {
    void onProgress(long progress, long total);

    void onSuccess(T t);

    void onError(String code, Throwable error, String msg);
}
