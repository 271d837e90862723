/*
 * HttpServer implementation that hands out request holders from HttpSir and builds Retrofit
 * services. Each create call builds a new OkHttpClient with the given timeouts. It adds first the
 * interceptor list and then the interceptor map's values from HttpSir's shared Build, then runs
 * the optional customizer. Finally it wraps the client in Retrofit with the RxJava2 call adapter
 * and the Gson converter.
 */
package com.syrifen.liblibrary.http.http;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.syrifen.liblibrary.http.intercept.HttpInterceptInterface;
import com.syrifen.liblibrary.http.server.HttpServer;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services with RxJava2 calls and Gson bodies, on a client built from HttpSir.getBuild().
 */
class HttpServerImpl implements HttpServer {

    @Override
    public HttpInterface getDefault() {
        return HttpSir.newHttp();
    }

    @Override
    public HttpInterface forContext(Context context) {
        return HttpSir.contextHttp(context);
    }

    @Override
    public HttpInterface forFragment(Fragment fragment) {
        return HttpSir.fragmentHttp(fragment);
    }

    @Override
    public <T> T create(Class<T> service, String url) {
        // The timeouts come from a freshly built TimeBuild with its default values.
        return createWithBuild(service, url, new TimeBuild());
    }

    @Override
    public <T> T createWithBuild(Class<T> service, String url, TimeBuild time) {
        // TimeBuild values are read as seconds.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(time.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(time.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(time.writeTimeout, TimeUnit.SECONDS);
        HttpSir.Build build = HttpSir.getBuild();
        if (build.getInterceptors() != null) {
            for (Interceptor interceptor : build.getInterceptors()) {
                client.addInterceptor(interceptor);
            }
        }
        // Map values are added after the list in the map's iteration order, and OkHttp runs
        // application interceptors in the order they were added.
        for (HttpInterceptInterface interceptor : build.getInterceptorMap().values()) {
            client.addInterceptor(interceptor);
        }
        if (build.getClientCustomizer() != null) {
            build.getClientCustomizer().call(client);
        }
        // Retrofit's baseUrl throws IllegalArgumentException for a malformed URL or for a URL
        // whose path does not end with "/".
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
