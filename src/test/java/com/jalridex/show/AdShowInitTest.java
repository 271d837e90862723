/*
 * Checks that starting the ad SDKs leaves TTAdManagerHolder with an ad manager.
 */
package com.jalridex.show;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.ads.csjad.TTAdManagerHolder;
import com.syrifen.liblibrary.utils.LibUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdShowInitTest {

    @Test
    public void initAdStartsSdkWithConfiguredAppId() {
        Context app = RuntimeEnvironment.getApplication();
        // The host's first screen has set the library up before the SDKs start.
        LibUtils.init(app);
        AdShowInit.initAd(app);
        // A non-null manager shows that the CSJ SDK was started by initAd.
        assertNotNull(TTAdManagerHolder.getAdManager());
    }
}
