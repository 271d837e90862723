/*
 * The style Bundle is passed to show, and showDialog reads it to reset and show or hide the bar
 * before the base class sets the message.
 */
package com.syrifen.liblibrary.ui.loading;

import android.os.Bundle;
import android.view.View;

/**
 * Loading view with two styles: defaultStyle() shows the spinner and text, progressStyle() adds a
 * percentage bar fed by updateProgress (held at 99 until dismissed).
 */
public class DialogHelper extends LibLoadingDialogView {

    private static final String KEY_PROGRESS = "lib_loading_progress";

    public static Bundle defaultStyle() {
        return new Bundle();
    }

    public static Bundle progressStyle() {
        Bundle args = new Bundle();
        args.putBoolean(KEY_PROGRESS, true);
        return args;
    }

    @Override
    public void showDialog(Bundle args) {
        // Null args or a missing key select the default style.
        boolean progress = args != null && args.getBoolean(KEY_PROGRESS);
        // Reset on every show so a reused dialog never starts with the last run's progress.
        progressBar.setProgress(0);
        progressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
        super.showDialog(args);
        // Set after super.showDialog, which would otherwise write the message over "0%".
        if (progress) {
            messageView.setText("0%");
        }
    }

    @Override
    public void updateProgress(Bundle args, final int progress) {
        // Example: 100 is shown as 99%; 100% never appears before dismissal.
        final int value = progress > 99 ? 99 : progress;
        // Posted to the bar's thread so downloads may report from any thread.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(value);
                messageView.setText(value + "%");
            }
        });
    }
}
