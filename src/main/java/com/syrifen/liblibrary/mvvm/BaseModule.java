/*
 * Marker type that module interfaces extend so ModuleDelegate can proxy them.
 */
package com.syrifen.liblibrary.mvvm;

public interface BaseModule {
}
