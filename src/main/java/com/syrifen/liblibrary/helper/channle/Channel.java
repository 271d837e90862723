/*
 * Maps channel id strings to enum constants. fromChannelId compares every constant's id with
 * TextUtils.equals and falls back to DEFULT when none matches.
 */
package com.syrifen.liblibrary.helper.channle;

import android.text.TextUtils;

public enum Channel {
    HW("39002"),
    XIM("38003"),
    OPPO("38005"),
    VIVO("38002"),
    YYB("38001"),
    DEFULT("0"),
    C_1000("1000"),
    C_1001("1001"),
    C_1002("1002"),
    C_1003("1003"),
    C_1004("1004"),
    C_1005("1005"),
    C_1006("1006"),
    C_1007("1007"),
    C_1008("1008"),
    C_1009("1009"),
    C_1010("1010"),
    C_1011("1011"),
    C_1012("1012");

    private String channelId;

    Channel(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Returns the first constant in declaration order whose id matches; for example "1003" yields
     * C_1003 and "999" yields DEFULT.
     */
    public static Channel fromChannelId(String id) {
        for (Channel channel : values()) {
            if (TextUtils.equals(channel.getChannelId(), id)) {
                return channel;
            }
        }
        return DEFULT;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
