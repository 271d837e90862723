/*
 * Exercises VipManager's pay gate and its VIP rules against the test backend. showGate asks
 * showPayDialog for the NeadPayDialog, and its callback counts trial starts in trials. fetchPrices
 * reloads the prices, and with them the backend's messages, before the gate is read. VIP state
 * comes from two sources that are tested apart: local purchase records saved through VipUtils and
 * server info set through setVipInfo.
 */
package com.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.VipUtils;
import com.api.TestBackend;
import com.api.bean.VipInfoBean;
import com.api.server.BackendServer;
import com.lib.pay.R;
import com.login.acticity.LoginActivity;
import com.login.acticity.VipActivity;
import com.login.dialog.NeadPayDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipManagerTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private BackendServer server;
    private FragmentActivity activity;
    /**
     * Counts calls of the gate's trial callback; a fresh instance per test starts it at 0.
     */
    private int trials;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private NeadPayDialog showGate() {
        // True means the gate was shown, so it is then the latest dialog, which the cast relies
        // on.
        assertTrue(VipManager.getInstance().showPayDialog(activity, () -> trials++));
        return (NeadPayDialog) ShadowDialog.getLatestDialog();
    }

    private void fetchPrices() throws Exception {
        // Emptying the list first makes the await wait for this request's answer rather than pass
        // on the previous one.
        VipManager.getInstance().getVipPrice().getShowPriceTypes().clear();
        VipManager.requestVipPrice(activity);
        TestBackend.await(() -> !VipManager.getInstance().getVipPrice().getShowPriceTypes().isEmpty());
    }

    @Test
    public void upgradeOpensLoginWhenLoggedOutAndVipWhenLoggedIn() {
        // While logged out, tv_sure opens LoginActivity with neadVip set to true; after login the
        // same button opens VipActivity.
        showGate().findViewById(R.id.tv_sure).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("neadVip", false));

        TestBackend.login("u-1");
        showGate().findViewById(R.id.tv_sure).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTrialNeedsMessage100ForThisChannelAFirstLaunchAndALogin() throws Exception {
        TestBackend.login("u-1");
        fetchPrices();
        NeadPayDialog gate = showGate();
        // With no message 100, the left button reads 取消 (cancel) and clicking it starts no trial.
        assertEquals("取消", ((TextView) gate.findViewById(R.id.tv_cancel)).getText().toString());
        gate.findViewById(R.id.tv_cancel).performClick();
        assertEquals(0, trials);

        // A message 100 whose channel list includes 39002 turns the button into 去试用 (go try),
        // which calls the callback once.
        server.addMessage(100, "10001;39002");
        fetchPrices();
        gate = showGate();
        assertEquals("去试用", ((TextView) gate.findViewById(R.id.tv_cancel)).getText().toString());
        gate.findViewById(R.id.tv_cancel).performClick();
        assertEquals(1, trials);

        // After markTestOk the trial offer is gone and the button reads 取消 again, even though the
        // message is still there.
        UserManager.getInstance().markTestOk();
        gate = showGate();
        assertEquals("取消", ((TextView) gate.findViewById(R.id.tv_cancel)).getText().toString());
    }

    @Test
    public void aVipSeesNoGate() {
        // A type 1 purchase saved now makes isVip true, so showPayDialog returns false and shows
        // nothing.
        VipUtils.savePayPriceTypeTime(1, System.currentTimeMillis());
        assertFalse(VipManager.getInstance().showPayDialog(activity, () -> trials++));
    }

    @Test
    public void isVipFromTheLocalPurchaseRecord() {
        // Local records by type: type 1 holds at 29 days and has lapsed at 31, because the 31-day
        // save overrides the 29-day one. Type 2 holds at 89 days, and type 4 holds even after 3650
        // days.
        VipUtils.savePayPriceTypeTime(1, System.currentTimeMillis() - 29 * DAY);
        assertTrue(VipManager.getInstance().isVip());
        VipUtils.savePayPriceTypeTime(1, System.currentTimeMillis() - 31 * DAY);
        assertFalse(VipManager.getInstance().isVip());
        VipUtils.savePayPriceTypeTime(2, System.currentTimeMillis() - 89 * DAY);
        assertTrue(VipManager.getInstance().isVip());
        VipUtils.savePayPriceTypeTime(4, System.currentTimeMillis() - 3650 * DAY);
        assertTrue(VipManager.getInstance().isVip());
    }

    @Test
    public void isVipFromTheServerTypeAndEndDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Server info: type 0 is not VIP even with an end date tomorrow, and type 4 is VIP with an
        // empty end. Type 1 needs an end time still ahead, and an empty end counts as ended.
        assertFalse(vip(0, format.format(new Date(System.currentTimeMillis() + DAY))));
        assertTrue(vip(4, ""));
        assertTrue(vip(1, format.format(new Date(System.currentTimeMillis() + DAY))));
        assertFalse(vip(1, format.format(new Date(System.currentTimeMillis() - DAY))));
        assertFalse(vip(1, ""));
    }

    @Test
    public void anEndTimeAtNoonIsReadOnTheTwentyFourHourClock() {
        // In a zone where it is now 06:00, today's 12:30 is still ahead.
        long now = System.currentTimeMillis();
        // The raw offset is 6 h minus the UTC time of day, so local time is now 06:00. At 10:00
        // UTC, now % DAY = 36,000,000 and the offset is 21,600,000 − 36,000,000 = −4 h. Today's
        // 12:30 is then six and a half hours ahead, while 00:30 would be past, so the assertion
        // holds only if "12" is read as noon.
        TimeZone zone = new SimpleTimeZone((int) (6 * 3600_000L - now % DAY), "six");
        // The format is a static field of VipManager, so its zone is changed for this test and
        // restored in finally; otherwise later tests would read end times in the "six" zone.
        SimpleDateFormat serverFormat = ReflectionHelpers.getStaticField(VipManager.class, "DATE_FORMAT");
        TimeZone before = serverFormat.getTimeZone();
        serverFormat.setTimeZone(zone);
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            day.setTimeZone(zone);
            assertTrue(vip(1, day.format(new Date(now)) + " 12:30:00"));
        } finally {
            serverFormat.setTimeZone(before);
        }
    }

    /**
     * Sets server VIP info with this type and end string, then reads isVip.
     */
    private boolean vip(int type, String end) {
        VipInfoBean info = new VipInfoBean();
        info.setVipType(type);
        info.setVipEndTime(end);
        VipManager.getInstance().setVipInfo(info);
        return VipManager.getInstance().isVip();
    }

    @Test
    public void aMessageHoldsOnlyForTheChannelsItsFirstEntryLists() throws Exception {
        // Only a message's first entry counts, and it must list 39002. Message 200 lists it and is
        // on, while 300 does not and is off. For 400 the first entry is empty, so its second entry
        // never applies, and 100 was never added.
        server.addMessage(200, "39002");
        server.addMessage(300, "10001;10002");
        server.addMessage(400, "");
        server.addMessage(400, "39002");
        fetchPrices();

        assertTrue(VipManager.getInstance().isMessageEnabled200());
        assertFalse(VipManager.getInstance().isMessageEnabled300());
        assertFalse(VipManager.getInstance().isMessageEnabled400());
        assertFalse(VipManager.getInstance().isMessageEnabled100());
    }
}
