/*
 * Helpers for styled text. appendClickableText adds a colored, optionally clickable run to a
 * SpannableStringBuilder. enableLinkMovement must be applied to the TextView that shows the text,
 * or taps on ClickableSpan ranges are not delivered.
 */
package com.syrifen.liblibrary.helper;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class SpannableStringHenler {

    public interface SpannableStringClickListener {
        void onClick();
    }

    public static void appendClickableText(SpannableStringBuilder builder, String text, int color, SpannableStringClickListener listener) {
        // start and end bracket only the appended text, and EXCLUSIVE_EXCLUSIVE keeps later
        // appends from inheriting the spans. For example, appending "Terms" to a 6-character
        // builder spans 6 to 11.
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        if (listener != null) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onClick();
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The color is applied even without a listener, so this also appends plain colored text.
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 设置点击事件起作用
     */
    public static void enableLinkMovement(TextView tv) {
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
