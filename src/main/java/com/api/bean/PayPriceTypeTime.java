package com.api.bean;

import java.io.Serializable;

/**
 * A purchase made on this device: the price type and when it was paid (ms).
 */
public class PayPriceTypeTime implements Serializable {

    private int priceType;
    /**
     * In milliseconds; compare it only with other millisecond times.
     */
    private long payTime;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }
}
