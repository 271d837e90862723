/*
 * Stand-in for marvhong videoeffect (com.marvhong.videoeffect), a GL video filter library no
 * registry serves: only the members the filter editor calls, under the library's names.
 * Builds the filter for the type set in ConfigUtils.
 */
package com.marvhong.videoeffect.helper;

import com.marvhong.videoeffect.filter.GlFilter;
import com.marvhong.videoeffect.utils.ConfigUtils;

public class MagicFilterFactory {
    public static GlFilter getFilter() {
        return new GlFilter(ConfigUtils.getInstance().getMagicFilterType());
    }
}
