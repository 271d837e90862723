/*
 * Builds a native ad provider and starts loading it right away in init, relaying its four events
 * to the caller's callback when that callback is non-null. Only the ONEY_CSJ start type creates a
 * provider, and the constructor always passes that type; the other listed types leave the field
 * null.
 */
package com.jalridex.show;

import android.app.Activity;

import com.jalridex.base.AdBaseShow;
import com.jalridex.base.AdNativeCallback;
import com.jalridex.base.AdNativeIml;
import com.jalridex.base.AdStart;

public class AdNativeShow extends AdBaseShow<AdNativeCallback, AdNativeIml> {

    private AdNativeIml adCsjNativeIml;

    public AdNativeShow(Activity activity, String tag, AdNativeCallback callback) {
        super(activity, AdStart.ONEY_CSJ, tag, callback);

    }

    @Override
    protected void init(Activity activity) {
        AdNativeCallback adCallback = new AdNativeCallback() {

            @Override
            public void onAdClicked() {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override
            public void onAdLoadFail() {
                if (callback != null) {
                    callback.onAdLoadFail();
                }
            }

            @Override
            public void onAdUserFinish() {
                if (callback != null) {
                    callback.onAdUserFinish();
                }
            }
        };

        // For ONEY_GDT and both MIX types nothing is created, so the null check below skips setTag
        // and load and no event ever reaches the caller.
        switch (startType) {
            case ONEY_CSJ:
                adCsjNativeIml = createProvider(activity, adCallback, "com.ads.csjad.csjAdNativeInit");
                break;
            case ONEY_GDT:
                break;
            case MIX_START_CSJ:
                break;
            case MIX_START_GDT:
                break;
        }

        if (adCsjNativeIml != null) {
            adCsjNativeIml.setTag(tag);
            // Loading starts inside init, because the class has no separate load method.
            adCsjNativeIml.load();
        }
    }


}
