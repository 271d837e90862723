/*
 * Checks that the pay entry activity forwards each response to the callback held by the Pay
 * singleton. Codes 0, -2 and -1 produce onSuccess, onFail("nopay") and onFail("failure"), in that
 * order.
 */
package com.mitebex.gifexp.wxapi;

import android.app.Application;

import com.login.pay.IPayCallBack;
import com.login.pay.Pay;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXPayEntryActivityTest {

    @After
    public void tearDown() {
        // Pay is a singleton, so the callback is cleared to keep this test's list from receiving
        // later tests' responses.
        Pay.getInstance().setPayCallBack(null);
    }

    @Test
    public void payResponsesReachThePayCallback() {
        final List<String> results = new ArrayList<>();
        Pay.getInstance().setPayCallBack(new IPayCallBack() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail(String msg) {
                results.add(msg);
            }
        });
        for (int code : new int[]{0, -2, -1}) {
            PayResp resp = new PayResp();
            resp.errCode = code;
            // A new activity is created for each response, and only create() runs before onResp is
            // called directly.
            Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        }

        assertEquals(Arrays.asList("success", "nopay", "failure"), results);
    }
}
