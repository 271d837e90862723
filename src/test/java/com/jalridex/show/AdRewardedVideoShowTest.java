/*
 * Tests rewarded video through AdRewardedVideoShow and the CSJ provider csjAdRewardedVideo.
 * TTAdNative.answer decides what each request gets: null means no fill, and otherwise it records
 * the slot or captures the listener. With a captured listener, the test drives load, cache and
 * interaction callbacks by hand. Counting adds failures and completions to the test's fields. The
 * GDT case overrides createProvider and swaps in a provider that counts its calls.
 */
package com.jalridex.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ads.csjad.csjAdRewardedVideo;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jalridex.base.AdRewardedVideoCallback;
import com.jalridex.base.AdRewardedVideoIml;
import com.jalridex.base.AdStart;
import com.jalridex.base.AdType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRewardedVideoShowTest {
    /**
     * Times onRewardedVideoAdFailedToLoad was called.
     */
    private int failed;
    /**
     * Times onRewardedVideoCompleted was called.
     */
    private int completed;
    /**
     * The listener captured from the last CSJ request, used to deliver the load and cached
     * callbacks.
     */
    private TTAdNative.RewardVideoAdListener request;
    /**
     * The fake ad handed to the captured listener; its interaction listener and show count are
     * read in the assertions.
     */
    private FakeAd shown;

    @After
    public void noAdAgain() {
        TTAdNative.answer = null;
    }

    @Test
    public void noFillReportsFailedAndShowReturnsFalse() {
        AdHostActivity activity = Robolectric.buildActivity(AdHostActivity.class).setup().get();
        AdShowInit.initAd(activity.getApplicationContext());
        AdRewardedVideoShow rewarded = new AdRewardedVideoShow(activity, "", new Counting());
        rewarded.prepare();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failed);
        // After a no-fill, show has nothing loaded and returns false.
        assertFalse(rewarded.show());
    }

    @Test
    public void emptyIdsRequestTheTagsSlot() {
        AdHostActivity activity = Robolectric.buildActivity(AdHostActivity.class).setup().get();
        AdShowInit.initAd(activity.getApplicationContext());
        final List<String> codeIds = new ArrayList<>();
        // Records the code id of every slot requested; the listener is never answered.
        TTAdNative.answer = (slot, listener) -> codeIds.add(slot.getCodeId());
        csjAdRewardedVideo video = new csjAdRewardedVideo();
        video.setActivity(activity);
        video.setTag("");
        video.setCallback(new Counting());
        // Both the no-argument and the empty-id prepareAd are called, and with an empty tag both
        // ask for the same slot id.
        video.prepareAd();
        video.prepareAd("", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("PLACEHOLDER_CSJ_REWARD_ID", "PLACEHOLDER_CSJ_REWARD_ID"), codeIds);
    }

    @Test
    public void videoWatchedWithValidRewardCompletesOnce() {
        AdRewardedVideoShow rewarded = showLoadedAd();
        assertTrue(rewarded.show());
        // Completing the video and then verifying the reward as valid gives exactly one
        // onRewardedVideoCompleted.
        shown.listener.onVideoComplete();
        shown.listener.onRewardVerify(true, 1, "reward", 0, "");
        assertEquals(1, completed);
    }

    @Test
    public void shownAdIsNoLongerLoaded() {
        AdRewardedVideoShow rewarded = showLoadedAd();
        assertTrue(rewarded.show());
        // Once shown, the ad no longer counts as loaded, so a second show returns false and the
        // fake ad counts one show.
        assertFalse(rewarded.show());
        assertEquals(1, shown.shows);
    }

    @Test
    public void onlyGdtPreparesAndShowsItsProvider() {
        AdHostActivity activity = Robolectric.buildActivity(AdHostActivity.class).setup().get();
        // Index 0 counts prepareAd and index 1 counts load; an array lets the anonymous provider
        // change them.
        final int[] calls = new int[2]; // prepareAd, load
        // No AdShowInit.initAd here: with ONEY_GDT only the provider returned by the override is
        // used.
        AdRewardedVideoShow rewarded = new AdRewardedVideoShow(activity, AdStart.ONEY_GDT, new Counting()) {
            @Override
            protected AdRewardedVideoIml createProvider(Activity activity, AdRewardedVideoCallback callback, String impl) {
                // com.jy.ad.AdRewardVideo, the GDT provider, is not in this build.
                return new AdRewardedVideoIml() {
                    @Override
                    public void prepareAd() {
                        calls[0]++;
                    }

                    @Override
                    public void prepareAd(String appId, String spId) {
                    }

                    @Override
                    public boolean isLoaded() {
                        // Reports loaded once prepareAd has run, so show can go ahead after
                        // prepare.
                        return calls[0] > 0;
                    }

                    @Override
                    public void load() {
                        calls[1]++;
                    }
                };
            }
        };
        rewarded.prepare();
        assertTrue(rewarded.show());
        // prepare called prepareAd once, and show then called load once.
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }

    /** A wrapper whose CSJ request got an ad and cached its video. */
    private AdRewardedVideoShow showLoadedAd() {
        AdHostActivity activity = Robolectric.buildActivity(AdHostActivity.class).setup().get();
        AdShowInit.initAd(activity.getApplicationContext());
        // Captures the listener of the CSJ request instead of answering it, so the test can
        // deliver the ad itself.
        TTAdNative.answer = (slot, listener) -> request = (TTAdNative.RewardVideoAdListener) listener;
        AdRewardedVideoShow rewarded = new AdRewardedVideoShow(activity, "", new Counting());
        rewarded.prepare();
        shadowOf(Looper.getMainLooper()).idle();
        shown = new FakeAd();
        // Delivers the ad and then the cached signal, the order the wrapper needs before show
        // returns true.
        request.onRewardVideoAdLoad(shown);
        request.onRewardVideoCached();
        return rewarded;
    }

    /**
     * Keeps the interaction listener it is given so tests can fire video and reward events, and
     * counts showRewardVideoAd calls.
     */
    private static class FakeAd implements TTRewardVideoAd {
        RewardAdInteractionListener listener;
        int shows;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
            shows++;
        }
    }

    /**
     * An inner class rather than a static one, so it can add to the test's failed and completed
     * fields; the other callbacks do nothing.
     */
    private class Counting implements AdRewardedVideoCallback {
        @Override
        public void onRewardedVideoAdFailedToLoad(AdType type) {
            failed++;
        }

        @Override
        public void onRewardedVideoCompleted(AdType type) {
            completed++;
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
        public void onRewardedVideoAdClosed(AdType type) {
        }

        @Override
        public void onRewardedVideoOk(AdType type) {
        }
    }
}
