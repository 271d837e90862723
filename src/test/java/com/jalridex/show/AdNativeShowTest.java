/*
 * Tests full-screen video ads shown through AdNativeShow. With TTAdNative.answer left null, a
 * request gets no fill and the callback's onAdLoadFail runs. When answer instead captures the
 * request's listener, the test fires the load and cached callbacks by hand and counts how many
 * times the fake ad is shown.
 */
package com.jalridex.show;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import com.jalridex.base.AdNativeCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdNativeShowTest {
    private int failed;
    private int shows;
    private TTAdNative.FullScreenVideoAdListener request;

    @After
    public void noAdAgain() {
        // TTAdNative.answer is static, so it is reset after each test to keep a captured listener
        // from leaking into the next one.
        TTAdNative.answer = null;
    }

    @Test
    public void noFillReportsLoadFail() {
        AdHostActivity activity = Robolectric.buildActivity(AdHostActivity.class).setup().get();
        AdShowInit.initAd(activity.getApplicationContext());
        new AdNativeShow(activity, "", callback());
        // Runs the tasks posted to the main looper, where the no-fill answer is delivered, before
        // the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failed);
    }

    @Test
    public void loadedAndCachedAdShowsOnce() {
        AdHostActivity activity = Robolectric.buildActivity(AdHostActivity.class).setup().get();
        AdShowInit.initAd(activity.getApplicationContext());
        // Keeps the request's listener so the test decides when the ad loads and when its video is
        // cached.
        TTAdNative.answer = (slot, listener) -> request = (TTAdNative.FullScreenVideoAdListener) listener;
        new AdNativeShow(activity, "", callback());
        shadowOf(Looper.getMainLooper()).idle();
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd() {
            @Override
            public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            }

            @Override
            public void showFullScreenVideoAd(Activity activity) {
                shows++;
            }

            @Override
            public MediationFullScreenManager getMediationManager() {
                // Returns null; nothing in this test reads the mediation manager.
                return null;
            }
        };
        // Both the load and the cached callbacks fire, and the assertion of exactly one show means
        // the pair does not show the ad twice.
        request.onFullScreenVideoAdLoad(ad);
        request.onFullScreenVideoCached(ad);
        assertEquals(1, shows);
    }

    /**
     * Counts only load failures; the click, user-finish and close callbacks are left empty.
     */
    private AdNativeCallback callback() {
        return new AdNativeCallback() {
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
        };
    }
}
