/*
 * Holds a config object, the application context and a native handle, and implements
 * SdkCore.Handle by storing values into the config and passing them, each with its own fixed
 * operation code, to pgla.a. When the handle is -1 the setters still update the config but make no
 * call, getVersion returns an empty string, and setLevel and reportEvent do nothing. queryParams
 * turns a flat array of alternating keys and values into a map.
 */
package security.signature;

import android.content.Context;
import android.text.TextUtils;

import com.volcengine.mobsecBiz.matrix.pgla;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class ParamStore implements SdkCore.Handle {
    private final SdkConfig config;
    private final Context appContext;
    private final long nativeHandle;

    ParamStore(SdkConfig config, Context context, long nativeHandle) {
        this.config = config;
        // Checked before getApplicationContext so a null context fails with this message rather
        // than a bare NullPointerException.
        Objects.requireNonNull(context, "context could not be null");
        // The application context is kept instead of the caller's, so a passed-in activity is not
        // held for the store's lifetime.
        this.appContext = context.getApplicationContext();
        this.nativeHandle = nativeHandle;
    }

    @Override
    public final void setAppId(final String appId) {
        this.config.appId = appId;
        long handle = this.nativeHandle;
        if (handle != -1L) {
            int status = SdkState.status;
            pgla.a(33554437, 0, handle, appId, appContext);
        }
    }

    @Override
    public final void setKey(final String key) {
        this.config.key = key;
        long handle = this.nativeHandle;
        if (handle != -1L) {
            int status = SdkState.status;
            pgla.a(33554435, 0, handle, key, appContext);
        }
    }

    @Override
    public final void setSecret(final String secret) {
        this.config.secret = secret;
        long handle = this.nativeHandle;
        if (handle != -1L) {
            int status = SdkState.status;
            pgla.a(33554434, 0, handle, secret, appContext);
        }
    }

    @Override
    public final void reportEvent(final String extra) {
        // A null or empty string is skipped as well as an unusable handle.
        if (nativeHandle != -1L && !TextUtils.isEmpty(extra)) {
            int status = SdkState.status;
            pgla.a(33554433, 0, nativeHandle, extra, appContext);
        }
    }

    @Override
    public final void setLevel(final int level) {
        long handle = this.nativeHandle;
        if (handle != -1L) {
            int status = SdkState.status;
            pgla.a(33554441, level, handle, null, null);
        }
    }

    @Override
    public final String getVersion() {
        long handle = this.nativeHandle;
        if (handle != -1L) {
            int status = SdkState.status;
            return (String) pgla.a(33554439, 0, handle, null, null);
        } else {
            return "";
        }
    }

    @Override
    public final Map<String, String> queryParams(final String extra, final byte[] reserved) {
        final Map<String, String> result = new HashMap<>();
        // A null or empty extra returns an empty map without any call.
        if (extra != null && !extra.isEmpty()) {
            long handle = this.nativeHandle;
            int status = SdkState.status;
            String[] out = (String[]) pgla.a(33554438, 0, handle, extra, reserved);
            // A null or odd-length result yields an empty map, since the entries must pair up.
            if (out == null || (out.length) % 2 != 0) {
                return result;
            }
            for (int i = 0; i < out.length; i += 2) {
                String key = out[i];
                String value = out[i + 1];
                // Pairs with a null key or value are dropped, e.g. ["a","1","b",null] gives {a=1};
                // a repeated key keeps its last value.
                if (key != null && value != null) {
                    result.put(key, value);
                }
            }
        }
        return result;
    }
}
