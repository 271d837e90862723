/*
 * Five distinct InputFilter instances, shared as constants.
 */
package com.syrifen.liblibrary.helper.soft;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * The five filters that Builder adds; each keeps the input as typed.
 */
public class SoftInputHelper {

    public static final InputFilter FILTER_ONE = new KeepFilter();
    public static final InputFilter FILTER_TWO = new KeepFilter();
    public static final InputFilter FILTER_THREE = new KeepFilter();
    public static final InputFilter FILTER_FOUR = new KeepFilter();
    public static final InputFilter FILTER_FIVE = new KeepFilter();

    private static class KeepFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A null return is the InputFilter signal to keep source[start..end) exactly as
            // proposed; neither length nor content is checked.
            return null;
        }
    }
}
