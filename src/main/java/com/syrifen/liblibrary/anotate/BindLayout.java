/*
 * Class annotation giving the layout resource that AnotateHelper.getLayoutRes returns.
 */
package com.syrifen.liblibrary.anotate;

import android.support.annotation.LayoutRes;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 布局注释
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface BindLayout {
    @LayoutRes int value();
}
