/*
 * Converts dp to whole pixels, rounding to nearest; with a null context it assumes density 1.5, so
 * 3dp gives 5.
 */
package com.login.loding;

import android.content.Context;

class DisplayUtil {

    static int dipToPx(Context context, float dp) {
        float density = 1.5f;
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dp * density + 0.5f);
    }
}
