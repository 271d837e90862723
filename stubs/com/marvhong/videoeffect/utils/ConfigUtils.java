/*
 * Stand-in for marvhong videoeffect (com.marvhong.videoeffect), a GL video filter library no
 * registry serves: only the members the filter editor calls, under their given names.
 * The shared setting of the chosen filter type.
 */
package com.marvhong.videoeffect.utils;

import com.marvhong.videoeffect.helper.MagicFilterType;

public class ConfigUtils {
    private static final ConfigUtils INSTANCE = new ConfigUtils();
    private MagicFilterType filterType = MagicFilterType.NONE;

    public static ConfigUtils b() {
        return INSTANCE;
    }

    public void e(MagicFilterType type) {
        filterType = type;
    }

    public MagicFilterType getFilterType() {
        return filterType;
    }
}
