package com.syrifen.liblibrary.helper.soft;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for Builder: ONE drops spaces, TWO drops line breaks, THREE drops emoji, FOUR keeps
 * letters and digits only, FIVE keeps digits only.
 */
public class SoftInputHelper {

    public static final InputFilter FILTER_ONE = new CharFilter() {
        @Override
        boolean keep(char c) {
            return !Character.isWhitespace(c) || c == '\n';
        }
    };
    public static final InputFilter FILTER_TWO = new CharFilter() {
        @Override
        boolean keep(char c) {
            return c != '\n' && c != '\r';
        }
    };
    public static final InputFilter FILTER_THREE = new CharFilter() {
        @Override
        boolean keep(char c) {
            return !Character.isSurrogate(c) && Character.getType(c) != Character.OTHER_SYMBOL;
        }
    };
    public static final InputFilter FILTER_FOUR = new CharFilter() {
        @Override
        boolean keep(char c) {
            return Character.isLetterOrDigit(c);
        }
    };
    public static final InputFilter FILTER_FIVE = new CharFilter() {
        @Override
        boolean keep(char c) {
            return c >= '0' && c <= '9';
        }
    };

    private abstract static class CharFilter implements InputFilter {
        abstract boolean keep(char c);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (keep(source.charAt(i))) {
                    kept.append(source.charAt(i));
                }
            }
            // null keeps the input as typed.
            return kept.length() == end - start ? null : kept;
        }
    }
}
