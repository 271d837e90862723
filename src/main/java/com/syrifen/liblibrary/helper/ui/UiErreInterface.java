/*
 * Receives navigation failures from UiHelper, with the target class, activity and tag.
 */
package com.syrifen.liblibrary.helper.ui;

import android.app.Activity;

/**
 * 简述 : 异常
 */

public interface UiErreInterface {
    void onError(Class<? extends Activity> cl, Activity activity, String tag);
}
