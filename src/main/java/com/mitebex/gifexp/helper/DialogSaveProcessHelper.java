/*
 * Shows save progress in a SaveProgressDialog, acting as the LibLoadingDialogView that the library
 * drives through attach, show, update and hide calls. Either attachFragment or attachContext must
 * run first, because both create the dialog that the other methods use. The message comes from the
 * Bundle built by createArgs. A cancel on the dialog reports result 0 with no data to
 * loadingCallback, when one is set.
 */
package com.mitebex.gifexp.helper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.mitebex.gifexp.ui.dialog.SaveProgressDialog;
import com.syrifen.liblibrary.ui.loading.LibLoadingDialogView;
import com.syrifen.liblibrary.utils.LogUtils;

public class DialogSaveProcessHelper extends LibLoadingDialogView {

    private static final String KEY_PROGRESS_MSG = "progress_msg";

    /**
     * The Bundle read by showDialog; a null or empty msg falls back to the default text there.
     */
    public static Bundle createArgs(String msg) {
        Bundle arg = new Bundle();
        arg.putString(KEY_PROGRESS_MSG, msg);
        return arg;
    }

    private SaveProgressDialog saveDialog;

    @Override
    public void attachFragment(Bundle args, Fragment fragment) {
        super.attachFragment(args, fragment);
        saveDialog = new SaveProgressDialog(fragment.getContext());
        saveDialog.cancelable(false);
        saveDialog.setCallback(new SaveProgressDialog.ProgressDialogCallback() {
            @Override
            public void cancel() {
                if (loadingCallback != null) {
                    loadingCallback.onResult(0, null);
                }
            }
        });
    }

    @Override
    public void attachContext(Bundle args, Context context) {
        super.attachContext(args, context);
        saveDialog = new SaveProgressDialog(context);
        saveDialog.cancelable(false);
        saveDialog.setCallback(new SaveProgressDialog.ProgressDialogCallback() {
            @Override
            public void cancel() {
                if (loadingCallback != null) {
                    loadingCallback.onResult(0, null);
                }
            }
        });
    }

    @Override
    public void showDialog(Bundle args) {
        String msg = args.getString(KEY_PROGRESS_MSG, "");
        if (TextUtils.isEmpty(msg)) {
            msg = "加载中";
        }
        // Reset to 0, so the dialog does not open at the previous run's value.
        saveDialog.setProgress(0);
        saveDialog.show(msg);
    }

    @Override
    public void updateProgress(Bundle args, int progress) {
        LogUtils.debug("setProcessToDialog ==> " + progress);
        // Values above 99 are clamped: 100 or 150 becomes 99, so the bar never reads full while
        // shown. Lower values, negative ones included, pass unchanged.
        progress = progress > 99 ? 99 : progress;
        saveDialog.setProgress(progress);
    }

    @Override
    public void hideDialog(Bundle args) {
        // Only dismisses; the dialog object stays and can be shown again with the same callback.
        saveDialog.dismiss();
    }
}
