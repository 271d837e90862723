package com.syrifen.liblibrary.http.intercept;

import okhttp3.Interceptor;

/**
 * An interceptor registered through HttpSir.Build; every client HttpSir makes uses it.
 */
public interface HttpInterceptInterface extends Interceptor {
}
