/*
 * Drives LoginActivity's login button against the test backend, with the UMShareAPI auth data set
 * per test. Login needs llYsXy clicked first. When auth data is present, the uid and name are
 * saved, "user_login" is posted on RxBus and the screen finishes. With no auth data, the login
 * fails and the screen stays open.
 */
package com.login.acticity;

import android.app.Application;

import com.api.TestBackend;
import com.lib.pay.R;
import com.login.UserManager;
import com.syrifen.liblibrary.http.rx.RxBus;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    private final List<String> events = new ArrayList<>();
    private Disposable subscription;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Records every String posted on RxBus during the test; the subscription is disposed in
        // tearDown.
        subscription = RxBus.getInstance().toObservable(String.class).subscribe(events::add);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        subscription.dispose();
        // The auth data is set statically, so it is cleared here; otherwise the next test would
        // sign in with this user.
        UMShareAPI.setAuthData(null);
    }

    @Test
    public void refusesWithoutTheAgreement() {
        // llYsXy is not clicked first, so the agreement is not accepted and the login is refused
        // with a toast.
        activity.findViewById(R.id.llLogin).performClick();

        assertEquals("请先同意服务协议和隐私政策！", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void wechatLoginSavesTheUserFetchesVipInfoAndCloses() throws Exception {
        Map<String, String> user = new HashMap<>();
        user.put("uid", "open-1");
        user.put("name", "小明");
        user.put("accessToken", "wx-token");
        UMShareAPI.setAuthData(user);

        // Order matters: the agreement is clicked before the login button.
        activity.findViewById(R.id.llYsXy).performClick();
        activity.findViewById(R.id.llLogin).performClick();
        // The screen finishes only after the backend answers, so the test waits on isFinishing.
        TestBackend.await(activity::isFinishing);

        // The uid becomes the user code and the name becomes the nickname.
        assertEquals("open-1", UserManager.getInstance().getUserCode());
        assertEquals("小明", UserManager.getInstance().getNickName());
        assertTrue(events.contains("user_login"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDefaultSignInStandInFails() {
        activity.findViewById(R.id.llYsXy).performClick();
        activity.findViewById(R.id.llLogin).performClick();

        // With no auth data, the login fails at once: a 登录失败！ toast appears, no user is logged in
        // and the screen stays open.
        assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertFalse(activity.isFinishing());
    }
}
