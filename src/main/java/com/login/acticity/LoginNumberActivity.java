/*
 * Takes a phone number and password and checks that both are non-empty. It accepts only the fixed
 * pair checked below, for which it builds a LoginBean and a VipInfoBean locally and stores them in
 * UserManager and VipManager. It then posts "user_login" on RxBus and returns to the caller
 * through UiHelper. Any other input only shows a toast and keeps the screen open.
 */
package com.login.acticity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.api.bean.LoginBean;
import com.api.bean.VipInfoBean;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.http.rx.RxBus;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.lib.pay.R;
import com.login.UserManager;
import com.login.VipManager;

@BindAction(actionNead = true)
public class LoginNumberActivity extends BaseActivity {

    private EditText et_phone;
    private EditText et_pass;

    @Override
    protected int getLayout() {
        return R.layout.pay_activity_login_number;
    }

    @Override
    protected void initView() {
        setActionTitle("账号登录");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pass = (EditText) findViewById(R.id.et_pass);
        // Clicks on llLogin are routed to onClick below.
        setOnClickListener(R.id.llLogin);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.llLogin) {
            String strPhone = et_phone.getText().toString();
            String strPass = et_pass.getText().toString();
            // The phone is checked before the password, so when both are empty only the phone
            // error is shown.
            if (TextUtils.isEmpty(strPhone)) {
                ToastUtils.showShortText("手机号不能为空");
                return;
            }
            if (TextUtils.isEmpty(strPass)) {
                ToastUtils.showShortText("密码不能为空");
                return;
            }
            // Fixed test account: logs in locally and grants VIP without a server call
            if (TextUtils.equals(strPhone, "19900000000") && TextUtils.equals(strPass, "123456")) {
                LoginBean loginBean=new LoginBean();
                loginBean.setNickName("测试账号");
                loginBean.setUserCode("umxtst");
                // The login is stored before the VIP info and the RxBus event, so subscribers see
                // both in place.
                UserManager.getInstance().setLoginBean(loginBean);

                VipInfoBean vipInfoBean=new VipInfoBean();
                vipInfoBean.setVipType(1);
                vipInfoBean.setVipEndTime("2026-05-01 18:00:00");
                VipManager.getInstance().setVipInfo(vipInfoBean);

                // Posts the literal "user_login" string on RxBus for subscribers waiting on a
                // login event.
                RxBus.getInstance().post("user_login");
                ToastUtils.showShortText("登录成功");
                // LoginActivity started this screen with request code 100, and it finishes itself
                // only if the result comes back as RESULT_OK.
                UiHelper.forActivity(this).setFinishOnStart().setResult();
            } else {
                ToastUtils.showShortText("请输入正确的手机号和密码");
            }

        }
    }
}
