/*
 * Builds the request bodies for the account, membership, payment and file-content endpoints and
 * sends them through ApiServer. Each method fills a fresh map with common fields: product id,
 * channel, user code, access token and platform, and in most methods a timestamp in seconds. It
 * then adds the method's own fields and returns the matching ApiServer Observable without
 * subscribing to it. It is the implementation named by UserModel's ProxyTarget annotation, which
 * UserViewModel reaches through getModule.
 */
package com.api;

import android.os.Build;

import com.api.bean.BaseBean;
import com.api.bean.CancleLoginBean;
import com.api.bean.LoginBean;
import com.api.bean.PayInfoBean;
import com.api.bean.VipInfoBean;
import com.api.bean.VipPriceBean;
import com.syrifen.liblibrary.http.http.HttpSir;
import com.syrifen.liblibrary.mvvm.BaseModuleImpl;
import com.syrifen.liblibrary.utils.LibUtils;
import com.syrifen.liblibrary.utils.Utils;
import com.lib.pay.um.MobclickHelper;
import com.lib.pay.um.login.AuthModel;
import com.login.UserManager;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class UserModelIml extends BaseModuleImpl {

    /**
     * Built once per instance in the constructor and reused by every request method.
     */
    private ApiServer apiServer;

    public UserModelIml() {
        // PlApi.URL is the base that the relative PlApi paths in ApiServer's annotations are
        // resolved against.
        this.apiServer = HttpSir.createCached(ApiServer.class, PlApi.URL);
    }

    public Observable<BaseBean<CancleLoginBean>> cancleLogin() {
        Map<String, Object> map = new HashMap<>();
        map.put("productId", PlApi.getProId());
        map.put("channelNo", MobclickHelper.getChannel());
        map.put("userCode", UserManager.getInstance().getUserCode());
        map.put("accessToken", UserManager.getInstance().getAccessToken());
        map.put("platform", "Android");
        // Seconds rather than milliseconds, e.g. 123456789 ms becomes 123456.
        map.put("timeStamp", System.currentTimeMillis() / 1000);
        // Only this method and vipPrice send innerVersion.
        map.put("innerVersion", Utils.getVersionCode());

        return apiServer.cancleLogin(map);
    }

    public Observable<BaseBean<String>> fileData(String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("productId", PlApi.getProId());
        map.put("channelNo", MobclickHelper.getChannel());
        map.put("userCode", UserManager.getInstance().getUserCode());
        map.put("accessToken", UserManager.getInstance().getAccessToken());
        map.put("platform", "Android");
        map.put("timeStamp", System.currentTimeMillis() / 1000);
        // The caller's name is sent under the key fileName; this request carries no innerVersion.
        map.put("fileName", name);

        return apiServer.fileData(map);
    }

    public Observable<BaseBean<LoginBean>> loginWx(AuthModel model) {
        Map<String, Object> map = new HashMap<>();
        map.put("productId", PlApi.getProId());
        map.put("channelNo", MobclickHelper.getChannel());
        // Login sends an empty userCode and takes accessToken from the auth model instead of
        // UserManager's stored token.
        map.put("userCode", "");
        map.put("accessToken", model.accessToken);
        map.put("platform", "Android");
        map.put("timeStamp", System.currentTimeMillis() / 1000);

        // The auth model's uid is sent as openId; the profile fields below are copied unchanged
        // and may be null if the model lacks them.
        map.put("unionId", model.unionid);
        map.put("openId", model.uid);
        map.put("name", model.name);
        map.put("refreshToken", model.refreshToken);
        map.put("userHeader", model.iconurl);
        map.put("expiresIn", model.expires_in);
        map.put("city", model.city);
        map.put("province", model.province);

        map.put("country", model.country);
        map.put("language", model.language);
        map.put("gender", model.gender);

        return apiServer.loginWx(map);
    }

    public Observable<BaseBean<PayInfoBean>> payInfo(int priceType, int payMethod) {
        Map<String, Object> map = new HashMap<>();
        map.put("productId", PlApi.getProId());
        map.put("channelNo", MobclickHelper.getChannel());
        map.put("userCode", UserManager.getInstance().getUserCode());
        map.put("accessToken", UserManager.getInstance().getAccessToken());
        map.put("platform", "Android");
        map.put("timeStamp", System.currentTimeMillis() / 1000);

        // priceType and payMethod pass through unchecked; tradeType is always "APP".
        map.put("priceType", priceType);
        map.put("tradeType", "APP");
        map.put("payMethod", payMethod);

        return apiServer.payInfo(map);
    }

    public Observable<BaseBean<VipInfoBean>> vipInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("productId", PlApi.getProId());
        map.put("channelNo", MobclickHelper.getChannel());
        map.put("userCode", UserManager.getInstance().getUserCode());
        map.put("accessToken", UserManager.getInstance().getAccessToken());
        map.put("platform", "Android");
        map.put("timeStamp", System.currentTimeMillis() / 1000);
        // imei is always sent empty; the device is identified only by androidId, read with the
        // library-wide context.
        map.put("imei", "");
        map.put("androidId", Utils.getAndroidId(LibUtils.getContext()));

        return apiServer.vipInfo(map);
    }

    /**
     * Unlike the other requests, this one sends no timeStamp but adds innerVersion, the device
     * model and androidVer.
     */
    public Observable<BaseBean<VipPriceBean>> vipPrice() {
        Map<String, Object> map = new HashMap<>();
        map.put("productId", PlApi.getProId());
        map.put("channelNo", MobclickHelper.getChannel());
        map.put("userCode", UserManager.getInstance().getUserCode());
        map.put("accessToken", UserManager.getInstance().getAccessToken());
        map.put("platform", "Android");
        map.put("imei", "");
        map.put("androidId", Utils.getAndroidId(LibUtils.getContext()));
        map.put("innerVersion", Utils.getVersionCode());
        map.put("model", Build.MODEL);
        map.put("androidVer", Utils.getVersionName());

        return apiServer.vipPrice(map);
    }
}
