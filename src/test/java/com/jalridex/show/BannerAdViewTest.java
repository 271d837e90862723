/*
 * Checks that a banner request with no fill hides the banner's description label.
 */
package com.jalridex.show;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerAdViewTest {

    @Test
    public void noFillHidesLabel() {
        AdHostActivity activity = Robolectric.buildActivity(AdHostActivity.class).setup().get();
        AdShowInit.initAd(activity.getApplicationContext());
        BannerAdView banner = new BannerAdView(activity);
        View label = banner.findViewById(R.id.tvDes);
        // The label starts visible, so GONE afterwards can only come from showAd.
        label.setVisibility(View.VISIBLE);
        // Requests a 600 by 100 banner with an empty id; the no-fill answer is delivered when the
        // main looper idles.
        banner.showAd(activity, "", 600, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, label.getVisibility());
    }
}
