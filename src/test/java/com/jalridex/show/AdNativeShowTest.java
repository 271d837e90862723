package com.jalridex.show;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jalridex.base.AdNativeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdNativeShowTest {
    private int failed;

    @Test
    public void noFillReportsLoadFail() {
        AdHostActivity activity = Robolectric.buildActivity(AdHostActivity.class).setup().get();
        AdShowInit.initAd(activity.getApplicationContext());
        new AdNativeShow(activity, "", new AdNativeCallback() {
            @Override
            public void onAdLoadFail() {
                failed++;
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdUserFinish() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failed);
    }
}
