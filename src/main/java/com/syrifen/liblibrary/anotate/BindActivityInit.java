/*
 * Names the ActivityCommentInit class that AnotateHelper.getActivityInit creates through its
 * no-argument constructor.
 */
package com.syrifen.liblibrary.anotate;

import com.syrifen.liblibrary.ui.act.ActivityCommentInit;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 这里注解初始化的Activity的方法
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface BindActivityInit {
    Class<? extends ActivityCommentInit> value();
}
