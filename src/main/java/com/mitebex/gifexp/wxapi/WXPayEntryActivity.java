/*
 * Runs as a short-lived screen for a WeChat response. Each time it starts, it reads the app id
 * kept by Pay and hands its current intent to the WeChat SDK with itself as the handler, so a pay
 * response arrives in onResp. When no app id is set, it reports an empty result and closes without
 * asking the SDK.
 */
package com.mitebex.gifexp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.login.pay.Pay;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives the WeChat pay result and reports it through Pay.onPayResult as "success", "failure" or
 * "nopay", then closes itself.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	final String successStatus = "success";
	final String failureStatus = "failure";
	final String noPayStatus = "nopay";

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes getIntent in onStart return the latest delivery rather than
		// the one that first created the activity.
		setIntent(intent);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int type = resp.getType();
		// 进入判断条件看看是否为用户微信支付成功后返回的结果
		if (type == 5) {
			// The code makes errCode a string and compares it as text, so 0 maps to success, -2 to
			// nopay, and any other code, such as -1, to failure.
			String errCode = resp.errCode + "";
			System.err.println("resp.errCode===" + resp.errCode);
			if (errCode.equals("0")) {
				// 支付成功
				Pay.getInstance().onPayResult(successStatus);
			} else if (errCode.equals("-2")) {
				// 用户取消
				Pay.getInstance().onPayResult(noPayStatus);
			} else {
				// 支付失败
				Pay.getInstance().onPayResult(failureStatus);
			}
			// The activity closes only for this response type; any other type leaves it open.
			finish();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		String wxAppId = Pay.getWxAppId();

		if (!TextUtils.isEmpty(wxAppId)) {
			System.err.println("微信appId为--------------" + wxAppId);

			IWXAPI api = WXAPIFactory.createWXAPI(this, wxAppId);
			api.handleIntent(getIntent(), this);
		} else {
			System.err.println("微信appId为空");
			// The empty string is a fourth result, separate from the three status fields.
			Pay.getInstance().onPayResult("");
			finish();
		}
	}
}
