package com.api.bean;

import java.io.Serializable;

/**
 * The server's VIP record: a type and an end time "yyyy-MM-dd HH:mm:ss".
 */
public class VipInfoBean implements Serializable {

    private int vipType;
    /**
     * Kept as text in the form yyyy-MM-dd HH:mm:ss; parse it before comparing times.
     */
    private String vipEndTime;

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }
}
