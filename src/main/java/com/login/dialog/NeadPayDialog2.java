/*
 * Variant of the VIP prompt with an upgrade area and a trial link, where the trial link is shown
 * only to first-launch users when the message flag is on. Upgrading opens the VIP screen or, if
 * not logged in, the login screen with the "neadVip" extra. The trial link calls the callback only
 * for a logged-in user and otherwise opens login.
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
import com.login.VipManager;
import com.login.acticity.LoginActivity;
import com.login.acticity.VipActivity;

public class NeadPayDialog2 extends BaseDialog {

    public NeadPayDialog2(@NonNull Context context) {
        super(context);
    }

    private View videoView;

    private ShiYongCallback callback;

    public void setCallback(ShiYongCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayout() {
        return R.layout.pay_dialog_pay2;
    }

    @Override
    protected void init() {
        videoView = findViewById(R.id.tvToSeeVideo);

        // The upgrade area is registered by id because no field holds it; onClick matches it by
        // the same id.
        setOnClickListener(R.id.rlToVip);
        setOnClickListener(videoView);
        setCenter(0.75f);

    }

    @Override
    protected void initDialogData() {
        // The visibility is recomputed each time the dialog data is initialised, so a later call
        // can hide the link once either condition turns false.
        if (UserManager.getInstance().isFirstLaunch() && VipManager.getInstance().isMessageEnabled100()) {
            videoView.setVisibility(View.VISIBLE);
        } else {
            videoView.setVisibility(View.GONE);
        }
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
            // Without a login the callback is skipped and the plain login screen opens without the
            // "neadVip" extra.
            if (UserManager.getInstance().isLoggedIn()) {
                if (callback != null) {
                    callback.onUsage();
                }
            } else {
                UiHelper.forActivity((Activity) mContext).startActivity(LoginActivity.class);
            }
        }
    }
}
