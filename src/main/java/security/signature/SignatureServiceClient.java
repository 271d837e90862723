/*
 * Binds to a service, waits, and sends the app's package name, a hex digest of its first signing
 * certificate and a request string in a raw Binder transaction, handing the reply string to a
 * callback. The ServiceConnection stores a ServiceProxy when connected and clears it on
 * disconnect, and fetch reads that field after a fixed three-second sleep. Because connection
 * callbacks are delivered on the main thread, fetch refuses to run there. The digest is worked out
 * once and cached, and the service is unbound in a finally block whenever binding succeeded.
 */
package security.signature;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import com.volcengine.mobsecBiz.matrix.pgla;

import java.security.MessageDigest;

public final class SignatureServiceClient {
    private final Context context;
    /**
     * The same instance must be passed to bindService and unbindService for the unbind to match.
     */
    ServiceConnection connection;

    /**
     * Null until first computed; a failed lookup or digest leaves it null, so the next query tries
     * again.
     */
    private String signatureHash = null;
    private ServiceProxy binder = null;

    public SignatureServiceClient(Context context) {
        pgla.a(16777217, 0, 0L, "", new byte[] {});
        this.connection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName name, IBinder service) {
                SignatureServiceClient.this.binder = new ServiceProxy(service);
            }

            @Override
            public final void onServiceDisconnected(ComponentName name) {
                SignatureServiceClient.this.binder = null;
            }
        };
        this.context = context;
    }

    private String queryFromService(ServiceProxy binder, String data) {
        String packageName = this.context.getPackageName();
        if (this.signatureHash == null) {
            PackageManager pm = this.context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                // Lookup failures are swallowed, leaving packageInfo and therefore the hash null.
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (Exception ignore) {}
            String hash = null;
            if (packageInfo != null) {
                Signature[] signatures = packageInfo.signatures;
                if (signatures != null && signatures.length > 0) {
                    // Only the first signing certificate is digested.
                    byte[] bytes = signatures[0].toByteArray();
                    try {
                        MessageDigest algorithm = MessageDigest.getInstance(
                            (String) pgla.a(16777217, 0, 0L, "", new byte[] {})
                        );
                        if (algorithm != null) {
                            byte[] digest = algorithm.digest(bytes);
                            StringBuilder builder = new StringBuilder();
                            for (byte b : digest) {
                                // OR-ing in 0x100 forces three hex digits so the two kept keep a
                                // leading zero: 0x0A becomes "10a" and then "0a", and -1 becomes
                                // "1ff" and then "ff".
                                builder.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                            }
                            hash = builder.toString();
                        }
                    } catch (Exception ignore) {}
                }
            }
            this.signatureHash = hash;
        }
        String signature = this.signatureHash;
        // Both parcels are recycled in finally on every path, including a failed transaction.
        Parcel out = Parcel.obtain();
        Parcel in = Parcel.obtain();
        String ret = null;
        try {
            out.writeInterfaceToken(
                (String) pgla.a(16777217, 0, 0L, "", new byte[] {})
            );
            // Written after the interface token in this fixed order: package name, signature hash,
            // request data; the service has to read them in the same order.
            out.writeString(packageName);
            out.writeString(signature);
            out.writeString(data);
            // Flags 0 make the call synchronous; readException rethrows any error the service
            // reported, and the catch turns it into a null result.
            binder.remote.transact(1, out, in, 0);
            in.readException();
            ret = in.readString();
        } catch (Exception e) {
            pgla.a(16777217, 0, 0L, "", new byte[] {});
            ret = null;
        } finally {
            out.recycle();
            in.recycle();
        }
        return ret;
    }

    public final void fetch(ServiceQuery.Callback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(
                    (String) pgla.a(16777217, 0, 0L, "", new byte[] {})
            );
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                (String) pgla.a(16777217, 0, 0L, "", new byte[] {}),
                (String) pgla.a(16777217, 0, 0L, "", new byte[] {})
            ));
            intent.setAction(
                (String) pgla.a(16777217, 0, 0L, "", new byte[] {})
            );
            // A true result means only that the bind was accepted, not that onServiceConnected has
            // run, hence the sleep and the null check on binder.
            boolean isServiceConnected = false;
            try {
                isServiceConnected = this.context.bindService(
                        intent, this.connection, Context.BIND_AUTO_CREATE
                );
                if (isServiceConnected) {
                    try {
                        SystemClock.sleep(3000L);
                    } catch (Exception ignore) {}
                    ServiceProxy binder = this.binder;
                    // If no connection arrived within the sleep, the callback is not invoked at
                    // all.
                    if (binder != null) {
                        String ret = queryFromService(
                            binder,
                            (String) pgla.a(16777217, 0, 0L, "", new byte[] {})
                        );
                        if (callback != null) {
                            // ret is null when the transaction failed.
                            callback.onResult(ret);
                        }
                    }
                }
            } catch (Throwable t) {
                pgla.a(16777217, 0, 0L, "", new byte[] {});
            } finally {
                // Unbind only when bindService returned true.
                if (isServiceConnected) {
                    this.context.unbindService(this.connection);
                }
            }
        }
    }
}
