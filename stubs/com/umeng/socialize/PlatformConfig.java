// Stand-in for the Umeng share SDK (not served by any registry): keeps the WeChat app id and secret
// that the sign-in stand-in would use.
package com.umeng.socialize;

public class PlatformConfig {

    static String weixinId;
    static String weixinSecret;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}
