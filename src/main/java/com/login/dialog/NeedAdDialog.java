/*
 * Prompts the user to watch an ad before using a feature, reusing the upgrade prompt's layout with
 * its own title, message and button texts. Cancel only closes; confirm closes and then calls the
 * optional callback that is set through setCallback.
 */
package com.login.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.syrifen.liblibrary.ui.dialog.BaseDialog;
import com.lib.pay.R;

public class NeedAdDialog extends BaseDialog {

    public NeedAdDialog(@NonNull Context context) {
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
        // The dialog uses the same layout as the VIP prompt, so the button ids matched in onClick
        // are the same ones.
        setCenter(0.75f);

    }

    @Override
    protected void initDialogData() {
        titleView.setText("温馨提示");
        contentView.setText("该功能需要升观看一小段广告方可使用");
        cancelView.setText("取消");
        sureView.setText("去观看并使用");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_sure) {
            // Dismissed before the callback, so any ad screen the callback opens is not behind
            // this dialog.
            dismiss();
            if (callback != null) {
                callback.onUsage();
            }
        }
    }
}
