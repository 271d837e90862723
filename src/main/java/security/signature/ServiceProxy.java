/*
 * Wraps a remote IBinder, fixed once the object is constructed.
 */
package security.signature;

import android.os.IBinder;

final class ServiceProxy {
    final IBinder remote;

    ServiceProxy(IBinder remote) {
        this.remote = remote;
    }
}
