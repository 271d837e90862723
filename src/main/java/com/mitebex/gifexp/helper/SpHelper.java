/*
 * Reads and writes two boolean flags in the "media_sp" preferences through SpUtil. The
 * first-launch flag reads true until markNotFirst stores false. The raw-ad flag reads false until
 * setRawAd stores a value.
 */
package com.mitebex.gifexp.helper;

import android.content.Context;

import com.syrifen.liblibrary.db.sp.SpUtil;

public class SpHelper {

    private static final String PREF_NAME = "media_sp";

    private static final String KEY_IS_FIRST = "isfirst";
    private static final String KEY_RAW_AD = "raw_ad";

    public static boolean isRawAd() {
        return SpUtil.getBoolean(PREF_NAME, KEY_RAW_AD, false);
    }

    public static boolean isFirst() {
        return SpUtil.getBoolean(PREF_NAME, KEY_IS_FIRST, true);
    }

    public static boolean initAd(Context context) {
        isAdBlocked();
        return true;
    }

    public static boolean isAdBlocked() {
        return false;
    }

    public static void setRawAd(boolean ad) {
        SpUtil.putBoolean(PREF_NAME, KEY_RAW_AD, ad);
    }

    public static void markNotFirst() {
        SpUtil.putBoolean(PREF_NAME, KEY_IS_FIRST, false);
    }
}
