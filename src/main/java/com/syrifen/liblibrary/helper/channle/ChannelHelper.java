/*
 * Reads the UMENG_CHANNEL manifest meta-data, converts it to a Channel and derives boolean flags,
 * each true for one named constant or its paired numbered constant, such as HW or C_1001.
 */
package com.syrifen.liblibrary.helper.channle;

import android.text.TextUtils;

import com.syrifen.liblibrary.utils.ManifestUtils;

public class ChannelHelper {

    /**
     * These initializers call getChannel during class initialization, which fills cachedChannel;
     * that field has no initializer of its own, so the value is not overwritten afterwards.
     */
    public static final boolean isHw = getChannel() == Channel.HW || getChannel() == Channel.C_1001;
    public static final boolean isXim = getChannel() == Channel.XIM || getChannel() == Channel.C_1002;
    public static final boolean isOppo = getChannel() == Channel.OPPO || getChannel() == Channel.C_1003;
    public static final boolean isVivo = getChannel() == Channel.VIVO || getChannel() == Channel.C_1004;
    public static final boolean isYyb = getChannel() == Channel.YYB || getChannel() == Channel.C_1005;

    private static Channel cachedChannel;

    public static Channel getChannel() {
        if (cachedChannel != null) {
            return cachedChannel;
        }
        String channel = ManifestUtils.getMetaData("UMENG_CHANNEL");

        // An empty value is not cached, so each call reads the meta-data again and returns DEFULT.
        if (TextUtils.isEmpty(channel)) {
            return Channel.DEFULT;
        }
        cachedChannel = Channel.fromChannelId(channel);
        return cachedChannel;
    }
}
