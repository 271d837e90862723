package com.syrifen.liblibrary.http.server;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.syrifen.liblibrary.http.http.HttpInterface;

/**
 * Makes Retrofit services and the per-owner request holders behind HttpSir.
 */
public interface HttpServer {

    <T> T create(Class<T> service, String url);

    <T> T createWithBuild(Class<T> service, String url, TimeBuild build);

    HttpInterface getDefault();

    HttpInterface forContext(Context context);

    HttpInterface forFragment(Fragment fragment);

    /**
     * Client timeouts in seconds.
     */
    class TimeBuild {
        /**
         * Each defaults to 15 seconds. Change only the fields that differ before passing the
         * object to createWithBuild.
         */
        public long connectTimeout = 15;
        public long readTimeout = 15;
        public long writeTimeout = 15;
    }
}
