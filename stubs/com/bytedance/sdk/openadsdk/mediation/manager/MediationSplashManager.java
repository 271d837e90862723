// Stand-in for the Pangle (CSJ) ad SDK, which is not served: only the members the app calls. No ad network; every load reports no fill.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationSplashManager {
    void destroy();
}
