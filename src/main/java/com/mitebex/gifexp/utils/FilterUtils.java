/*
 * Builds the filter list from three parallel arrays whose same index gives a filter's type, label
 * and icon. The index is stored in each GifFilterBean and later mapped back to a type by
 * getFilterType.
 */
package com.mitebex.gifexp.utils;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.ui.bean.GifFilterBean;
import com.marvhong.videoeffect.helper.MagicFilterType;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters offered by the filter editor; entry 0 is "none".
 */
public class FilterUtils {

    private static final MagicFilterType[] TYPES = {MagicFilterType.NONE, MagicFilterType.GRAYSCALE,
        MagicFilterType.SEPIA, MagicFilterType.WARM, MagicFilterType.COOL, MagicFilterType.INVERT};
    private static final String[] NAMES = {"无", "黑白", "怀旧", "暖色", "冷色", "反色"};
    private static final int[] ICONS = {R.mipmap.ic_filter_none, R.mipmap.ic_filter_gray, R.mipmap.ic_filter_sepia,
        R.mipmap.ic_filter_warm, R.mipmap.ic_filter_cool, R.mipmap.ic_filter_invert};

    public static List<GifFilterBean> getGifFilters() {
        List<GifFilterBean> list = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) {
            list.add(new GifFilterBean(ICONS[i], NAMES[i], i));
        }
        return list;
    }

    public static MagicFilterType getFilterType(int position) {
        // A position outside 0..5 throws ArrayIndexOutOfBoundsException.
        return TYPES[position];
    }
}
