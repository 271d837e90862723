/*
 * Field annotation for AnotateHelper.bindClick; a value of 0 makes it look up an id named after
 * the field.
 */
package com.syrifen.liblibrary.anotate;

import android.support.annotation.IdRes;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 点击事件
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface BindClick {
    @IdRes int value() default 0;
}
