/*
 * Stores a price type with its payment time as one object under a fixed preference name and key,
 * and reads that object back.
 */
package com;

import com.api.bean.PayPriceTypeTime;
import com.syrifen.liblibrary.db.sp.SpUtil;

public class VipUtils {

    private static final String SP_NAME = "vip_utils_name";
    private static final String PRICE_TIME_KEY = "vip_price_time";

    public static PayPriceTypeTime getPayPriceTypeTime() {
        try {
            // Any exception from the read or from the cast ends in null.
            return (PayPriceTypeTime) SpUtil.getObject(SP_NAME, PRICE_TIME_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void savePayPriceTypeTime(int priceType, long payTime) {
        PayPriceTypeTime data = new PayPriceTypeTime();
        data.setPayTime(payTime);
        data.setPriceType(priceType);
        SpUtil.putObject(data, SP_NAME, PRICE_TIME_KEY);
    }

}
