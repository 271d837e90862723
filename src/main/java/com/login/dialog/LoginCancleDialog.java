/*
 * Confirmation dialog for logging out of the account: cancel only closes it, confirm closes it and
 * then calls the optional callback. The callback must be set through setCallback before the user
 * taps confirm, or confirming does nothing beyond closing.
 */
package com.login.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.syrifen.liblibrary.ui.dialog.BaseDialog;
import com.lib.pay.R;

public class LoginCancleDialog extends BaseDialog {

    public LoginCancleDialog(@NonNull Context context) {
        super(context);
    }

    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView sureView;

    private LoginCancleCallback callback;

    public void setCallback(LoginCancleCallback callback) {
        this.callback = callback;
    }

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

        // Registers both buttons so their clicks arrive in onClick, which tells them apart by view
        // id.
        setOnClickListener(cancelView);
        setOnClickListener(sureView);
        setCenter(0.75f);

    }

    @Override
    protected void initDialogData() {
        titleView.setText("提示");
        contentView.setText("是否注销登录账号?");
        cancelView.setText("取消");
        sureView.setText("确定");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_sure) {
            // The dialog is dismissed before the callback runs; with no callback set, confirm
            // behaves just like cancel.
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        }
    }

    /**
     * Implemented by the caller to carry out the account action once the user confirms.
     */
    public interface LoginCancleCallback {
        void onConfirm();
    }
}
