// Stand-in for the Umeng share SDK's WeChat sign-in (a sign-in service, not served by any
// registry). Authorisation fails as if WeChat were not installed, unless a test's own call to
// setAuthData hands it the user map to complete with.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static Map<String, String> authData;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * For tests only: the user map the next authorisations complete with; null restores the error.
     */
    public static void setAuthData(Map<String, String> data) {
        authData = data;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (authData == null) {
            listener.onError(platform, 2, new IllegalStateException("2008 没有安装应用"));
        } else {
            listener.onComplete(platform, 2, authData);
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onComplete(platform, 1, null);
        }
    }
}
