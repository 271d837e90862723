/*
 * attachContext builds the dialog and finds its text and progress views; showDialog and hideDialog
 * then only update and toggle it. Subclasses such as DialogHelper reuse the protected fields.
 */
package com.syrifen.liblibrary.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrifen.liblibrary.R;

/**
 * The default loading view: a small non-cancelable dialog with a spinner and a message.
 */
public class LibLoadingDialogView extends LoadingDialogView {

    /**
     * Bundle key for the message; a missing or empty value shows the default lib_loading text.
     */
    public static final String KEY_MSG = "lib_loading_msg";

    protected Dialog dialog;
    protected TextView messageView;
    protected ProgressBar progressBar;

    public LibLoadingDialogView() {
    }

    @Override
    public void attachFragment(Bundle args, Fragment fragment) {
        // The fragment must be attached for getContext to give a context.
        attachContext(args, fragment.getContext());
    }

    @Override
    public void attachContext(Bundle args, Context context) {
        // Each attach builds a new dialog; the view fields stay null until the first attach.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.lib_dlg_loading);
        // The user cannot dismiss it; only hideDialog closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        messageView = dialog.findViewById(R.id.lib_tv_loading);
        progressBar = dialog.findViewById(R.id.lib_pb_progress);
    }

    @Override
    public void showDialog(Bundle args) {
        String msg = args == null ? null : args.getString(KEY_MSG);
        messageView.setText(TextUtils.isEmpty(msg) ? dialog.getContext().getString(R.string.lib_loading) : msg);
        // A repeated show updates the text without showing the dialog again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void hideDialog(Bundle args) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
