/*
 * Shows a payment sheet where the user picks one of two payment containers, sees that option's
 * price from the supplied price type, and taps pay. init hides each container according to a
 * VipManager flag. initDialogData then preselects the first visible one, and onClick keeps the
 * selection and the price label in step. setPriceType must be called before the dialog's data is
 * initialised, because every selection reads priceType.
 */
package com.login.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.api.bean.VipPriceBean;
import com.syrifen.liblibrary.ui.dialog.BaseDialog;
import com.lib.pay.R;
import com.login.VipManager;

public class VipDialog extends BaseDialog {

    private PayCallback payCallback;
    private TextView priceView;
    private View alipayContainer;
    private View wechatContainer;
    private VipPriceBean.ShowPriceTypesBean priceType;

    @Override
    protected int getLayout() {
        return R.layout.pay_popup_pay;
    }

    @Override
    protected void init() {
        priceView = findViewById(R.id.tv_price);
        alipayContainer = findViewById(R.id.ll_alipay_container);
        wechatContainer = findViewById(R.id.ll_wechat_container);
        // isMessageEnabled300 hides the wechat option and isMessageEnabled400 hides the alipay
        // option; both can be hidden at once.
        if (VipManager.getInstance().isMessageEnabled300()) {
            wechatContainer.setVisibility(View.GONE);
        } else {
            wechatContainer.setVisibility(View.VISIBLE);
        }
        if (VipManager.getInstance().isMessageEnabled400()) {
            alipayContainer.setVisibility(View.GONE);
        } else {
            alipayContainer.setVisibility(View.VISIBLE);
        }
        setOnClickListener(alipayContainer);
        setOnClickListener(wechatContainer);
        setOnClickListener(R.id.tv_pay);
        setBottom();
        setBottomIn();
    }

    /**
     * Wechat is preferred when both are visible. If both are hidden, nothing is selected and the
     * price label keeps its layout text.
     */
    @Override
    protected void initDialogData() {
        if (wechatContainer.getVisibility() == View.VISIBLE) {
            onClick(wechatContainer);
        } else if (alipayContainer.getVisibility() == View.VISIBLE) {
            onClick(alipayContainer);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_alipay_container) {
            alipayContainer.setSelected(true);
            wechatContainer.setSelected(false);
            priceView.setText(String.valueOf(priceType.getAliPrice()));
        } else if (v.getId() == R.id.ll_wechat_container) {
            alipayContainer.setSelected(false);
            wechatContainer.setSelected(true);
            priceView.setText(String.valueOf(priceType.getWechatPrice()));
        } else if (v.getId() == R.id.tv_pay) {
            // The sheet closes before the callback runs. payType is 2 for the wechat option and 1
            // for alipay; with neither selected, no payment starts.
            dismiss();
            if (payCallback != null) {
                if (wechatContainer.isSelected()) {
                    payCallback.onPay(priceType, 2);
                } else if (alipayContainer.isSelected()) {
                    payCallback.onPay(priceType, 1);
                }
            }
        }
    }

    public VipDialog(@NonNull Context context) {
        super(context);
    }

    public void setPriceType(VipPriceBean.ShowPriceTypesBean priceType) {
        this.priceType = priceType;
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public interface PayCallback {
        void onPay(VipPriceBean.ShowPriceTypesBean priceType, int payType);
    }
}
