/*
 * Stops delayed messages from keeping their target alive: once the IHandler is collected, or for a
 * null message, handleMessage drops the message.
 */
package com.jalridex.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A handler that forwards messages to a weakly referenced {@link IHandler}.
 */
public class WeakHandler extends Handler {
    private final WeakReference<IHandler> mRef;

    /**
     * Binds to the current thread's looper.
     */
    public WeakHandler(IHandler instance) {
        mRef = new WeakReference<>(instance);
    }

    /**
     * For use from threads without a looper of their own, with one passed in, such as the main
     * looper.
     */
    public WeakHandler(Looper mainLooper, IHandler instance) {
        super(mainLooper);
        mRef = new WeakReference<>(instance);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = mRef.get();
        if (handler == null || msg == null) {
            return;
        }
        handler.handleMsg(msg);
    }

    public interface IHandler {
        void handleMsg(Message msg);
    }
}
