/*
 * Annotation kept at runtime for types; it names a BaseModuleImpl subclass that can be read
 * through reflection.
 */
package com.syrifen.liblibrary.mvvm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProxyTarget {

    Class<? extends BaseModuleImpl> value();
}
