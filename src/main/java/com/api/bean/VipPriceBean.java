/*
 * Holds the start configuration as two lists with getters and setters. Each list element is a
 * nested Serializable bean, which lets the whole object be written out together with its outer
 * class. Nothing here gives the lists a default, so either list is null until it is set or filled
 * from data.
 */
package com.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Start configuration: the switched-on messages (a type and the ";"-separated channels it holds
 * for) and the price types on sale.
 */
public class VipPriceBean implements Serializable {

    private List<MessageInfosBean> messageInfos;
    private List<ShowPriceTypesBean> showPriceTypes;

    public List<MessageInfosBean> getMessageInfos() {
        return messageInfos;
    }

    public void setMessageInfos(List<MessageInfosBean> messageInfos) {
        this.messageInfos = messageInfos;
    }

    public List<ShowPriceTypesBean> getShowPriceTypes() {
        return showPriceTypes;
    }

    public void setShowPriceTypes(List<ShowPriceTypesBean> showPriceTypes) {
        this.showPriceTypes = showPriceTypes;
    }

    /**
     * One switched-on message, read-only: a type number and one string field, downloadUrl.
     */
    public static class MessageInfosBean implements Serializable {

        private int messageType;
        private String downloadUrl;

        public int getMessageType() {
            return messageType;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }

    /**
     * One price type on sale, read-only: priceNo identifies it, displayName and remark are text,
     * and each pay method has its own price.
     */
    public static class ShowPriceTypesBean implements Serializable {

        private int priceNo;
        private String displayName;
        private String remark;
        /**
         * Prices are doubles kept per pay method; originalWechatPrice sits beside wechatPrice, and
         * no original price is kept for Alipay.
         */
        private double wechatPrice;
        private double aliPrice;
        private double originalWechatPrice;

        public int getPriceNo() {
            return priceNo;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getRemark() {
            return remark;
        }

        public double getWechatPrice() {
            return wechatPrice;
        }

        public double getAliPrice() {
            return aliPrice;
        }

        public double getOriginalWechatPrice() {
            return originalWechatPrice;
        }
    }
}
