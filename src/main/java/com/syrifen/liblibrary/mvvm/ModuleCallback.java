/*
 * Receives each ModuleResult that a ModuleCall delivers on the main thread.
 */
package com.syrifen.liblibrary.mvvm;

public interface ModuleCallback<T> {

    void onModuleCallback(ModuleResult<T> result);
}
