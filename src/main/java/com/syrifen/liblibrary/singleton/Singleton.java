/*
 * Lazily builds one instance per Singleton object: get() locks on this and calls create() once. If
 * create() returns null, the next get() calls it again.
 */
package com.syrifen.liblibrary.singleton;

/**
 * 单例模式
 */
public abstract class Singleton<T> {

    private T instance;

    protected abstract T create();

    public final T get() {
        synchronized (this) {
            if (instance == null) {
                instance = create();
            }
            return instance;
        }
    }

}
