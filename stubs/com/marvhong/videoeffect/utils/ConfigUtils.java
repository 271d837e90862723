/*
 * Stand-in for marvhong videoeffect (com.marvhong.videoeffect), a GL video filter library no
 * registry serves: only the members the filter editor calls, under the library's names.
 * The shared setting of the chosen filter type.
 */
package com.marvhong.videoeffect.utils;

import com.marvhong.videoeffect.helper.MagicFilterType;

public class ConfigUtils {
    private static final ConfigUtils INSTANCE = new ConfigUtils();
    private MagicFilterType filterType = MagicFilterType.NONE;

    public static ConfigUtils getInstance() {
        return INSTANCE;
    }

    public void setMagicFilterType(MagicFilterType type) {
        filterType = type;
    }

    public MagicFilterType getMagicFilterType() {
        return filterType;
    }
}
