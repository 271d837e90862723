// Stand-in for the Umeng share SDK (not served by any registry): only the members the app calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA;

    public String getName() {
        return name().toLowerCase();
    }
}
