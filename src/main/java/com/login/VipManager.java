/*
 * Lazily created singleton that holds the user's VIP info and the VIP price configuration, each
 * cached in memory and stored through SpUtil under one preferences name. isVip combines a locally
 * recorded purchase from VipUtils with the stored VIP type and end time. The pay-dialog helpers
 * show a dialog only when isVip is false. The isMessageEnabled methods check whether a given
 * message type in the price data lists the current channel, and the static request methods only
 * start UserViewModel calls.
 */
package com.login;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.VipUtils;
import com.api.UserViewModel;
import com.api.bean.PayPriceTypeTime;
import com.api.bean.VipInfoBean;
import com.api.bean.VipPriceBean;
import com.syrifen.liblibrary.db.sp.SpUtil;
import com.syrifen.liblibrary.helper.channle.ChannelHelper;
import com.syrifen.liblibrary.mvvm.BaseViewModel;
import com.lib.pay.um.MobclickHelper;
import com.login.dialog.NeadPayDialog;
import com.login.dialog.NeadPayDialog2;
import com.login.dialog.NeadPayDialog3;
import com.login.dialog.NeedAdDialog;
import com.login.dialog.ShiYongCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class VipManager {

    public static final String VIP_PRICE_ACTION = "vip_price";

    /**
     * VIP info and price share this preferences name and are told apart by key.
     */
    private static final String VIP_NAME = "vip_xm_name";
    private static final String VIP_INFO_KEY = "vip_xm_key";
    private static final String VIP_PRICE_KEY = "vip_price_key";

    private static VipManager instance;
    /**
     * SimpleDateFormat is not thread-safe.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static VipManager getInstance() {
        if (instance == null) {
            synchronized (VipManager.class) {
                if (instance == null) {
                    instance = new VipManager();
                }
            }
        }
        return instance;
    }

    /**
     * Skipped when no user code is stored, so a logged-out user sends no VIP-info request.
     */
    public static void requestVipInfo(FragmentActivity activity) {
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }

        UserViewModel vm = BaseViewModel.bind(activity, UserViewModel.class);
        vm.vipInfo();
    }

    /**
     * Unlike requestVipInfo, this runs whether or not a user is logged in.
     */
    public static void requestVipPrice(FragmentActivity activity) {
        UserViewModel vm = BaseViewModel.bind(activity, UserViewModel.class);
        vm.vipPrice();
    }

    private VipInfoBean vipInfo;

    /**
     * Loads from storage on first use; a new empty VipInfoBean is used when nothing is stored.
     */
    private void loadVipInfo() {
        if (vipInfo == null) {
            vipInfo = (VipInfoBean) SpUtil.getObject(VIP_NAME, VIP_INFO_KEY);
            if (vipInfo == null) {
                vipInfo = new VipInfoBean();
            }
        }
    }

    private VipPriceBean vipPrice;

    /**
     * The default bean gets two empty lists so callers can iterate them without null checks. A
     * bean loaded from storage gets no such guarantee.
     */
    private void loadVipPrice() {
        if (vipPrice == null) {
            vipPrice = (VipPriceBean) SpUtil.getObject(VIP_NAME, VIP_PRICE_KEY);
            if (vipPrice == null) {
                vipPrice = new VipPriceBean();
                vipPrice.setMessageInfos(new ArrayList<>());
                vipPrice.setShowPriceTypes(new ArrayList<>());
            }
        }
    }

    /**
     * Finds the first message info of the given type and reports whether its downloadUrl, read as
     * a semicolon-separated channel list, contains the current channel. For example, "a;b" with
     * channel "b" gives true, and with channel "c" gives false.
     */
    private boolean hasMessageType(int type) {
        try {
            loadVipPrice();
            List<VipPriceBean.MessageInfosBean> infos = vipPrice.getMessageInfos();
            if (infos != null) {
                for (VipPriceBean.MessageInfosBean info : infos) {
                    if (info.getMessageType() == type) {
                        String downloadUrl = info.getDownloadUrl();
                        // Only the first entry of the type is consulted: if its list is empty, the
                        // break below ends the search. A null downloadUrl throws here and is
                        // caught, which also gives false.
                        if (!downloadUrl.isEmpty()) {
                            String[] data = downloadUrl.split(";");
                            String channel = MobclickHelper.getChannel();
                            for (String s : data) {
                                // Matching is exact and case-sensitive, and segments are not
                                // trimmed.
                                if (TextUtils.equals(s, channel)) {
                                    return true;
                                }
                            }
                            return false;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
        // Reached when no entry has the type, the first such entry has an empty list, or an
        // exception was swallowed.
        return false;
    }

    public VipPriceBean getVipPrice() {
        loadVipPrice();
        return vipPrice;
    }

    public String getVipEndTime() {
        loadVipInfo();
        return vipInfo.getVipEndTime();
    }

    public int getVipType() {
        loadVipInfo();
        return vipInfo.getVipType();
    }

    /**
     * Returns true at the first rule that holds: an unexpired local purchase, VIP type 4, or a
     * stored end time in the future.
     */
    public boolean isVip() {
        //如果存在永久，包年，包月
        PayPriceTypeTime priceTypeTime = VipUtils.getPayPriceTypeTime();
        if (priceTypeTime != null) {
            // Price types 1 to 4 give 1, 3, 12 and 1200 periods of 30 days. Any other type skips
            // straight to the stored info.
            int days = 0;
            if (priceTypeTime.getPriceType() == 1) {
                days = 1;
            } else if (priceTypeTime.getPriceType() == 2) {
                days = 3;
            } else if (priceTypeTime.getPriceType() == 3) {
                days = 12;
            } else if (priceTypeTime.getPriceType() == 4) {
                days = 1200;
            }

            if (days != 0) {
                // The 30L forces long arithmetic. For type 4, 1200 × 30 × 86,400,000 ms =
                // 3,110,400,000,000, far past the int range. Type 2 adds 3 × 30 days =
                // 7,776,000,000 ms to getPayTime(), which must be in epoch milliseconds to compare
                // with currentTimeMillis.
                long endTime = priceTypeTime.getPayTime() + days * 30L * 24 * 60 * 60 * 1000;
                // An expired local purchase falls through to the stored-info checks rather than
                // returning false.
                if (System.currentTimeMillis() < endTime) {
                    return true;
                }
            }
        }

        loadVipInfo();
        // Type 4 counts as VIP with no end-time check, and a type of zero or below is never VIP.
        if (vipInfo.getVipType() == 4) {
            return true;
        }
        if (vipInfo.getVipType() <= 0) {
            return false;
        }

        String endTime = vipInfo.getVipEndTime();
        if (!TextUtils.isEmpty(endTime)) {
            try {
                // Parsed as yyyy-MM-dd HH:mm:ss in the device's default time zone. An unparseable
                // string is printed and treated as not VIP.
                long time = DATE_FORMAT.parse(endTime).getTime();
                if (time > System.currentTimeMillis()) {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Each of the three pay-dialog methods returns false without showing anything for a VIP, and
     * returns true after showing its dialog, so the caller knows whether a dialog appeared.
     */
    public boolean showPayDialog(Context context, ShiYongCallback callback) {
        if (isVip()) {
            return false;
        }
        NeadPayDialog dialog = new NeadPayDialog(context);
        dialog.setCallback(callback);
        dialog.show();
        return true;
    }

    public boolean showPayDialog2(Context context, ShiYongCallback callback) {
        if (isVip()) {
            return false;
        }
        NeadPayDialog2 dialog = new NeadPayDialog2(context);
        dialog.setCallback(callback);
        dialog.show();
        return true;
    }

    public boolean showPayDialog3(Context context, ShiYongCallback callback) {
        if (isVip()) {
            return false;
        }
        NeadPayDialog3 dialog = new NeadPayDialog3(context);
        dialog.setCallback(callback);
        dialog.show();
        return true;
    }

    /**
     * Shows the ad dialog without the VIP check that the pay dialogs make.
     */
    public void showNeedAdDialog(Context context, ShiYongCallback callback) {
        NeedAdDialog dialog = new NeedAdDialog(context);
        dialog.setCallback(callback);
        dialog.show();
    }

    /**
     * When ChannelHelper.isOppo is set, the ad dialog handles the callback. Otherwise usage is
     * granted at once through onUsage, which is skipped when callback is null.
     */
    public void showAdOrPay(Context context, ShiYongCallback callback) {
        if (ChannelHelper.isOppo) {
            showNeedAdDialog(context, callback);
        } else {
            if (callback != null) {
                callback.onUsage();
            }
        }
    }

    /**
     * Replaces the cache and storage together; logout passes a new empty bean here.
     */
    public void setVipInfo(VipInfoBean vipInfo) {
        this.vipInfo = vipInfo;
        SpUtil.putObject(vipInfo, VIP_NAME, VIP_INFO_KEY);
    }

    public void setVipPrice(VipPriceBean vipPrice) {
        this.vipPrice = vipPrice;
        SpUtil.putObject(vipPrice, VIP_NAME, VIP_PRICE_KEY);
    }

    /**
     * Thin wrappers over hasMessageType with fixed types. Each call reads the cached price data
     * and the current channel again.
     */
    public boolean isMessageEnabled100() {
        return hasMessageType(100);
    }

    public boolean isMessageEnabled101() {
        return hasMessageType(101);
    }

    public boolean isMessageEnabled200() {
        return hasMessageType(200);
    }

    public boolean isMessageEnabled300() {
        return hasMessageType(300);
    }

    public boolean isMessageEnabled400() {
        return hasMessageType(400);
    }
}
