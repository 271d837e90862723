package com.syrifen.liblibrary.ui.loading;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syrifen.liblibrary.utils.HanderUtils;

/**
 * A screen's loading view, chosen with @BindLoading and made with its no-argument constructor.
 * show, dismiss and updateProgress may be called from any thread; args may be null.
 */
public abstract class LoadingDialogView {

    protected LoadingCallback loadingCallback;

    public abstract void attachFragment(Bundle args, Fragment fragment);

    public abstract void attachContext(Bundle args, Context context);

    public abstract void showDialog(Bundle args);

    public abstract void hideDialog(Bundle args);

    /**
     * Does nothing by default. Unlike show and dismiss, it runs on the caller's thread.
     */
    public void updateProgress(Bundle args, int progress) {
    }

    /**
     * Runs at once on the main thread; from other threads it is posted there.
     */
    public void show(final Bundle args) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                showDialog(args);
            }
        });
    }

    public void dismiss(final Bundle args) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                hideDialog(args);
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (HanderUtils.isMainThread()) {
            runnable.run();
        } else {
            HanderUtils.post(runnable);
        }
    }

    public interface LoadingCallback {
        void onResult(int code, Bundle data);
    }
}
