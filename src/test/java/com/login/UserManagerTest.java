/*
 * Checks that signing out through UserManager's confirmation dialog clears both the user and the
 * VIP state and announces it on RxBus. Setup logs in "u-1", forces a VIP record and records every
 * String posted on the bus. It also builds an AboutActivity to host the dialogs. Each test then
 * clicks the dialog's tv_sure and inspects the result.
 */
package com.login;

import android.app.Application;

import com.api.TestBackend;
import com.api.bean.VipInfoBean;
import com.lib.pay.R;
import com.login.acticity.AboutActivity;
import com.syrifen.liblibrary.http.rx.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserManagerTest {

    private final List<String> events = new ArrayList<>();
    private Disposable subscription;
    private AboutActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.login("u-1");
        VipInfoBean vip = new VipInfoBean();
        // Type 4 counts as VIP with no end date (see VipManagerTest), so the isVip checks below
        // prove the sign-out cleared it.
        vip.setVipType(4);
        VipManager.getInstance().setVipInfo(vip);
        // Subscribed before any action so that no post is missed; JUnit builds a new instance for
        // each test, so events starts empty every time.
        subscription = RxBus.getInstance().toObservable(String.class).subscribe(events::add);
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops this test's list from receiving posts made after the test ends.
        subscription.dispose();
    }

    @Test
    public void logoutClearsTheUserAndTellsTheApp() {
        UserManager.getInstance().showLoginOutDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();

        assertFalse(UserManager.getInstance().isLoggedIn());
        assertFalse(VipManager.getInstance().isVip());
        // Exactly one post is expected, so any other String posted on the bus during the click
        // fails the size check.
        assertEquals(1, events.size());
        assertEquals("user_login_out", events.get(0));
    }

    @Test
    public void cancellingTheAccountAsksTheServerThenClearsTheUser() throws Exception {
        // logout only shows the confirmation dialog, and the user stays logged in until tv_sure is
        // clicked.
        UserManager.getInstance().logout(activity);
        assertTrue(UserManager.getInstance().isLoggedIn());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Clearing finishes only after the backend answers, so the test waits for the sign-out
        // post before checking.
        TestBackend.await(() -> events.contains("user_login_out"));

        assertFalse(UserManager.getInstance().isLoggedIn());
        assertFalse(VipManager.getInstance().isVip());
    }
}
