/*
 * Lifecycle adapter that forwards only ON_DESTROY to the receiver's onDestroy, so an Http
 * observing a LifecycleOwner is told when that owner is destroyed.
 */
package com.syrifen.liblibrary.http.http;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class Http_LifecycleAdapter implements GeneratedAdapter {

    final Http mReceiver;

    Http_LifecycleAdapter(Http receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // onAny calls are dropped, since the receiver has no ON_ANY handler.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger present, onDestroy runs only if the logger approves this name and call
            // type, which stops it from running twice for one event.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
