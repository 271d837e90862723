/*
 * Only the response body is replaced; the request goes on unchanged, and progress is counted
 * later, as the caller reads the wrapped body, keyed by the URL of the request that produced the
 * response.
 */
package com.syrifen.liblibrary.http.http.down;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Reports the download progress of each response body to the listener.
 */
public class ProgressInterceptor implements Interceptor {

    private final ProgressListener listener;

    public ProgressInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder()
                .body(new ProgressResponseBody(response.request().url().toString(), response.body(), listener))
                .build();
    }
}
