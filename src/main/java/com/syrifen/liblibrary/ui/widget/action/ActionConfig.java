/*
 * Plain holder of resource ids for an action bar's background, title, right-side text and icon,
 * and back icon, plus an enabled flag; every field is public and set directly.
 */
package com.syrifen.liblibrary.ui.widget.action;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class ActionConfig {
    @ColorRes
    public int backgroundColor;
    @ColorRes
    public int titleColor;
    @StringRes
    public int titleRes;

    @ColorRes
    public int rightTextColor;
    @StringRes
    public int rightTextRes;

    @DrawableRes
    public int rightIconRes;
    @DrawableRes
    public int backIconRes;
    public boolean enabled;
}
