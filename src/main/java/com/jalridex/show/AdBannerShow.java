/*
 * Wraps one banner provider behind the caller's AdBannerCallback. init builds the provider from a
 * class name and gives it a callback that relays each banner event to the caller, and load and
 * setSize pass straight through to that provider. The start type given to the base class is not
 * read here, so only this one provider is ever built.
 */
package com.jalridex.show;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jalridex.base.AdBannerCallback;
import com.jalridex.base.AdBannerInitIml;
import com.jalridex.base.AdBaseShow;
import com.jalridex.base.AdStart;

public class AdBannerShow extends AdBaseShow<AdBannerCallback, AdBannerInitIml> {

    private AdBannerInitIml mainBannerIml;

    public AdBannerShow(Activity activity, String tag, AdBannerCallback callback) {
        super(activity, AdStart.MIX_START_CSJ, tag, callback);
    }

    @Override
    protected void init(Activity activity) {
        // Each relay method checks callback for null, so a null caller callback just drops events,
        // and showView then returns null instead of a container.
        mainBannerIml = createProvider(activity, new AdBannerCallback() {
            @Override
            public void onADClick() {
                if (callback != null) {
                    callback.onADClick();
                }
            }

            @Override
            public void onADClosed() {
                if (callback != null) {
                    callback.onADClosed();
                }
            }

            @Override
            public void onADReceiv() {
                if (callback != null) {
                    callback.onADReceiv();
                }
            }

            @Override
            public void onADShow() {
                if (callback != null) {
                    callback.onADShow();
                }
            }

            @Override
            public void onNoAD() {
                if (callback != null) {
                    callback.onNoAD();
                }
            }

            @Override
            public ViewGroup showView(View closeIcon) {
                if (callback != null) {
                    return callback.showView(closeIcon);
                }
                return null;
            }
        }, "com.ads.csjad.csjAdBannerInit");
        // The provider may be null, so this step, load and setSize each do nothing when no
        // provider was created.
        if (mainBannerIml != null) {
            mainBannerIml.setTag(tag);
        }
    }

    public void load() {
        if (mainBannerIml != null) {
            mainBannerIml.load();
        }
    }

    public void setSize(int width, int height) {
        if (mainBannerIml != null) {
            mainBannerIml.setSize(width, height);
        }
    }
}
