package com.api;

import android.os.Looper;

import com.VipUtils;
import com.api.bean.LoginBean;
import com.api.bean.VipInfoBean;
import com.api.bean.VipPriceBean;
import com.api.server.BackendServer;
import com.login.UserManager;
import com.login.VipManager;
import com.syrifen.liblibrary.db.sp.SpUtil;
import com.syrifen.liblibrary.utils.LibUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test help for the account area: the backend stand-in (started once, PlApi.URL pointed at it
 * before PlApi loads) and a logged-out, non-VIP first launch.
 */
public final class TestBackend {

    private static BackendServer server;

    public static BackendServer start() throws IOException {
        if (server == null) {
            // Port 0 takes any free port; the server is started once per JVM and reused.
            server = BackendServer.start(0);
            // PlApi.URL is fixed when PlApi loads, so the property has to be set before that
            // happens.
            System.setProperty("gifexp.api.url", server.url());
        }
        if (!server.url().equals(PlApi.URL)) {
            throw new IllegalStateException("PlApi.URL was read before the stand-in started: " + PlApi.URL);
        }
        // Messages and order acceptance are reset for each test, as the server outlives them.
        server.clearMessages();
        server.setAcceptOrders(false);
        LibUtils.init(RuntimeEnvironment.getApplication());
        UserManager.getInstance().setLoginBean(new LoginBean());
        VipManager.getInstance().setVipInfo(new VipInfoBean());
        VipPriceBean price = new VipPriceBean();
        // The price starts with empty lists, not unset ones.
        price.setMessageInfos(new ArrayList<VipPriceBean.MessageInfosBean>());
        price.setShowPriceTypes(new ArrayList<VipPriceBean.ShowPriceTypesBean>());
        VipManager.getInstance().setVipPrice(price);
        // LibUtils keeps the first test's context, so its preferences outlive a test: no purchase
        // record, and a first launch again.
        VipUtils.savePayPriceTypeTime(0, 0);
        SpUtil.putBoolean("test", "testok", false);
        return server;
    }

    public static void login(String userCode) {
        LoginBean user = new LoginBean();
        user.setUserCode(userCode);
        UserManager.getInstance().setLoginBean(user);
    }

    /**
     * Runs the main looper, where the answers are delivered, until the condition holds (5 s at most).
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Measured by wall clock, so slow machines get less looper time.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Runs the queued main-looper tasks; the sleep gives the server's threads time to
            // answer.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }
}
