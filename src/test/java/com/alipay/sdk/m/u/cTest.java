/*
 * Checks that c.c reports the zh-rCN test configuration as "zh_CN". It also checks that c.d names
 * a connected Wi-Fi network WIFI, using a network that Robolectric's connectivity shadow sets up.
 */
package com.alipay.sdk.m.u;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "zh-rCN")
public class cTest {

    @Test
    public void reportsLocaleAndNetworkType() {
        Context context = RuntimeEnvironment.getApplication();
        // The zh-rCN qualifier in @Config sets the language and region that c.c reads.
        assertEquals("zh_CN", c.c(context));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the active network that the code under test reads: type TYPE_WIFI, connected, with
        // subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", c.d(context).name());
    }
}
