/*
 * Lazily created singleton that caches the logged-in user's LoginBean, stores it through SpUtil,
 * and runs user requests through UserViewModel. The getters load the bean from storage on first
 * use and fall back to an empty bean when nothing is stored. setLoginBean updates memory and
 * storage together. logout and checkNeedAd bind a view model to the activity, observe one LiveData
 * result, then remove their observer. Logging out clears the login and VIP data and broadcasts
 * LOGIN_OUT_ACTION over RxBus.
 */
package com.login;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.api.UserViewModel;
import com.api.bean.BaseBean;
import com.api.bean.CancleLoginBean;
import com.api.bean.LoginBean;
import com.api.bean.VipInfoBean;
import com.api.bean.VipPriceBean;
import com.api.callback.FileDataCallback;
import com.api.callback.NeadAdCallback;
import com.syrifen.liblibrary.db.sp.SpUtil;
import com.syrifen.liblibrary.http.rx.RxBus;
import com.syrifen.liblibrary.mvvm.BaseViewModel;
import com.syrifen.liblibrary.mvvm.ModuleResult;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.LogUtils;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.login.dialog.LoginCancleDialog;
import com.login.dialog.LoginOutDialog;

public class UserManager {

    /**
     * Event strings for RxBus; only LOGIN_OUT_ACTION is posted in this class.
     */
    public static final String LOGIN_ACTION = "user_login";
    public static final String LOGIN_OUT_ACTION = "user_login_out";

    private static final String SP_NAME = "user_sp_name";
    private static final String KEY_USER = "user_key";
    private static final String KEY_NEED_AD = "user_nead_ad";

    private static UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * checkNeedAd sets this to the opposite of its needAd result, so it is true when message type
     * 200 is enabled for this channel.
     */
    private boolean needAdFlag;
    /**
     * In-memory copy of the stored login; null until loadLoginBean or setLoginBean runs.
     */
    private LoginBean loginBean;

    /**
     * Reads storage only while the cache is null, so later calls are served from memory. When
     * nothing is stored, a new empty LoginBean is used.
     */
    private void loadLoginBean() {
        if (loginBean == null) {
            loginBean = (LoginBean) SpUtil.getObject(SP_NAME, KEY_USER);
            if (loginBean == null) {
                loginBean = new LoginBean();
            }
        }
    }

    /**
     * Shows a confirmation dialog; only onConfirm calls cancleLogin, and the observer registered
     * first handles the response.
     */
    public void logout(BaseActivity activity) {
        final UserViewModel vm = BaseViewModel.bind(activity, UserViewModel.class);
        activity.registerLoadingViewModel(vm);

        vm.cancleLoginData.observe(activity, new Observer<BaseBean<CancleLoginBean>>() {
            @Override
            public void onChanged(BaseBean<CancleLoginBean> data) {
                // Removes itself on the first delivery. The response content is not checked, so
                // any emission clears the stored login and VIP info.
                vm.cancleLoginData.removeObserver(this);
                UserManager.getInstance().setLoginBean(new LoginBean());
                VipManager.getInstance().setVipInfo(new VipInfoBean());
                // Posted after both stores are cleared, so subscribers that read UserManager or
                // VipManager already see the logged-out state.
                RxBus.getInstance().post(LOGIN_OUT_ACTION);

                ToastUtils.showShortText("已注销登录");
            }
        });

        LoginCancleDialog dialog = new LoginCancleDialog(activity);
        dialog.setCallback(new LoginCancleDialog.LoginCancleCallback() {
            @Override
            public void onConfirm() {
                vm.cancleLogin();
            }
        });
        dialog.show();
    }

    /**
     * The view model is created directly instead of being bound to an activity, so no lifecycle
     * owner is involved.
     */
    public void uploadFile(String filePath, FileDataCallback callback) {
        UserViewModel vm = new UserViewModel();
        vm.fileData(filePath, callback);
    }

    /**
     * Each getter loads the cache first, so it works before any setLoginBean call and returns
     * whatever an empty LoginBean holds when no login is stored.
     */
    public String getAccessToken() {
        loadLoginBean();
        return loginBean.getAccessToken();
    }

    public String getNickName() {
        loadLoginBean();
        return loginBean.getNickName();
    }

    public String getUserCode() {
        loadLoginBean();
        return loginBean.getUserCode();
    }

    public String getUserHeader() {
        loadLoginBean();
        return loginBean.getUserHeader();
    }

    public void showLoginOutDialog(Context context) {
        LoginOutDialog dialog = new LoginOutDialog(context);
        dialog.show();
    }

    /**
     * Requests the VIP price data and decides about ads once the response arrives. A null callback
     * returns before any request is made.
     */
    public void checkNeedAd(FragmentActivity activity, NeadAdCallback callback) {
        if (callback == null) {
            return;
        }

        UserViewModel vm = BaseViewModel.bind(activity, UserViewModel.class);
        vm.vipPriceResult.observe(activity, new Observer<ModuleResult<BaseBean<VipPriceBean>>>() {
            @Override
            public void onChanged(@Nullable ModuleResult<BaseBean<VipPriceBean>> t) {
                vm.vipPriceResult.removeObserver(this);
                // The response t is not read; the decision comes from the price data VipManager
                // holds, through message type 200 and the current channel.
                boolean needAd = !VipManager.getInstance().isMessageEnabled200();

                LogUtils.debug("neadAd ===> 2  " + needAd);

                if (needAd) {
                    callback.neadAd(true);
                } else {
                    callback.neadAd(false);
                }

                // Stores the inverse of needAd, so the flag is true exactly when ads are not
                // needed.
                UserManager.getInstance().setNeedAdFlag(!needAd);
            }
        });
        vm.vipPrice();
    }

    /**
     * Updates memory and storage together, so a later process start loads the same bean.
     */
    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
        SpUtil.putObject(loginBean, SP_NAME, KEY_USER);
    }

    /**
     * True until markTestOk stores true under testok in the test preferences; the false default
     * covers a fresh install.
     */
    public boolean isFirstLaunch() {
        return !SpUtil.getBoolean("test", "testok", false);
    }

    /**
     * Login is derived from a non-empty user code, so both null and "" count as logged out.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserCode());
    }

    public boolean isNeedAdFlag() {
        return needAdFlag;
    }

    /**
     * Compares against one fixed user code; a null code never matches.
     */
    public boolean isTestUser() {
        return TextUtils.equals(getUserCode(), "umxtst");
    }

    public void setNeedAdFlag(boolean needAdFlag) {
        this.needAdFlag = needAdFlag;
    }

    public void markTestOk() {
        SpUtil.putBoolean("test", "testok", true);
    }
}
