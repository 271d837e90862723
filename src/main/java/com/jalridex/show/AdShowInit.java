/*
 * Builds an initializer from a class name and runs its init with the given context, doing nothing
 * if none is created; initAd uses a fresh instance on each call.
 */
package com.jalridex.show;

import android.content.Context;

import com.jalridex.base.AdBaseInit;

public class AdShowInit extends AdBaseInit {
    @Override
    public void init(Context context) {
        AdBaseInit adBaseInit = createProviderInit("com.ads.csjad.csjAdGdInit");
        if (adBaseInit != null) {
            adBaseInit.init(context);
        }
    }

    public static void initAd(Context context) {

        new AdShowInit().init(context);
    }
}
