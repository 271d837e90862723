package com.api.bean;

import java.util.Map;

/**
 * An order from per-order: the pay method (1 Alipay, 2 WeChat) and the fields the pay SDK takes
 * (WeChat: appid, partnerid, prepayid, package, noncestr, timestamp, sign; Alipay: orderInfo).
 */
public class PayInfoBean {

    private int payMethod;
    /**
     * May be null; Pay.payWithInfo checks for that before reading orderInfo.
     */
    private Map<String, String> parameter;

    public int getPayMethod() {
        return payMethod;
    }

    public Map<String, String> getParameter() {
        return parameter;
    }
}
