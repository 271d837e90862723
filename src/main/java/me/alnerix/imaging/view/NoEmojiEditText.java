/*
 * Appends an input filter, after any existing ones, that removes every UTF-16 surrogate char and
 * every OTHER_SYMBOL char from inserted text.
 */
package me.alnerix.imaging.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that drops emoji (surrogate pairs and other symbols) as they are typed.
 */
public class NoEmojiEditText extends EditText {

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A copy one slot longer keeps the earlier filters in force instead of replacing them.
        InputFilter[] filters = java.util.Arrays.copyOf(getFilters(), getFilters().length + 1);
        filters[filters.length - 1] = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                boolean emoji = type == Character.SURROGATE || type == Character.OTHER_SYMBOL;
                // The first dropped char starts a builder holding everything before it, and later
                // kept chars are appended, so "a", two surrogates, "b" becomes "ab".
                if (emoji && kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                } else if (!emoji && kept != null) {
                    kept.append(c);
                }
            }
            // Returning null keeps the source as typed, so text with nothing to drop is never
            // copied.
            return kept;
        };
        setFilters(filters);
    }
}
