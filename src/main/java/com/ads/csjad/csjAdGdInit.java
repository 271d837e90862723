/*
 * Marks the ad type and starts ad SDK setup through the shared holder with the configured app id.
 */
package com.ads.csjad;

import android.content.Context;

import com.jalridex.base.AdBaseInit;
import com.jalridex.base.AdType;

/**
 * 穿山甲广告初始化
 */
public class csjAdGdInit extends AdBaseInit {

    @Override
    public void init(Context context) {
        setAdType(AdType.CSJ);
        TTAdManagerHolder.init(context,getAppId());
    }
}
