/*
 * Keeps a static registry of click interceptors, one per interceptor class, and runs each of them
 * when LibDoubleClickListener forwards a click. It also offers a bulk setter that attaches one
 * listener to several views.
 */
package com.syrifen.liblibrary.click;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class LibClickHelper {
    /**
     * Keyed by the interceptor's runtime class, so adding a second instance of the same class
     * replaces the first; HashMap gives no fixed call order.
     */
    private static Map<Class<? extends LibOnClickInterceptor>, LibOnClickInterceptor> interceptors = new HashMap<>();
    static void onClick(View view) {
        ensureInterceptors();
        if (interceptors.isEmpty()) {
            return;
        }
        for (Map.Entry<Class<? extends LibOnClickInterceptor>, LibOnClickInterceptor> entry : interceptors.entrySet()) {
            LibOnClickInterceptor interceptor = entry.getValue();
            interceptor.onClick(view);
        }
    }

    public static void addInterceptor(LibOnClickInterceptor interceptor) {
        ensureInterceptors();
        interceptors.put(interceptor.getClass(), interceptor);
    }

    /**
     * Sets the listener on each view; null views are skipped.
     */
    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    private static void ensureInterceptors() {
        if (interceptors == null) {
            interceptors = new HashMap<>();
        }
    }
}
