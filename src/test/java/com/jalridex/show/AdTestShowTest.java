/*
 * Smoke test: adTest on a set-up host activity must finish without throwing; it asserts nothing.
 */
package com.jalridex.show;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdTestShowTest {

    @Test
    public void adTestRunsWithoutImplementation() {
        new AdTestShow().adTest(Robolectric.buildActivity(AdHostActivity.class).setup().get());
    }
}
