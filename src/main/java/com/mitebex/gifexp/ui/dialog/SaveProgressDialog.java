/*
 * Progress dialog for a save operation, shown at 80% width with a title, a horizontal bar and
 * percentage text. Callers open it with show(title) and push updates through setProgress. Tapping
 * the ensure button dismisses the dialog and calls the callback's cancel.
 */
package com.mitebex.gifexp.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitebex.gifexp.R;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;

@BindLayout(R.layout.dialog_save_process)
@SuppressLint("NonConstantResourceId")
public class SaveProgressDialog extends BaseDialog {
    private ProgressBar progressHorizontalBar;
    private TextView tv_title;
    private String title;
    private TextView tv_process;
    private ProgressDialogCallback callback;

    public SaveProgressDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void init() {
        progressHorizontalBar = findViewById(R.id.progressHorizontalBar);
        tv_process = findViewById(R.id.tv_process);
        tv_title = findViewById(R.id.tv_title);
        setOnClickListener(R.id.tv_ensure);
        setCenter(0.8f);
    }

    @Override
    protected void initDialogData() {
        tv_title.setText(title);
    }

    public void show(String title){
        // The title is stored before show() so that initDialogData, which copies it into tv_title,
        // can pick up the new value.
        this.title = title;
        show();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_ensure){
            dismiss();
            if(callback != null){
                callback.cancel();
            }
        }
    }

    public void setProgress(int progress) {
        // Updates that arrive while the base isCreate flag is false are dropped, not queued; a
        // value of 42 sets the bar to 42 and the text to 42%.
        if (isCreate){
            progressHorizontalBar.setProgress(progress);
            tv_process.setText(progress+"%");
        }
    }

    public void setCallback(ProgressDialogCallback callback){
        this.callback = callback;
    }

    public interface ProgressDialogCallback {
        void cancel();
    }
}
