/*
 * Class annotation holding settings for the top action bar, read into an ActionConfig by
 * AnotateHelper.getActionConfig; being @Inherited, a subclass without its own annotation uses its
 * superclass's.
 */
package com.syrifen.liblibrary.anotate;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 注解是否使用顶部Title
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface BindAction {
    /**
     * Must be set true for the bar to be enabled; every resource below defaults to 0.
     */
    boolean actionNead() default false;

    @ColorRes
    int actionBackground() default 0;

    @DrawableRes
    int actionBackImage() default 0;

    @StringRes
    int actionTitle() default 0;
    @ColorRes
    int actionTitleColor() default 0;
    @StringRes
    int actionRightTxt() default 0;

    @ColorRes
    int actionRightTxtColor() default 0;

    @DrawableRes
    int actionRightImage() default 0;

}
