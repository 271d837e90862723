package com.login.acticity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.lib.pay.R;

/**
 * Shows an agreement page: the title comes in "key_title" and the address in "key_url".
 */
@BindAction(actionNead = true)
public class H5Activity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.pay_activity_h5;
    }

    @Override
    protected void initView() {
        // Both extras are read without defaults, so a missing one arrives as null.
        setActionTitle(getIntent().getStringExtra("key_title"));
        WebView webView = findViewById(R.id.webView);
        // Links inside the page open here, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // JavaScript stays off, which is the WebView default.
        webView.loadUrl(getIntent().getStringExtra("key_url"));
    }
}
