/*
 * Checks phone-and-password login on LoginNumberActivity. logIn fills both fields and clicks
 * llLogin. The results are read straight afterwards with no wait, so both outcomes settle within
 * the click.
 */
package com.login.acticity;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.api.TestBackend;
import com.lib.pay.R;
import com.login.UserManager;
import com.login.VipManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginNumberActivityTest {

    private LoginNumberActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        activity = Robolectric.buildActivity(LoginNumberActivity.class).setup().get();
    }

    private void logIn(String phone, String pass) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_pass)).setText(pass);
        activity.findViewById(R.id.llLogin).performClick();
    }

    @Test
    public void theTestAccountLogsInButItsVipHasEnded() {
        // This pair logs in as the test user. isVip is still false, and the screen finishes with
        // RESULT_OK.
        logIn("19900000000", "123456");

        assertTrue(UserManager.getInstance().isTestUser());
        assertFalse(VipManager.getInstance().isVip());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        // The same number with another password gives a toast asking for a correct number and
        // password; nobody is logged in and the screen stays open.
        logIn("19900000000", "654321");

        assertEquals("请输入正确的手机号和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertFalse(activity.isFinishing());
    }
}
