/*
 * Shows a privacy-consent dialog whose body is one SpannableStringBuilder built in init from fixed
 * Chinese text, the app name, two tappable agreement links and text from two optional callbacks.
 * Each link span opens H5Activity with a URL taken from DataHelper's data and a title. Callers set
 * callbacks through the chained setters. init reads both callbacks while it builds the text, but
 * onClick reads callback on every tap, so a callback set after init changes button handling but
 * not the text already shown.
 */
package com.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.syrifen.liblibrary.helper.DataHelper;
import com.syrifen.liblibrary.helper.SpannableStringHenler;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;
import com.lib.pay.R;
import com.login.acticity.H5Activity;

public class PrivacyDialog extends BaseDialog {

    /**
     * Supplies the host's text for the permission sentence and receives the two button taps. The
     * dialog never dismisses itself on a tap, so each handler gets the dialog and decides whether
     * to close it.
     */
    public interface OnPrivacyCallback {
        void onAppendContent(SpannableStringBuilder ssb);

        void onAgree(PrivacyDialog dialog);

        void onDisagree(PrivacyDialog dialog);
    }

    public interface OnPrivacyExtraCallback {
        void onAppendExtra(SpannableStringBuilder ssb);
    }

    private OnPrivacyCallback callback;
    private OnPrivacyExtraCallback extraCallback;

    private TextView contentView;
    /**
     * Rebuilt from empty on every init call, then handed to contentView as its text.
     */
    private SpannableStringBuilder contentBuilder;

    @Override
    protected int getLayout() {
        return R.layout.pay_dialog_privacy;
    }

    @Override
    protected void init() {
        contentBuilder = new SpannableStringBuilder();
        contentBuilder.append("感谢您下载");
        contentBuilder.append(mContext.getString(R.string.app_name));
        contentBuilder.append("!\n");
        contentBuilder.append("我们非常重视您的个人信息和隐私保护。为更好地保障您的个人权益，在使用我们产品前，请务必审慎阅读、充分理解");
        contentBuilder.append(mContext.getString(R.string.app_name));
        // The click handler casts mContext to Activity, so the dialog must be built with an
        // Activity context or a tap on the link throws ClassCastException. The URL is read from
        // DataHelper at tap time, not when the text is built.
        SpannableStringHenler.appendClickableText(contentBuilder, "《用户服务协议》", Color.parseColor("#f7600d"), new SpannableStringHenler.SpannableStringClickListener() {
            @Override
            public void onClick() {
                UiHelper.forActivity((Activity) mContext).putExtra("key_url",DataHelper.getInstance().getData().XIEYI).putExtra("key_title", "用户服务协议").startActivity(H5Activity.class);
            }
        });
        contentBuilder.append("、");
        SpannableStringHenler.appendClickableText(contentBuilder, "《隐私政策》", Color.parseColor("#f7600d"), new SpannableStringHenler.SpannableStringClickListener() {
            @Override
            public void onClick() {
                UiHelper.forActivity((Activity) mContext).putExtra("key_url",DataHelper.getInstance().getData().ZHEENGCE).putExtra("key_title", "隐私政策").startActivity(H5Activity.class);
            }
        });
        contentBuilder.append("各条款，我们会按照上述政策收集、存储、保护和使用您的个人信息和权限使用。\n");
        contentBuilder.append("基于您的明示授权，我们会在您同意之后获取设备信息(通过GetConnectionInfo方法获取WIFI状态/参数/列表；通过GetSSID获取ssid；通过android开放的方法获取IMEI/MAC/Android ID/IDFA/软件安装列表等),用于数据统计。\n");
        contentBuilder.append("在软件使用过程中：\n");
        contentBuilder.append("1.我们需要获取软件安装列表用于支付分享时判断您的手机是否安装对应的软件和广告业务的开展；\n");
        contentBuilder.append("2.我们需要获取软件MAC地址、网络信息，IMEI，IMSI，Android ID，硬件序列号，ICCID，SSID，BSSID，OAID，传感器信息，网络类型，运营商信息，WIFI状态/参数/列表，设备品牌，设备型号等设备信息用于简单的数据统计与数据交互。\n");
        // Extra text from extraCallback lands after item 2 of the device-information list and before
        // the device-identifier sentence.
        if (extraCallback!=null)
            extraCallback.onAppendExtra(contentBuilder);
        contentBuilder.append("其中AndroidID，MAC地址作为设备标识，会在每次进入特定功能页面至少收集1次；");
        contentBuilder.append("软件安装列表在特定功能时才会使用。\n");
        contentBuilder.append("在使用功能时需要");
        // The callback's text completes the preceding open phrase. With no callback, the following
        // sentence is appended straight after that phrase.
        if (callback != null)
            callback.onAppendContent(contentBuilder);
        contentBuilder.append("您有权拒绝授权。更多详情敬请参阅上述条款。\n");
        contentBuilder.append("如您同意，请点击\"同意\"开始接收我们的服务。");
        contentView = findViewById(R.id.dlg_content);

        // ClickableSpan taps reach their handlers only through a link movement method, so this
        // call must stay with the spans.
        SpannableStringHenler.enableLinkMovement(contentView);
        contentView.setLinksClickable(true);
        contentView.setText(contentBuilder);

        setOnClickListener(R.id.dlg_left_btn);
        setOnClickListener(R.id.dlg_right_btn);
        cancelable(false);
        setCenter(0.75f);
    }

    @Override
    public void onClick(View v) {
        // With no callback, taps on either button are ignored and the dialog stays open.
        if (callback == null)
            return;
        if (v.getId() == R.id.dlg_left_btn) {
            callback.onDisagree(this);
        } else if (v.getId() == R.id.dlg_right_btn) {
            callback.onAgree(this);
        }
    }

    public PrivacyDialog(@NonNull Context context) {
        super(context);
    }

    public PrivacyDialog setCallback(OnPrivacyCallback callback) {
        this.callback = callback;
        return this;
    }

    public PrivacyDialog setExtraCallback(OnPrivacyExtraCallback extraCallback) {
        this.extraCallback = extraCallback;
        return this;
    }
}
