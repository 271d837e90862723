/*
 * A frame layout that inflates its own banner layout and, on showAd, loads a banner whose
 * container is the inner flBannerAd. Banner events toggle the tvDes view: it is shown with the ad
 * and hidden when there is no ad or the ad closes. The optional AdShowCallback is told when an ad
 * appears.
 */
package com.jalridex.show;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalridex.base.AdBannerCallback;

public class BannerAdView extends FrameLayout {

    public interface AdShowCallback{
        void adShow();
    }

    private FrameLayout flBannerAd;
    private View tvDes;

    private AdShowCallback adShowCallback;

    public BannerAdView(@NonNull Context context) {
        this(context, null);
    }

    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing attachToRoot as true adds the inflated views under this layout, so the
        // findViewById calls below search those children.
        LayoutInflater.from(context).inflate(R.layout.adshow_view_banner_ad, this, true);

        flBannerAd = findViewById(R.id.flBannerAd);
        tvDes = findViewById(R.id.tvDes);
    }


    public void setAdShowCallback(AdShowCallback adShowCallback) {
        this.adShowCallback = adShowCallback;
    }

    public void showAd(Activity activity, String tag, int width, int height) {
        // Each call builds a new AdBannerShow held only in this local, so repeated calls create
        // separate banner wrappers that all hand out the same flBannerAd from showView.
        AdBannerShow adBannerShow = new AdBannerShow(activity, tag,
                new AdBannerCallback() {

                    @Override
                    public void onADClick() {

                    }

                    @Override
                    public void onADClosed() {
                        tvDes.setVisibility(GONE);
                    }

                    @Override
                    public void onADReceiv() {

                    }

                    @Override
                    public void onADShow() {
                        tvDes.setVisibility(VISIBLE);
                        // The listener is optional and may be set after showAd, since it is read
                        // only at the moment the ad shows.
                        if (adShowCallback != null) {
                            adShowCallback.adShow();
                        }
                    }

                    @Override
                    public void onNoAD() {
                        tvDes.setVisibility(GONE);
                    }

                    @Override
                    public ViewGroup showView(View closeIcon) {
                        // closeIcon is ignored; every banner is given flBannerAd as its container.
                        return flBannerAd;
                    }
                });
        // The size is passed before load is requested.
        adBannerShow.setSize(width, height);
        adBannerShow.load();
    }

}
