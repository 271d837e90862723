/*
 * Checks AboutActivity's version label and the privacy link on LoginActivity. The intent from that
 * link is then used to start H5Activity, to see which URL its WebView loads.
 */
package com.login.acticity;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.api.TestBackend;
import com.lib.pay.R;
import com.syrifen.liblibrary.helper.DataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void aboutShowsTheVersionName() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // The version name is shown as is in tvCode, with no prefix.
        assertEquals("1.1.5", ((TextView) activity.findViewById(R.id.tvCode)).getText().toString());
    }

    @Test
    public void theAgreementsOpenInH5ActivityWithTitleAndUrlFromDataHelper() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_protocol).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        // key_title carries 隐私政策 (privacy policy) as the page's title.
        assertEquals("隐私政策", intent.getStringExtra("key_title"));

        // Building H5Activity from the captured intent reproduces what the click would have
        // started.
        H5Activity page = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The loaded URL must be exactly the ZHEENGCE value from DataHelper's data.
        assertEquals(DataHelper.getInstance().getData().ZHEENGCE, shadowOf(web).getLastLoadedUrl());
    }
}
