/*
 * Stand-in for marvhong videoeffect (com.marvhong.videoeffect), a GL video filter library no
 * registry serves: only the members the filter editor calls, under their given names.
 * A filter: here just its type.
 */
package com.marvhong.videoeffect.filter;

import com.marvhong.videoeffect.helper.MagicFilterType;

public class GlFilter {
    public final MagicFilterType type;

    public GlFilter(MagicFilterType type) {
        this.type = type;
    }
}
