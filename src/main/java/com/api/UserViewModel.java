/*
 * Exposes the user API calls to the UI as LiveData. Each method obtains a ModuleCall from the
 * UserModel module, enqueues it, and in the callback publishes the response to its own field.
 * Success requires a non-null result, isSuccess() and the server's isIsSucceed() flag. Most
 * methods raise the inherited loaddingState before the call, clear it in the callback and show a
 * toast on failure. vipInfo and vipPrice also store their data in VipManager, and vipPrice
 * announces the new price on RxBus.
 */
package com.api;

import android.arch.lifecycle.MutableLiveData;

import com.api.bean.BaseBean;
import com.api.bean.CancleLoginBean;
import com.api.bean.LoginBean;
import com.api.bean.PayInfoBean;
import com.api.bean.VipInfoBean;
import com.api.bean.VipPriceBean;
import com.api.callback.FileDataCallback;
import com.syrifen.liblibrary.http.rx.RxBus;
import com.syrifen.liblibrary.mvvm.BaseViewModel;
import com.syrifen.liblibrary.mvvm.ModuleCallback;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.lib.pay.um.login.AuthModel;
import com.login.VipManager;

public class UserViewModel extends BaseViewModel {


    /**
     * Each LiveData field is set only from the callback of the method with the matching name.
     */
    public final MutableLiveData<BaseBean<LoginBean>> loginWxData = new MutableLiveData<BaseBean<LoginBean>>();
    public final MutableLiveData<BaseBean<VipInfoBean>> vipInfoData = new MutableLiveData<BaseBean<VipInfoBean>>();
    public final MutableLiveData<BaseBean<VipPriceBean>> vipPriceData = new MutableLiveData<BaseBean<VipPriceBean>>();
    public final MutableLiveData<ModuleResult<BaseBean<VipPriceBean>>> vipPriceResult = new MutableLiveData<ModuleResult<BaseBean<VipPriceBean>>>();
    public final MutableLiveData<BaseBean<PayInfoBean>> payInfoData = new MutableLiveData<BaseBean<PayInfoBean>>();
    public final MutableLiveData<BaseBean<CancleLoginBean>> cancleLoginData = new MutableLiveData<BaseBean<CancleLoginBean>>();
    public final MutableLiveData<BaseBean<String>> fileDataData = new MutableLiveData<BaseBean<String>>();

    public void cancleLogin() {
        // The loading flag goes up before enqueueing and is cleared first in the callback whatever
        // the outcome, so a failed call does not leave it on.
        loaddingState.setValue(true);
        getModule(UserModel.class).cancleLogin().enqueue(new ModuleCallback<BaseBean<CancleLoginBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<CancleLoginBean>> result) {
                loaddingState.setValue(false);
                // The checks run left to right, so result.data is read only after the result is
                // known to be non-null and successful.
                if (result != null && result.isSuccess() && result.data.isIsSucceed()) {
                    cancleLoginData.setValue(result.data);
                } else {
                    ToastUtils.showShortText("网络错误");
                }
            }
        });
    }

    /**
     * Shows no loading state and no failure toast; on failure neither the LiveData nor the
     * callback fires. fileDataCallback may be null, and it receives only the inner string.
     */
    public void fileData(String name, FileDataCallback fileDataCallback) {
        getModule(UserModel.class).fileData(name).enqueue(new ModuleCallback<BaseBean<String>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<String>> result) {
                if (result != null && result.isSuccess() && result.data.isIsSucceed()) {
                    fileDataData.setValue(result.data);
                    if (fileDataCallback != null) {
                        fileDataCallback.fileDataMsg(result.data.getData());
                    }
                }
            }
        });
    }

    public void loginWx(AuthModel model) {
        loaddingState.setValue(true);
        getModule(UserModel.class).loginWx(model).enqueue(new ModuleCallback<BaseBean<LoginBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<LoginBean>> result) {
                loaddingState.setValue(false);
                if (result != null && result.isSuccess() && result.data.isIsSucceed()) {
                    loginWxData.setValue(result.data);
                } else {
                    // Login failure shows its own message rather than the network-error text the
                    // other methods use.
                    ToastUtils.showShortText("登录失败");
                }
            }
        });
    }

    public void payInfo(int priceType, int payMethod) {
        loaddingState.setValue(true);
        getModule(UserModel.class).payInfo(priceType, payMethod).enqueue(new ModuleCallback<BaseBean<PayInfoBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<PayInfoBean>> result) {
                loaddingState.setValue(false);
                if (result != null && result.isSuccess() && result.data.isIsSucceed()) {
                    payInfoData.setValue(result.data);
                } else {
                    ToastUtils.showShortText("网络错误");
                }
            }
        });
    }

    public void vipInfo() {
        loaddingState.setValue(true);
        getModule(UserModel.class).vipInfo().enqueue(new ModuleCallback<BaseBean<VipInfoBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<VipInfoBean>> result) {
                loaddingState.setValue(false);
                if (result != null && result.isSuccess() && result.data.isIsSucceed()) {
                    // VipManager is updated before the LiveData changes, so observers that read
                    // VipManager see the new info.
                    VipManager.getInstance().setVipInfo(result.data.getData());
                    vipInfoData.setValue(result.data);
                } else {
                    // Failure publishes null, so vipInfoData observers must handle a null value.
                    vipInfoData.setValue(null);
                    ToastUtils.showShortText("网络错误");
                }
            }
        });
    }

    /**
     * Runs without touching loaddingState, so the UI shows no loading indicator for the price
     * request.
     */
    public void vipPrice() {
        getModule(UserModel.class).vipPrice().enqueue(new ModuleCallback<BaseBean<VipPriceBean>>() {
            @Override
            public void onModuleCallback(ModuleResult<BaseBean<VipPriceBean>> result) {
                if (result != null && result.isSuccess() && result.data.isIsSucceed()) {
                    // The order is: store the price in VipManager, post VIP_PRICE_ACTION, then
                    // publish both LiveData fields, so RxBus listeners can already read the new
                    // price.
                    VipManager.getInstance().setVipPrice(result.data.getData());
                    RxBus.getInstance().post(VipManager.VIP_PRICE_ACTION);
                    vipPriceData.setValue(result.data);
                    // vipPriceResult carries the whole ModuleResult, while vipPriceData holds only
                    // the response bean.
                    vipPriceResult.setValue(result);
                } else {
                    // vipPriceResult receives the raw result on failure too, so observers can tell
                    // failure from success; vipPriceData changes only on success.
                    vipPriceResult.setValue(result);
                    ToastUtils.showShortText("网络错误");
                }
            }
        });
    }

}
