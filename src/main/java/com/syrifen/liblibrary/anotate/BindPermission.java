/*
 * Names the PermissonView class that AnotateHelper.getPermissionView instantiates, falling back to
 * LibPermissionView when creation fails.
 */
package com.syrifen.liblibrary.anotate;

import com.syrifen.liblibrary.ui.permission.PermissonView;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface BindPermission {
    Class<? extends PermissonView> value();
}
