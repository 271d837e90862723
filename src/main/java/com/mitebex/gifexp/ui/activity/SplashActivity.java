/*
 * Launch screen that holds back SDK startup until the privacy notice is accepted. On a first
 * launch it shows a privacy dialog. Agreeing records that, starts the SDKs and logs a launch
 * event, while disagreeing closes this screen. On later launches that same startup runs at once.
 * Either way, UserManager is then asked whether an ad is needed, which opens SplashAdActivity if
 * so and MainActivity otherwise, both through UiHelper with setFinishOnStart.
 */
package com.mitebex.gifexp.ui.activity;

import android.text.SpannableStringBuilder;

import com.api.callback.NeadAdCallback;
import com.mitebex.gifexp.R;
import com.mitebex.gifexp.helper.SpHelper;
import com.mitebex.gifexp.ui.App;
import com.syrifen.liblibrary.anotate.BindLayout;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.lib.pay.um.MobclickHelper;
import com.login.UserManager;
import com.login.dialog.PrivacyDialog;

@BindLayout(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    @Override
    protected void initView() {
        // markNotFirst is called only in onAgree, so this direct branch depends on the user having
        // agreed before.
        if (!SpHelper.isFirst()) {
            ((App) getApplication()).initSdks();
            MobclickHelper.onEvent(this, "SplashActivity");
            UserManager.getInstance().checkNeedAd(this, new NeadAdCallback() {
                @Override
                public void neadAd(boolean nead) {
                    if (nead) {
                        toAd();
                    } else
                        UiHelper.forActivity(SplashActivity.this).setFinishOnStart().startActivity(MainActivity.class);
                }
            });
            // Stops the privacy dialog from showing once startup has begun.
            return;
        }
        showPrivacyDialog();
    }

    private void showPrivacyDialog() {
        PrivacyDialog privacyDialog = new PrivacyDialog(this).setCallback(new PrivacyDialog.OnPrivacyCallback() {
            @Override
            public void onAgree(PrivacyDialog dialog) {
                // Recorded first, so later launches take the direct branch in initView.
                SpHelper.markNotFirst();
                ((App) getApplication()).initSdks();
                MobclickHelper.onEvent(SplashActivity.this, "SplashActivity");
                dialog.dismiss();
                UserManager.getInstance().checkNeedAd(SplashActivity.this, new NeadAdCallback() {
                    @Override
                    public void neadAd(boolean nead) {
                        if (nead) {
                            toAd();
                        } else
                            UiHelper.forActivity(SplashActivity.this).setFinishOnStart().startActivity(MainActivity.class);
                    }
                });
            }

            @Override
            public void onDisagree(PrivacyDialog dialog) {
                dialog.dismiss();
                // Leaving here without agreeing means initSdks is never called.
                finish();
            }

            @Override
            public void onAppendContent(SpannableStringBuilder content) {
                // Adds the app's permission explanations to the dialog text: storage for saving
                // GIFs and reading local images, and camera for recording video.
                content.append("读写存储权限(用于存储制作好的GIF图片和获取本地图片用于制作GIF)；" +
                        "拍照权限(用于录制视频制作GIF)，");
            }
        });
        privacyDialog.show();
    }

    /**
     * Shared by both startup paths when the ad check reports that an ad is needed.
     */
    private void toAd() {
        UiHelper.forActivity(this).setFinishOnStart().startActivity(SplashAdActivity.class);
    }
}
