/*
 * Prompts the user that a feature needs VIP, in one of two modes chosen in initDialogData: a trial
 * offer for first-launch users when the message flag is on, or a plain upgrade prompt. The left
 * button's selected state records which mode was chosen, and onClick reads it back. Both paths
 * check login: a logged-in user goes to the trial callback or the VIP screen, anyone else to the
 * login screen.
 */
package com.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;
import com.lib.pay.R;
import com.login.UserManager;
import com.login.VipManager;
import com.login.acticity.LoginActivity;
import com.login.acticity.VipActivity;

public class NeadPayDialog extends BaseDialog {

    public NeadPayDialog(@NonNull Context context) {
        super(context);
    }

    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView sureView;

    private ShiYongCallback callback;

    public void setCallback(ShiYongCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayout() {
        return R.layout.pay_dialog_neadpay;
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
        // Both conditions must hold for the trial mode; if either is false the left button is a
        // plain cancel.
        if (UserManager.getInstance().isFirstLaunch() && VipManager.getInstance().isMessageEnabled100()) {
            contentView.setText("该功能需要升级为VIP方可使用,新用户可免费试用一次!");
            cancelView.setText("去试用");
            sureView.setText("去升级");
            // The selected flag is the only record of the mode, and onClick relies on it, so it
            // must be set in both branches because the dialog may be shown again.
            cancelView.setSelected(true);
        } else {
            contentView.setText("该功能需要升级为VIP方可使用");
            cancelView.setText("取消");
            sureView.setText("去升级");
            cancelView.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
            // An unselected left button only closes the dialog.
            if (v.isSelected()) {
                if (UserManager.getInstance().isLoggedIn()) {
                    if (callback != null) {
                        callback.onUsage();
                    }
                } else {
                    // mContext is cast to Activity here and below, so the dialog must be built
                    // with an Activity context.
                    UiHelper.forActivity((Activity) mContext).startActivity(LoginActivity.class);
                }
            }
        } else if (v.getId() == R.id.tv_sure) {
            dismiss();
            if (UserManager.getInstance().isLoggedIn()) {
                UiHelper.forActivity((Activity) mContext).startActivity(VipActivity.class);
            } else {
                // The "neadVip" extra is added only on the upgrade path, separating it from the
                // trial path's plain login launch.
                UiHelper.forActivity((Activity) mContext).putExtra("neadVip", true).startActivity(LoginActivity.class);
            }
        }
    }
}
