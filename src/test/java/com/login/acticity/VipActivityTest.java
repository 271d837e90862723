/*
 * Runs VipActivity for a logged-in user. The test waits for the price list, opens the pay dialog
 * from the first row and presses pay. That ends in a 网络错误 (network error) toast, and the user is
 * left without VIP.
 */
package com.login.acticity;

import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.api.TestBackend;
import com.lib.pay.R;
import com.login.VipManager;
import com.login.dialog.VipDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.login("u-1");
    }

    @Test
    public void showsTheFourPricesAndARefusedOrderLeavesTheUserNotVip() throws Exception {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvVip);
        // Both conditions are needed: four items in the adapter, and at least one child laid out,
        // because findViewHolderForAdapterPosition finds only bound views.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("月度会员", ((TextView) first.itemView.findViewById(R.id.tv_name)).getText().toString());
        // The first row is 月度会员 (monthly membership) at 18.0, and the pay dialog shows the same
        // price.
        assertEquals("18.0", ((TextView) first.itemView.findViewById(R.id.tv_wx_price)).getText().toString());

        first.itemView.performClick();
        Dialog payDialog = ShadowDialog.getLatestDialog();
        assertTrue(payDialog instanceof VipDialog);
        assertEquals("18.0", ((TextView) payDialog.findViewById(R.id.tv_price)).getText().toString());
        payDialog.findViewById(R.id.tv_pay).performClick();
        // The failure arrives asynchronously, so the test waits for its toast before checking that
        // VIP is still off and the screen is still open.
        TestBackend.await(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(VipManager.getInstance().isVip());
        assertFalse(activity.isFinishing());
    }
}
