/*
 * Further VIP prompt variant with an upgrade area and a video link, using its own layout.
 * Upgrading goes to the VIP screen or, when logged out, to login with the "neadVip" extra. The
 * video link only closes the dialog and calls the optional callback.
 */
package com.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;
import com.lib.pay.R;
import com.login.UserManager;
import com.login.acticity.LoginActivity;
import com.login.acticity.VipActivity;

public class NeadPayDialog3 extends BaseDialog {

    public NeadPayDialog3(@NonNull Context context) {
        super(context);
    }

    private View videoView;

    private ShiYongCallback callback;

    public void setCallback(ShiYongCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayout() {
        return R.layout.pay_dialog_pay3;
    }

    @Override
    protected void init() {
        videoView = findViewById(R.id.tvToSeeVideo);

        setOnClickListener(R.id.rlToVip);
        setOnClickListener(videoView);
        setCenter(0.75f);

    }

    /**
     * Nothing is set here, so the views keep the state the layout gives them each time the dialog
     * is shown.
     */
    @Override
    protected void initDialogData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlToVip) {
            dismiss();
            if (UserManager.getInstance().isLoggedIn()) {
                UiHelper.forActivity((Activity) mContext).startActivity(VipActivity.class);
            } else {
                UiHelper.forActivity((Activity) mContext).putExtra("neadVip", true).startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.tvToSeeVideo) {
            dismiss();
            // Unlike the other prompt variants, this path does no login check before calling the
            // callback.
            if (callback != null) {
                callback.onUsage();
            }
        }
    }
}
