package com.login.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.api.bean.PayInfoBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Hands an order from per-order to the Alipay or WeChat SDK and reports the outcome to one
 * callback. WeChat answers later through WXPayEntryActivity, which calls onPayResult.
 */
public class Pay {

    private static Pay instance;
    /**
     * Static and overwritten by each WeChat order.
     */
    private static String wxAppId;

    /**
     * Bound to the main looper, so Alipay results reach the callback on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only one callback at a time: setting another replaces it, and null silences results.
     */
    private IPayCallBack payCallBack;

    public static Pay getInstance() {
        if (instance == null) {
            synchronized (Pay.class) {
                if (instance == null) {
                    instance = new Pay();
                }
            }
        }
        return instance;
    }

    /**
     * The WeChat app id of the last WeChat order, for WXPayEntryActivity.
     */
    public static String getWxAppId() {
        return wxAppId;
    }

    public void setPayCallBack(IPayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    /**
     * "success" reports success; anything else ("nopay" for a cancel, "failure", "") a failure.
     */
    public void onPayResult(String status) {
        // Results that arrive with no callback set are dropped.
        if (payCallBack == null) {
            return;
        }
        if ("success".equals(status)) {
            payCallBack.onSuccess();
        } else {
            payCallBack.onFail(status);
        }
    }

    /**
     * Alipay: PayTask blocks, so it runs on a worker thread; "9000" is a paid order.
     */
    public void payWithInfo(final Activity activity, PayInfoBean info) {
        // With no parameter map, PayTask receives a null orderInfo.
        final String orderInfo = info.getParameter() == null ? null : info.getParameter().get("orderInfo");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // true shows Alipay's loading UI; the call returns only once the user is done.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // Every other resultStatus, a cancel included, is reported as a failure.
                final String status = "9000".equals(result.get("resultStatus")) ? "success" : "failure";
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(status);
                    }
                });
            }
        }).start();
    }

    /**
     * WeChat: sends a PayReq built from the order's fields; fails at once when WeChat is missing or
     * refuses the request.
     */
    public void payWithParameter(Activity activity, Map<String, String> parameter) {
        // Stored before sending so WXPayEntryActivity can create its API with the same id.
        wxAppId = parameter.get("appid");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId);
        api.registerApp(wxAppId);
        PayReq req = new PayReq();
        req.appId = wxAppId;
        req.partnerId = parameter.get("partnerid");
        req.prepayId = parameter.get("prepayid");
        req.packageValue = parameter.get("package");
        req.nonceStr = parameter.get("noncestr");
        req.timeStamp = parameter.get("timestamp");
        req.sign = parameter.get("sign");
        // Installation is checked first, so sendReq is never tried without WeChat. A true from
        // sendReq only means the request was sent; the outcome arrives later through onPayResult.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            onPayResult("failure");
        }
    }
}
