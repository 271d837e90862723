// Stand-in for the Pangle (CSJ) ad SDK, which is not served: only the members the app calls. No ad network; every load reports no fill.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int NETWORK_STATE_3G = 3;
    int NETWORK_STATE_WIFI = 4;
    int INTERACTION_TYPE_DOWNLOAD = 4;
    int VERTICAL = 1;

    enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
