/*
 * Wraps the Umeng SDK. preInit and init both read the app key from DataHelper's data and the
 * channel from the manifest meta-data. init also registers the WeChat app id and secret for
 * sharing. The remaining methods forward events and activity resume and pause to analytics.
 */
package com.lib.pay.um;

import android.app.Activity;
import android.content.Context;

import com.syrifen.liblibrary.helper.DataHelper;
import com.syrifen.liblibrary.utils.ManifestUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

/**
 * Umeng analytics and share setup; the channel is the manifest's UMENG_CHANNEL meta-data.
 */
public class MobclickHelper {

    public static String getChannel() {
        return ManifestUtils.getMetaData("UMENG_CHANNEL");
    }

    public static void preInit(Context context) {
        // Call preInit before init, which then does the full setup.
        UMConfigure.preInit(context, DataHelper.getInstance().getData().UMENG_APPKEY, getChannel());
    }

    public static void init(Context context) {
        DataHelper.Data data = DataHelper.getInstance().getData();
        // The null last argument is the push secret, which is not used here.
        UMConfigure.init(context, data.UMENG_APPKEY, getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        PlatformConfig.setWeixin(data.PAY_WX_APPID, data.PAY_WX_SECRET);
    }

    public static void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    /**
     * onResume and onPause belong in pairs, called from each activity's own resume and pause so
     * that session time is counted.
     */
    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }
}
