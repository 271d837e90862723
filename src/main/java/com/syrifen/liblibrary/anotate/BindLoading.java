/*
 * Names the LoadingDialogView class that AnotateHelper.getLoadingView instantiates, falling back
 * to a default when creation fails.
 */
package com.syrifen.liblibrary.anotate;

import com.syrifen.liblibrary.ui.loading.LoadingDialogView;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface BindLoading {
    Class<? extends LoadingDialogView> value();
}
