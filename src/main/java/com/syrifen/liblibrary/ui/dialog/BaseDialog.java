/*
 * onCreate runs once per dialog object, on its first show, while onStart runs on every show, so
 * per-show data belongs in initDialogData. The placement helpers change the window's gravity and
 * size and may be called before or after show.
 */
package com.syrifen.liblibrary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.anotate.AnotateHelper;
import com.syrifen.liblibrary.click.LibClickHelper;

/**
 * Base dialog: layout from @BindLayout or getLayout(); init() runs once when created,
 * initDialogData() on every show.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

    protected Context mContext;
    /**
     * Becomes true after the first onCreate; it is set after init, so init still sees false.
     */
    protected boolean isCreate;

    public BaseDialog(@NonNull Context context) {
        // Every dialog uses the R.style.dialog theme.
        super(context, R.style.dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        // Bound after setContentView so the lookups reach the inflated views.
        AnotateHelper.bindViews(this);
        init();
        isCreate = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each show, after onCreate on the first one.
        initDialogData();
    }

    protected int getLayout() {
        return AnotateHelper.getLayoutRes(getClass());
    }

    protected void init() {
    }

    protected void initDialogData() {
    }

    @Override
    public void onClick(View v) {
    }

    public void setOnClickListener(View... views) {
        LibClickHelper.setOnClickListener(this, views);
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            LibClickHelper.setOnClickListener(this, findViewById(id));
        }
    }

    /**
     * Centred, as wide as the given share of the screen.
     */
    public void setCenter(float widthRatio) {
        // Example: widthPixels 1080 with widthRatio 0.8 gives 864 px; the int cast drops any
        // fraction.
        place(Gravity.CENTER, (int) (mContext.getResources().getDisplayMetrics().widthPixels * widthRatio));
    }

    public void setBottom() {
        place(Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Sets only the window animation; position still comes from setBottom or another placement
     * call.
     */
    public void setBottomIn() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.lib_bottom_in);
        }
    }

    public void setTop() {
        place(Gravity.TOP, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * One flag governs both the back key and touches outside the dialog.
     */
    public void cancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Does nothing without a window; every placement also resets the height to wrap its content.
     */
    private void place(int gravity, int width) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(gravity);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
