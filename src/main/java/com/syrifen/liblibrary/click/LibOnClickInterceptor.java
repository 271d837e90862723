/*
 * Hook called with the clicked view before each wrapped click listener runs.
 */
package com.syrifen.liblibrary.click;

import android.view.View;

public interface LibOnClickInterceptor {
    void onClick(View view);
}
