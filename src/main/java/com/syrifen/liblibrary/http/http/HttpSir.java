/*
 * Static entry point that hands out HttpInterface objects and service proxies, delegating most
 * work to one shared HttpServerImpl. The package-level contextHttp, fragmentHttp and
 * disposableHttp each keep one Http per owner in a SparseArray keyed by the owner's hashCode,
 * creating and binding it on first request; remove drops an entry by that key. createCached
 * memoizes service proxies per url in a concurrent map. The nested Build holds global settings,
 * such as the enabled flag, OkHttp interceptors, a client customizer and intercept handlers keyed
 * by class, and getBuild exposes that single instance to other code.
 */
package com.syrifen.liblibrary.http.http;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.syrifen.liblibrary.http.intercept.HttpInterceptInterface;
import com.syrifen.liblibrary.http.server.HttpServer;
import com.syrifen.liblibrary.ui.mo.LibCallback1;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 请求代理
 */
public class HttpSir{
    /**
     * The single shared configuration; getBuild returns this same instance, so changes made
     * through its setters are seen by every later reader.
     */
    private static HttpSir.Build buildConfig = new HttpSir.Build();
    /**
     * Maps an owner's hashCode to its bound Http; an entry stays until remove is called with that
     * key.
     */
    private static SparseArray<Http> httpByContext = new SparseArray<>();
    /**
     * Service instances keyed by url alone, so the class passed to createCached plays no part in
     * the key.
     */
    private static Map<String,Object> serviceCache            = new ConcurrentHashMap<>();
    /**
     * Created eagerly; the null checks in the public methods re-create it under the class lock
     * only if it is ever null.
     */
    private static HttpServerImpl server = new HttpServerImpl();

    public static HttpInterface getDefault() {
        if (server == null) {
            synchronized (HttpSir.class) {
                if (server == null) {
                    server = new HttpServerImpl();
                }
            }
        }
        return server.getDefault();
    }

    public static HttpInterface forContext(Context context) {
        if (server == null) {
            synchronized (HttpSir.class) {
                if (server == null) {
                    server = new HttpServerImpl();
                }
            }
        }
        return server.forContext(context);
    }

    public static HttpInterface forFragment(Fragment fragment) {
        if (server == null) {
            synchronized (HttpSir.class) {
                if (server == null) {
                    server = new HttpServerImpl();
                }
            }
        }
        return server.forFragment(fragment);
    }

    static HttpInterface contextHttp(Context context){
        // Lookup by hashCode: a second call for the same Context returns the Http already bound,
        // so bindContext runs once per key.
        Http http = httpByContext.get(context.hashCode());
        if (http == null) {
            http = new Http();
            http.bindContext(context);
            // SparseArray.append behaves like put but is tuned for keys larger than all existing
            // ones; any key order still works.
            httpByContext.append(context.hashCode(),http);
        }
        return http;
    }
    static HttpInterface fragmentHttp(Fragment fragment){
        // Same lookup-or-create pattern as contextHttp, but the new Http is bound to the fragment.
        Http http = httpByContext.get(fragment.hashCode());
        if (http == null) {
            http = new Http();
            http.bindFragment(fragment);
            httpByContext.append(fragment.hashCode(),http);
        }
        return http;
    }

    static HttpInterface disposableHttp(CompositeDisposable disposable){
        // Same lookup-or-create pattern, keyed by the CompositeDisposable's hashCode and binding
        // the new Http to that disposable.
        Http http = httpByContext.get(disposable.hashCode());
        if (http == null) {
            http = new Http();
            http.bindDisposable(disposable);
            httpByContext.append(disposable.hashCode(),http);
        }
        return http;
    }

    /**
     * No caching here, unlike createCached: each call goes straight to the server.
     */
    public static <T> T create(Class<T> service, String url) {
        if (server == null) {
            synchronized (HttpSir.class) {
                if (server == null) {
                    server = new HttpServerImpl();
                }
            }
        }
        return server.create(service,url);
    }

    /**
     * Like create, but the TimeBuild is passed through to the server for this call and is not
     * stored here.
     */
    public static <T> T createWithBuild(Class<T> service, String url, HttpServer.TimeBuild build) {
        if (server == null) {
            synchronized (HttpSir.class) {
                if (server == null) {
                    server = new HttpServerImpl();
                }
            }
        }
        return server.createWithBuild(service,url,build);
    }

    public static <T> T createCached(Class<T> service, String url) {
        if (server == null) {
            synchronized (HttpSir.class) {
                if (server == null) {
                    server = new HttpServerImpl();
                }
            }
        }
        // Unlocked fast path on a ConcurrentHashMap; a missed entry falls through to the locked
        // recheck below, so at most one service is created per url.
        Object object = serviceCache.get(url);
        if (object != null)
            return (T) object;

        synchronized (serviceCache) {
            object = serviceCache.get(url);
            if (object == null) {
                object = server.create(service, url);
                // Later calls with this url get this object back, whatever service class they
                // pass.
                serviceCache.put(url,object);
            }
            return (T) object;
        }
    }


    public static HttpSir.Build getBuild() {
        return buildConfig;
    }

    /**
     * Mutable settings holder; each setter returns this so calls can be chained.
     */
    public static class Build {
        private Map<Class<? extends HttpInterceptInterface>,HttpInterceptInterface> interceptorMap = new HashMap<>();
        private     boolean                             enabled;
        private      List<Interceptor> interceptors;
        private     LibCallback1<OkHttpClient.Builder>   clientCustomizer;
        private      HttpInterceptInterface              interceptor;

        /**
         * Makes this the primary handler returned by getInterceptor and also registers it by
         * class, so getInterceptorOf finds it too.
         */
        public Build setInterceptor(HttpInterceptInterface interceptor) {
            this.interceptor = interceptor;
            interceptorMap.put(interceptor.getClass(),interceptor);
            return this;
        }
        /**
         * Registers by concrete class only; a second handler of the same class replaces the first
         * in the map.
         */
        public Build addInterceptor(HttpInterceptInterface interceptor) {
            interceptorMap.put(interceptor.getClass(), interceptor);
            return this;
        }


        public LibCallback1<OkHttpClient.Builder> getClientCustomizer() {
            return clientCustomizer;
        }

        HttpInterceptInterface getInterceptor() {
            return interceptor;
        }
        /**
         * Exact-class lookup: a handler is stored under its own runtime class, so asking with a
         * parent type returns null unless that exact class was registered.
         */
        HttpInterceptInterface getInterceptorOf(Class<? extends HttpInterceptInterface> clazz) {
            return interceptorMap.get(clazz);
        }

        /**
         * Null until setInterceptors is called; the list is kept as given.
         */
        public List<Interceptor> getInterceptors() {
            return interceptors;
        }

        public Map<Class<? extends HttpInterceptInterface>, HttpInterceptInterface> getInterceptorMap() {
            return interceptorMap;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public Build setClientCustomizer(LibCallback1<OkHttpClient.Builder> clientCustomizer) {
            this.clientCustomizer = clientCustomizer;
            return this;
        }

        public Build setInterceptors(List<Interceptor> interceptors) {
            this.interceptors = interceptors;
            return this;
        }

        public Build setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

    }

    /**
     * The returned Http is not stored in httpByContext, so remove never affects it.
     */
    static HttpInterface newHttp() {
        return new Http();
    }

    /**
     * After removal, the next lookup with an owner of this hashCode creates and binds a fresh
     * Http.
     */
    static void remove(int hashCode) {
        httpByContext.remove(hashCode);
    }
}
