/*
 * Shows an about screen with the app's version name, plus an ICP filing view whose visibility
 * depends on whether the ICP field in DataHelper's shared data is empty.
 */
package com.login.acticity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.helper.DataHelper;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.Utils;
import com.lib.pay.R;

@BindAction(actionNead = true)
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.pay_activity_about;
    }

    @Override
    protected void initView() {
        setActionTitle("关于");
        TextView tvCode = findViewById(R.id.tvCode);
        // The version text comes from Utils.getVersionName().
        tvCode.setText(Utils.getVersionName());
        View icpView = findViewById(R.id.bav);

        // Only show the ICP filing view when an ICP number is configured
        if (TextUtils.isEmpty(DataHelper.getInstance().getData().ICP)) {
            // GONE rather than INVISIBLE, so the hidden ICP view takes no layout space.
            icpView.setVisibility(View.GONE);
        } else {
            icpView.setVisibility(View.VISIBLE);
        }
    }
}
