package com.syrifen.liblibrary.ui.mo;

/**
 * A callback with one value.
 */
public interface LibCallback1<T> {
    /**
     * Receives the single value the caller passes.
     */
    void call(T t);
}
