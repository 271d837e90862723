/*
 * Lists VIP price plans, runs payment for the chosen plan and then polls until VIP status shows.
 * Tapping a plan opens VipDialog, whose PayCallback records priceType and requests payInfo. The
 * payInfoData observer shows the loading view and hands the data to Pay. Pay's success callback
 * shows PaySuccessDialog and starts vipRun, and each vipInfo result either ticks the dialog or
 * schedules another try. The Pay callback is held by the Pay singleton and is cleared in
 * onDestroy.
 */
package com.login.acticity;

import android.arch.lifecycle.Observer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.VipUtils;
import com.api.UserViewModel;
import com.api.bean.BaseBean;
import com.api.bean.PayInfoBean;
import com.api.bean.VipInfoBean;
import com.api.bean.VipPriceBean;
import com.syrifen.liblibrary.adapter.recycler.OnItemClickListener;
import com.syrifen.liblibrary.adapter.recycler.RvBaseAdapter;
import com.syrifen.liblibrary.anotate.BindAction;
import com.syrifen.liblibrary.helper.DataHelper;
import com.syrifen.liblibrary.helper.ui.UiHelper;
import com.syrifen.liblibrary.http.rx.RxBusCallback;
import com.syrifen.liblibrary.http.rx.RxBusInit;
import com.syrifen.liblibrary.mvvm.BaseViewModel;
import com.syrifen.liblibrary.ui.act.BaseActivity;
import com.syrifen.liblibrary.utils.HanderUtils;
import com.syrifen.liblibrary.utils.ToastUtils;
import com.lib.pay.R;
import com.login.VipManager;
import com.login.adapter.VipAdapter;
import com.login.dialog.PaySuccessDialog;
import com.login.dialog.VipDialog;
import com.login.pay.IPayCallBack;
import com.login.pay.Pay;

@BindAction(actionNead = true)
public class VipActivity extends BaseActivity implements OnItemClickListener<VipPriceBean.ShowPriceTypesBean> {

    private VipAdapter vipAdapter;
    private PaySuccessDialog paySuccessDialog;
    /**
     * Counts vipInfo requests made by vipRun; it is never reset, so retries are counted across
     * every payment in this activity instance.
     */
    private int vipCount;
    private VipDialog vipDialog;
    private UserViewModel userViewModel;
    /**
     * Price number of the plan being paid for, saved by VipUtils with a timestamp when payment
     * succeeds.
     */
    private int priceType;
    // Re-requests VIP info after payment; vipCount limits the number of retries
    private Runnable vipRun = new Runnable() {
        @Override
        public void run() {
            // The count rises before the request, so the observer sees the new value. The first
            // run at 2 s sets it to 1, non-VIP replies at 1 and 2 retry after 1 s, and the reply
            // at 3 gives up: at most three requests.
            vipCount++;
            userViewModel.vipInfo();
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.pay_activity_vip;
    }

    @Override
    protected void initView() {
        setActionRightTxt("会员协议");
        setActionTitle("会员中心");

        RecyclerView rvVip = findViewById(R.id.rvVip);
        rvVip.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the item-click listener, so plan taps reach itemClick below.
        vipAdapter = new VipAdapter(this, this);
        rvVip.setAdapter(vipAdapter);

        paySuccessDialog = new PaySuccessDialog(this);
        vipDialog = new VipDialog(this);
        userViewModel = BaseViewModel.bind(this, UserViewModel.class);
        registerLoadingViewModel(userViewModel);
    }

    @Override
    protected void initData() {
        // Cached prices are shown at once while requestVipPrice refreshes them; the
        // VIP_PRICE_ACTION event below reloads the list.
        vipAdapter.setItems(VipManager.getInstance().getVipPrice().getShowPriceTypes());
        VipManager.requestVipPrice(this);
    }

    @Override
    protected void initClick() {

        new RxBusInit<String>(String.class, this, new RxBusCallback<String>() {
            @Override
            public void onEvent(String data) {
                // Only VIP_PRICE_ACTION is handled; any other string posted on the bus is ignored.
                switch (data) {
                    case VipManager.VIP_PRICE_ACTION: {
                        vipAdapter.setItems(VipManager.getInstance().getVipPrice().getShowPriceTypes());
                        break;
                    }
                }
            }
        });
        paySuccessDialog.setCallback(new PaySuccessDialog.PaySuccessCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.showShortText("支付成功");
                finish();
            }
        });
        vipDialog.setPayCallback(new VipDialog.PayCallback() {
            @Override
            public void onPay(VipPriceBean.ShowPriceTypesBean showPriceTypesBean, int payMethod) {
                // Stored here because Pay's success callback receives no plan and needs it for
                // VipUtils.savePayPriceTypeTime.
                priceType=showPriceTypesBean.getPriceNo();
                userViewModel.payInfo(showPriceTypesBean.getPriceNo(), payMethod);
            }
        });

        userViewModel.payInfoData.observe(this, new Observer<BaseBean<PayInfoBean>>() {
            @Override
            public void onChanged(BaseBean<PayInfoBean> payInfoBeanBaseBean) {
                getLoading().show(null);
                // payMethod 1 passes the whole PayInfoBean to payWithInfo, and any other value
                // passes only getParameter() to payWithParameter.
                if (payInfoBeanBaseBean.getData().getPayMethod() == 1) {
                    Pay.getInstance().payWithInfo(VipActivity.this, payInfoBeanBaseBean.getData());
                } else {
                    Pay.getInstance().payWithParameter(VipActivity.this, payInfoBeanBaseBean.getData().getParameter());
                }
            }
        });

        Pay.getInstance().setPayCallBack(new IPayCallBack() {
            @Override
            public void onSuccess() {
                VipUtils.savePayPriceTypeTime(priceType, System.currentTimeMillis());
                getLoading().dismiss(null);
                paySuccessDialog.show();
                // The first VIP check waits 2 s, and later checks are scheduled by the vipInfoData
                // observer.
                HanderUtils.postDelayed(vipRun, 2000);

            }

            @Override
            public void onFail(String msg) {
                // A failed payment only dismisses the loading view and shows no message here.
                getLoading().dismiss(null);
            }
        });

        userViewModel.vipInfoData.observe(this, new Observer<BaseBean<VipInfoBean>>() {
            @Override
            public void onChanged(BaseBean<VipInfoBean> vipInfoBeanBaseBean) {
                // The decision reads VipManager.isVip() rather than the delivered bean.
                if (VipManager.getInstance().isVip()) {
                    paySuccessDialog.showTick();
                } else {
                    if (vipCount >= 3) {
                        paySuccessDialog.dismiss();
                        ToastUtils.showShortText("vip获取失败，请联系客服");
                        return;
                    }
                    HanderUtils.postDelayed(vipRun, 1000);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the callback held by the Pay singleton so later payment results do not reach this
        // destroyed activity.
        Pay.getInstance().setPayCallBack(null);
    }

    @Override
    protected void rightClick() {
        // The right action button opens the member agreement from DataHelper's VIPXIEYI field in
        // H5Activity.
        UiHelper.forActivity(this).putExtra("key_url", DataHelper.getInstance().getData().VIPXIEYI).putExtra("key_title", "会员协议").startActivity(H5Activity.class);
    }

    @Override
    public void itemClick(VipPriceBean.ShowPriceTypesBean data, int position, View view, RvBaseAdapter adapter) {
        // The tapped plan is set on the dialog before showing it, and the dialog passes it back
        // through onPay.
        vipDialog.setPriceType(data);
        vipDialog.show();
    }
}
