// Stand-in for the Pangle (CSJ) ad SDK, which is not served: only the members the app calls. No ad network; every load reports no fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /**
     * This does nothing here, whereas the SDK may ask for runtime permissions.
     */
    public void requestPermissionIfNecessary(Context context) {
    }
}
