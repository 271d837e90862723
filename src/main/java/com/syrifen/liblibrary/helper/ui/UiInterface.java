/*
 * Gate that UiHelper consults before a launch; returning false cancels the launch without an
 * error.
 */
package com.syrifen.liblibrary.helper.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * 简述 : 结合UiHelper使用，返回false时中断跳转
 */
public interface UiInterface {
    boolean shouldIntercept(Class<? extends Activity> cl,Activity bindActivity, String tag, Bundle extras);
}
