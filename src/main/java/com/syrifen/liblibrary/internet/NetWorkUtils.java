/*
 * A single system network callback, registered once by init, feeds a static list of listeners;
 * each availability or loss is posted to the main thread and told to every listener registered at
 * that moment. Listeners may register before or after init, but nothing is reported until init has
 * succeeded.
 */
package com.syrifen.liblibrary.internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import com.syrifen.liblibrary.utils.HanderUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connection and tells the registered callbacks, on the main thread, when it comes
 * or goes.
 */
public class NetWorkUtils {

    /**
     * Copy-on-write so the main-thread loop in notifyChanged can iterate while other threads
     * register or unregister, without ConcurrentModificationException.
     */
    private static final List<NetWorkCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Read and written only inside the synchronized init.
     */
    private static boolean registered;

    public static synchronized void init(Context context) {
        // Repeated init calls do nothing, so only one system callback is ever registered.
        if (registered) {
            return;
        }
        // The application context keeps an Activity passed in from being held by the system
        // service.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // registered stays false here, so a later init call tries again.
        if (manager == null) {
            return;
        }
        // An empty NetworkRequest matches any network; onAvailable and onLost arrive per network.
        manager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                notifyChanged(true);
            }

            @Override
            public void onLost(Network network) {
                notifyChanged(false);
            }
        });
        registered = true;
    }

    /**
     * The system calls back on its own thread; posting moves every listener call onto the main
     * thread.
     */
    private static void notifyChanged(final boolean connected) {
        HanderUtils.post(new Runnable() {
            @Override
            public void run() {
                for (NetWorkCallback callback : callbacks) {
                    callback.onNetworkChanged(connected);
                }
            }
        });
    }

    public static void registerCallback(NetWorkCallback callback) {
        // Registering the same callback twice keeps one entry, so it is told once per change.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Removing a callback that was never registered does nothing.
     */
    public static void unregisterCallback(NetWorkCallback callback) {
        callbacks.remove(callback);
    }

    public interface NetWorkCallback {
        void onNetworkChanged(boolean connected);
    }
}
