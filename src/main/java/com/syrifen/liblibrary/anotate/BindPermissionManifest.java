/*
 * Lists permission names that AnotateHelper.getPermissionManifest returns for the annotated class.
 */
package com.syrifen.liblibrary.anotate;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 注解Manifest权限的声明注册
 */

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface BindPermissionManifest {
    String[] value();
}
