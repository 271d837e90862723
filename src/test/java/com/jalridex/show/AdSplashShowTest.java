/*
 * Tests the splash flow through AdSplashShow with AdHostActivity as the callback. A plain no-fill,
 * a mixed start that falls back to the GDT provider, and a GDT-only start must each end in one
 * onNoAD, and the first two must also end in one next. GdtSplashShow swaps in a provider that
 * counts its loads and answers every load with onNoAD.
 */
package com.jalridex.show;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.jalridex.base.AdSplashCallback;
import com.jalridex.base.AdSplashInitIml;
import com.jalridex.base.AdStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSplashShowTest {
    /**
     * Times the swapped-in GDT provider's load ran.
     */
    private int gdtLoads;

    @Test
    public void noFillEndsInNextOnce() {
        AdHostActivity activity = Robolectric.buildActivity(AdHostActivity.class).setup().get();
        AdShowInit.initAd(activity.getApplicationContext());
        // The host activity serves as both the screen and the splash callback.
        new AdSplashShow(activity, activity).load();
        // Advances main-looper time by five seconds so delayed steps of the splash flow run before
        // the counts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, activity.noAd);
        assertEquals(1, activity.next);
    }

    @Test
    public void mixedStartTriesTheFallbackOnceThenEnds() {
        AdHostActivity activity = Robolectric.buildActivity(AdHostActivity.class).setup().get();
        AdShowInit.initAd(activity.getApplicationContext());
        // With MIX_START_CSJ, CSJ is tried first, then the GDT provider once, and the flow ends in
        // one onNoAD and one next.
        new GdtSplashShow(activity, AdStart.MIX_START_CSJ).load();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, gdtLoads);
        assertEquals(1, activity.noAd);
        assertEquals(1, activity.next);
    }

    @Test
    public void onlyGdtLoadsItsProvider() {
        AdHostActivity activity = Robolectric.buildActivity(AdHostActivity.class).setup().get();
        // No initAd here: with ONEY_GDT only the overridden GDT provider runs, and its load
        // reports no ad at once.
        new GdtSplashShow(activity, AdStart.ONEY_GDT).load();
        assertEquals(1, gdtLoads);
        assertEquals(1, activity.noAd);
    }

    /** Puts a provider with no ad in the place of com.jy.ad.AdSplashInit, which is not in this build. */
    private class GdtSplashShow extends AdSplashShow {
        GdtSplashShow(AdHostActivity activity, AdStart start) {
            // Passes an empty string as the id and the activity again as the callback.
            super(activity, start, "", activity);
        }

        @Override
        protected AdSplashInitIml createProvider(Activity activity, AdSplashCallback callback, String impl) {
            // Any other provider name falls through to the normal creation in AdSplashShow.
            if (!impl.equals("com.jy.ad.AdSplashInit")) {
                return super.createProvider(activity, callback, impl);
            }
            AdSplashInitIml gdt = new AdSplashInitIml() {
                @Override
                public void load() {
                    gdtLoads++;
                    // Reports no ad at once, through the callback set below.
                    this.callback.onNoAD();
                }

                @Override
                public void load(String appId, String spId) {
                }

                @Override
                protected void fetchSplashAD() {
                }
            };
            // load reads this.callback, so the callback must be set before the provider is
            // returned.
            gdt.setCallback(callback);
            return gdt;
        }
    }
}
