/*
 * Generic two-button message dialog, shown at 75% width. Callers chain the setters to supply a
 * title, a message, the two button labels and their click listeners. init then copies all of them
 * into the views. The setters only store fields, so values set after init has run do not appear in
 * the dialog.
 */
package com.mitebex.gifexp.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.mitebex.gifexp.R;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;

@BindLayout(R.layout.dialog_msg)
@SuppressLint("NonConstantResourceId")
public class GifMsgDialog extends BaseDialog {

    public GifMsgDialog(@NonNull Context context) {
        super(context);
    }

    private String title;
    private String msg;
    private String leftMsg;
    private String rightMsg;
    private TextView tv_title;
    private TextView tv_msg;
    private TextView tv_left;
    private TextView tv_right;
    private View.OnClickListener leftClick;
    private View.OnClickListener rightClick;

    @Override
    protected void init() {
        tv_title = findViewById(R.id.tv_title);
        tv_msg = findViewById(R.id.tv_msg);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        tv_title.setText(title);
        tv_msg.setText(msg);
        tv_left.setText(leftMsg);
        tv_right.setText(rightMsg);
        // The listeners are used as given: neither button closes the dialog on its own, and a null
        // listener leaves that button with no action.
        tv_left.setOnClickListener(leftClick);
        tv_right.setOnClickListener(rightClick);
        setCenter(0.75f);
    }

    /**
     * Each setter returns this so calls can be chained before the dialog is shown.
     */
    public GifMsgDialog setLeftClick(View.OnClickListener leftClick) {
        this.leftClick = leftClick;
        return this;
    }

    public GifMsgDialog setLeftMsg(String leftMsg) {
        this.leftMsg = leftMsg;
        return this;
    }

    public GifMsgDialog setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public GifMsgDialog setRightClick(View.OnClickListener rightClick) {
        this.rightClick = rightClick;
        return this;
    }

    public GifMsgDialog setRightMsg(String rightMsg) {
        this.rightMsg = rightMsg;
        return this;
    }

    public GifMsgDialog setTitle(String title) {
        this.title = title;
        return this;
    }
}
