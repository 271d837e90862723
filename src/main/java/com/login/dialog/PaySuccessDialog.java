/*
 * Payment progress sheet that opens in a loading state and switches to an animated tick when
 * showTick is called. The end of the tick animation closes the sheet and calls the success
 * callback, so the caller should show the dialog first, call showTick once payment succeeds, and
 * act in onSuccess. Each time the dialog data is set, the views go back to the loading state.
 */
package com.login.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.syrifen.liblibrary.ui.dialog.BaseDialog;
import com.lib.pay.R;
import com.login.loding.LoadingView;
import com.login.loding.TickAnimatorListener;
import com.login.loding.TickView;

public class PaySuccessDialog extends BaseDialog {

    public PaySuccessDialog(@NonNull Context context) {
        super(context);
    }

    private LoadingView loadingView;
    private TickView tickView;

    private PaySuccessCallback callback;

    public void setCallback(PaySuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayout() {
        return R.layout.pay_dialog_success;
    }

    /**
     * Requires init to have run, since loadingView and tickView are assigned there; checking the
     * tick starts the animation whose end listener closes the dialog.
     */
    public void showTick() {
        loadingView.setVisibility(View.GONE);
        tickView.setVisibility(View.VISIBLE);
        tickView.setChecked(true);
    }

    @Override
    protected void init() {
        loadingView = findViewById(R.id.lodView);
        tickView = findViewById(R.id.tkView);

        tickView.getConfig().setTickAnimatorListener(new TickAnimatorListener() {
            @Override
            public void onAnimationEnd(TickView tkView) {
                // Dismissal and the callback happen only when the tick animation ends, not when
                // showTick is called.
                dismiss();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onAnimationStart(TickView tkView) {

            }
        });
        loadingView.setLoadingText("支付中...");

        setOnClickListener(tickView);
        setBottom();
        setBottomIn();
        // Set to cancelable(false) so that the user waits for the payment result instead of
        // closing the sheet during loading.
        cancelable(false);

    }

    @Override
    protected void initDialogData() {
        loadingView.setVisibility(View.VISIBLE);
        tickView.setVisibility(View.GONE);
        // The tick is unchecked so that a later showTick checks it again and replays the animation
        // on a reused dialog.
        tickView.setChecked(false);
    }

    public interface PaySuccessCallback {
        void onSuccess();
    }
}
