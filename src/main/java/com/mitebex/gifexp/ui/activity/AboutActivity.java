/*
 * About screen that shows a version string, with its layout and action settings taken from its
 * annotations.
 */
package com.mitebex.gifexp.ui.activity;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.mitebex.gifexp.R;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.ui.act.BaseActivity;

@BindLayout(R.layout.activity_about)
@BindAction(actionTitle = R.string.about, actionNead = true)
@SuppressLint("NonConstantResourceId")
public class AboutActivity extends BaseActivity {
    @Override
    protected void initView() {
        TextView tvCode = findViewById(R.id.tvCode);
        // A literal, not read from the installed package.
        tvCode.setText("1.1.5");
    }
}
