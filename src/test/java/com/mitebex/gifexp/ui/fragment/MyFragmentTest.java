/*
 * Robolectric tests of the "my" tab on MainActivity, logged out and logged in. Each test puts the
 * user and VIP state in place first. openMyTab then builds the activity and taps the tab. text()
 * reads a row's label. open() taps a row and returns the activity it started, which is how each
 * row's target is checked. The logged-in test confirms the logout and cancel-account dialogs, then
 * waits through TestBackend.await until the tab shows the logged-out state again.
 */
package com.mitebex.gifexp.ui.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.api.TestBackend;
import com.api.bean.LoginBean;
import com.api.bean.VipInfoBean;
import com.login.UserManager;
import com.login.VipManager;
import com.login.acticity.H5Activity;
import com.login.acticity.LoginActivity;
import com.login.acticity.VipActivity;
import com.login.dialog.LoginCancleDialog;
import com.login.dialog.LoginOutDialog;
import com.mitebex.gifexp.R;
import com.mitebex.gifexp.ui.activity.AboutActivity;
import com.mitebex.gifexp.ui.activity.MainActivity;
import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.helper.DataHelper;
import com.syrifen.liblibrary.http.rx.RxBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Clears the context LibUtils remembers, so this test's Application is the one the library
        // uses.
        LibTest.reset();
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Assigns main, which text() and open() read, so every test calls this before either of them.
     */
    private void openMyTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.flTabMy).performClick();
    }

    /**
     * Puts a user straight into UserManager without going through the login screen. Only the code
     * and the nickname are set, and the nickname is what the name row shows.
     */
    private static void login(String userCode) {
        LoginBean user = new LoginBean();
        user.setUserCode(userCode);
        user.setNickName("Ann");
        UserManager.getInstance().setLoginBean(user);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Clicks the row and returns the screen it started. */
    private Intent open(int id) {
        main.findViewById(id).performClick();
        // Returns null if the tap started nothing, so a row that stops opening a screen makes its
        // caller fail with a NullPointerException.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void loggedOutRowsOpenLoginAboutAndTheAgreements() {
        openMyTab();
        assertEquals("登录", text(R.id.tvNickName));
        assertEquals("开通VIP", text(R.id.tvVip));
        // Logged out, neither the logout row nor the cancel-account row is visible.
        assertTrue(!main.findViewById(R.id.tvLoginOut).isShown() && !main.findViewById(R.id.tvCancel).isShown());

        assertEquals(LoginActivity.class.getName(), open(R.id.tvNickName).getComponent().getClassName());
        Intent vip = open(R.id.tvVip);
        assertEquals(LoginActivity.class.getName(), vip.getComponent().getClassName());
        // Logged out, the VIP row leads to login with the "neadVip" flag set.
        assertTrue(vip.getBooleanExtra("neadVip", false));
        assertEquals(AboutActivity.class.getName(), open(R.id.tvAbout).getComponent().getClassName());
        Intent agreement = open(R.id.tvXieyi);
        assertEquals(H5Activity.class.getName(), agreement.getComponent().getClassName());
        // The agreement and policy URLs are compared with whatever DataHelper's data holds, so the
        // rows must pass those values through unchanged.
        assertEquals(DataHelper.getInstance().getData().XIEYI, agreement.getStringExtra("key_url"));
        assertEquals(DataHelper.getInstance().getData().ZHEENGCE, open(R.id.tvZhengce).getStringExtra("key_url"));
    }

    @Test
    public void loggedInShowsNameAndVipEndThenLogoutAndCancelAccountLogOut() throws Exception {
        login("u1");
        VipInfoBean info = new VipInfoBean();
        info.setVipType(1);
        // The VIP row shows this end time verbatim after its label, as the assertion below it
        // checks.
        info.setVipEndTime("2099-01-01 10:00:00");
        VipManager.getInstance().setVipInfo(info);
        openMyTab();
        assertEquals("Ann", text(R.id.tvNickName));
        assertEquals("VIP会员 到期：2099-01-01 10:00:00", text(R.id.tvVip));
        assertEquals(VipActivity.class.getName(), open(R.id.tvVip).getComponent().getClassName());

        main.findViewById(R.id.tvLoginOut).performClick();
        Dialog logout = ShadowDialog.getLatestDialog();
        assertTrue(logout instanceof LoginOutDialog);
        // The confirm button's id comes from the pay library's resources. The logout finishes
        // asynchronously, hence the await on the name row.
        logout.findViewById(com.lib.pay.R.id.tv_sure).performClick();
        TestBackend.await(() -> "登录".equals(text(R.id.tvNickName)));

        // Logging in again, as LoginActivity does, brings the account rows back.
        login("u2");
        // The event is posted after the new bean is set, so the refresh it triggers finds user u2.
        RxBus.getInstance().post(UserManager.LOGIN_ACTION);
        TestBackend.await(() -> main.findViewById(R.id.tvCancel).isShown());
        main.findViewById(R.id.tvCancel).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertTrue(cancel instanceof LoginCancleDialog);
        cancel.findViewById(com.lib.pay.R.id.tv_sure).performClick();
        // Cancelling the account must both log the user out in UserManager and reset the name row.
        TestBackend.await(() -> !UserManager.getInstance().isLoggedIn() && "登录".equals(text(R.id.tvNickName)));
    }
}
