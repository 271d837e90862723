package com.jalridex.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jalridex.base.AdRewardedVideoCallback;
import com.jalridex.base.AdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRewardedVideoShowTest {
    private int failed;

    @Test
    public void noFillReportsFailedAndShowReturnsFalse() {
        AdHostActivity activity = Robolectric.buildActivity(AdHostActivity.class).setup().get();
        AdShowInit.initAd(activity.getApplicationContext());
        AdRewardedVideoShow rewarded = new AdRewardedVideoShow(activity, "", new AdRewardedVideoCallback() {
            @Override
            public void onRewardedVideoAdFailedToLoad(AdType type) {
                failed++;
            }

            @Override
            public void onRewardedVideoADLoad(AdType type) {
            }

            @Override
            public void onRewardedVideoStartPrepare(AdType type) {
            }

            @Override
            public void onRewardedVideoInstall(AdType type) {
            }

            @Override
            public void onRewardedVideoCompleted(AdType type) {
            }

            @Override
            public void onRewardedVideoAdClosed(AdType type) {
            }

            @Override
            public void onRewardedVideoOk(AdType type) {
            }
        });
        rewarded.prepare();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failed);
        assertFalse(rewarded.show());
    }
}
