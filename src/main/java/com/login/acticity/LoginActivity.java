/*
 * Lets the user log in through WxLogin or open the phone login screen, and both paths are allowed
 * only after the agreement view is toggled on. Tapping the login button shows the loading view and
 * calls wxLogin.requestLogin(). The listener's onComplete passes the AuthModel to
 * userViewModel.loginWx. The loginWxData observer stores the LoginBean, posts LOGIN_ACTION and
 * requests vipInfo, and the vipInfoData observer closes the screen. initClick uses userViewModel
 * and wxLogin created in initView, so it requires initView to have run first.
 */
package com.login.acticity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.view.View;

import com.api.UserViewModel;
import com.api.bean.BaseBean;
import com.api.bean.LoginBean;
import com.api.bean.VipInfoBean;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.helper.DataHelper;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.http.rx.RxBus;
import com.syrifen.liblibrary.mvvm.BaseViewModel;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.lib.pay.R;
import com.lib.pay.um.login.AuthModel;
import com.lib.pay.um.login.LoginListener;
import com.lib.pay.um.login.WxLogin;
import com.login.UserManager;
import com.login.VipManager;

@BindAction(actionNead = true)
public class LoginActivity extends BaseActivity {

    private View tvPhoneLogin;
    private WxLogin wxLogin;
    private UserViewModel userViewModel;
    private View agreeView;
    /**
     * Read from the "neadVip" intent extra, which defaults to false; when true, a user who is not
     * VIP after login is sent on to VipActivity.
     */
    private boolean neadVip;

    @Override
    protected int getLayout() {
        return R.layout.pay_activity_login;
    }

    @Override
    protected void initData() {
        neadVip = getIntent().getBooleanExtra("neadVip",false);
    }

    @Override
    protected void initClick() {

        setOnClickListener(R.id.tv_agreement);
        setOnClickListener(R.id.tv_protocol);
        userViewModel.loginWxData.observe(this, new Observer<BaseBean<LoginBean>>() {
            @Override
            public void onChanged(BaseBean<LoginBean> loginBeanBaseBean) {
                // The login result is stored before LOGIN_ACTION is posted, so RxBus subscribers
                // that react to the event can read the new login from UserManager.
                UserManager.getInstance().setLoginBean(loginBeanBaseBean.getData());
                RxBus.getInstance().post(UserManager.LOGIN_ACTION);
                // The VIP status is fetched right after login, and its observer below is what ends
                // this screen.
                userViewModel.vipInfo();

            }
        });

        userViewModel.vipInfoData.observe(this, new Observer<BaseBean<VipInfoBean>>() {
            @Override
            public void onChanged(BaseBean<VipInfoBean> vipInfoBeanBaseBean) {
                // A null VIP result leaves the screen open with no toast, so the user stays here.
                if (vipInfoBeanBaseBean==null)return;
                ToastUtils.showShortText("登录成功");
                // VipActivity is started before finish(), so the user lands on the VIP page
                // instead of returning to the caller.
                if (!VipManager.getInstance().isVip()&&neadVip)UiHelper.forActivity(LoginActivity.this).startActivity(VipActivity.class);
                finish();
            }
        });
        wxLogin.setListener(new LoginListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(AuthModel authModel) {
                // Each terminal callback dismisses the loading view shown by the login button's
                // click handler; onStart does nothing.
                getLoading().dismiss(null);
                userViewModel.loginWx(authModel);
            }

            @Override
            public void onError() {
                getLoading().dismiss(null);
                ToastUtils.showShortText("登录失败！");
            }

            @Override
            public void onCancel() {
                getLoading().dismiss(null);
                ToastUtils.showShortText("登录被取消！");
            }
        });
    }

    @Override
    protected void initView() {
        userViewModel = BaseViewModel.bind(this, UserViewModel.class);
        registerLoadingViewModel(userViewModel);
        wxLogin = new WxLogin(this);
        setActionTitle("登录");
        agreeView = findViewById(R.id.llYsXy);
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of this view serves as the agreement checkbox; both the login
                // button and the phone login link read it before doing anything.
                v.setSelected(!v.isSelected());
            }
        });
        findViewById(R.id.llLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeView.isSelected()) {
                    getLoading().show(null);
                    wxLogin.requestLogin();
                } else {
                    ToastUtils.showShortText("请先同意服务协议和隐私政策！");
                }
            }
        });

        tvPhoneLogin = findViewById(R.id.tvPhoneLogin);
        tvPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreeView.isSelected()) {
                    ToastUtils.showShortText("请先同意服务协议和隐私政策！");
                    return;
                }
                // Request code 100 is matched in onActivityResult to close this screen once phone
                // login succeeds.
                UiHelper.forActivity(LoginActivity.this)
                        .setRequestCode(100)
                        .startActivity(LoginNumberActivity.class);
            }
        });
        tvPhoneLogin.setVisibility(View.VISIBLE);
        // The phone login link stays visible only when UserManager.isNeedAdFlag() is true;
        // otherwise it is removed from the layout.
        if (UserManager.getInstance().isNeedAdFlag()) {
            tvPhoneLogin.setVisibility(View.VISIBLE);

        } else {
            tvPhoneLogin.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 100 closes this screen, so backing out of phone login
        // returns here.
        if (resultCode == RESULT_OK && requestCode == 100) finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks on the two ids registered in initClick arrive here, and each opens H5Activity
        // with a title and a URL from DataHelper's XIEYI or ZHEENGCE field.
        if (v.getId() == R.id.tv_agreement) {
            UiHelper.forActivity(this).putExtra("key_title", "用户协议")
                    .putExtra("key_url", DataHelper.getInstance().getData().XIEYI).startActivity(H5Activity.class);
        }else if (v.getId() == R.id.tv_protocol) {
            UiHelper.forActivity(this).putExtra("key_title", "隐私政策")
                    .putExtra("key_url", DataHelper.getInstance().getData().ZHEENGCE).startActivity(H5Activity.class);
        }

    }
}
