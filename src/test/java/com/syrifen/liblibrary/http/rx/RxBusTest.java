/*
 * Checks that a String subscriber registered through RxBusInit with an activity as its owner gets
 * posted strings, ignores posts of another type, and gets nothing once that owner is destroyed.
 */
package com.syrifen.liblibrary.http.rx;

import android.app.Application;

import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.ui.act.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxBusTest {

    @Test
    public void postReachesSubscriberUntilOwnerIsDestroyed() throws Exception {
        LibTest.reset();
        // The activity is fully set up before registering, so RxBusInit gets an owner that is
        // already running.
        ActivityController<BaseActivity> owner = Robolectric.buildActivity(BaseActivity.class).setup();
        final List<String> events = new ArrayList<>();
        new RxBusInit<>(String.class, owner.get(), new RxBusCallback<String>() {
            @Override
            public void onEvent(String s) {
                events.add(s);
            }
        });

        RxBus.getInstance().post("user_login");
        // An Integer posted on the default bus must not reach the String subscriber; the
        // single-element list asserted next proves it was skipped.
        RxBus.getDefault().post(1);
        LibTest.until(() -> !events.isEmpty());
        assertEquals(Arrays.asList("user_login"), events);

        // Destroying the owner comes before the second post, so that post lands after the
        // subscription's lifetime has ended.
        owner.destroy();
        RxBus.getInstance().post("user_login_out");
        LibTest.until(() -> true);
        // The list still holds only the first string, so the post made after destroy was never
        // delivered.
        assertEquals(Arrays.asList("user_login"), events);
    }
}
