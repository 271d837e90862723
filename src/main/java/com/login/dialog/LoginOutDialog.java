/*
 * Confirmation dialog for logging out: cancel just closes it, while confirm clears the stored
 * login and VIP state and broadcasts a logout event over RxBus. Listeners elsewhere learn of the
 * logout only through that event.
 */
package com.login.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.api.bean.LoginBean;
import com.api.bean.VipInfoBean;
import com.syrifen.liblibrary.http.rx.RxBus;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;
import com.lib.pay.R;
import com.login.UserManager;
import com.login.VipManager;

public class LoginOutDialog extends BaseDialog {

    public LoginOutDialog(@NonNull Context context) {
        super(context);
    }

    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView sureView;

    @Override
    protected int getLayout() {
        return R.layout.pay_dialog_pt;
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        cancelView = findViewById(R.id.tv_cancel);
        sureView = findViewById(R.id.tv_sure);

        setOnClickListener(cancelView);
        setOnClickListener(sureView);
        setCenter(0.75f);

    }

    @Override
    protected void initDialogData() {
        titleView.setText("提示");
        contentView.setText("是否退出登录?");
        cancelView.setText("取消");
        sureView.setText("确定");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_sure) {
            dismiss();
            // Login and VIP data are replaced with freshly built empty beans, not null, so later
            // reads through the managers get an object with no login data.
            UserManager.getInstance().setLoginBean(new LoginBean());
            VipManager.getInstance().setVipInfo(new VipInfoBean());
            // Posted only after both managers are cleared, so subscribers reacting to the logout
            // event already see the logged-out state.
            RxBus.getInstance().post(UserManager.LOGIN_OUT_ACTION);
        }
    }
}
